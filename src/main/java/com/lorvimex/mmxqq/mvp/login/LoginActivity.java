/*
 * Runs the login screen: sign-in with a phone number plus an SMS or voice verification code, or
 * through WeChat, Weibo or QQ, with every network step handed to the presenter from
 * onCreatePresenter. Text watchers and Enter keys enable the send and login buttons only when the
 * TextUtils validity checks pass. A WeakHandler drives a 30-tick countdown on the send button.
 * Whether a countdown message is queued serves as the "countdown running" flag for the phone
 * watcher and startCountDown. Presenter callbacks hide the loading dialog, re-enable controls on
 * failure, and send a signed-in user to the main screen or to identity selection.
 */
package com.lorvimex.mmxqq.mvp.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.activity.MainActivity;
import com.lorvimex.mmxqq.activity.UpgradeActivity;
import com.lorvimex.mmxqq.activity.WebViewActivity;
import com.lorvimex.mmxqq.apiResult.OAuthTokenResult;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.model.UserInfo;
import com.lorvimex.mmxqq.mvp.BaseMvpActivity;
import com.lorvimex.mmxqq.mvp.bindPhone.BindPhoneNumberActivity;
import com.lorvimex.mmxqq.mvp.chooseInfo.ChooseIdentityActivity;
import com.lorvimex.mmxqq.utils.ConnectUtils;
import com.lorvimex.mmxqq.utils.TextUtils;
import com.lorvimex.mmxqq.utils.ToastUtil;
import com.lorvimex.mmxqq.utils.statusBar.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 登陆页面
 */
public class LoginActivity extends BaseMvpActivity<LoginContract.Presenter> implements LoginContract.View, View.OnClickListener {

    /**
     * What the countdown handler sends and checks with hasMessages; a pending message of this kind
     * means a countdown is in progress.
     */
    private static final int MESSAGE_COUNT_DOWN = 1;

    private EditText mPhoneEditText;
    private EditText mCodeEditText;
    private TextView mSendTextView;
    private TextView mLoginTextView;
    private View mVoiceView;

    /**
     * Created in initData; the phone watcher and startCountDown both read it, so they rely on
     * initData having run first.
     */
    private WeakHandler mCountDownHandler;

    /**
     * Seconds left on the send button: set to 30 for each countdown, decremented once per handler
     * tick, and forced to 0 by onSendCodeFail to end the countdown at the next tick.
     */
    private int lastTime = 30;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK; the pair clears the task that holds
        // the launching activity, so login becomes its root.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected boolean isNeedSetStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // A static flag on UpgradeActivity decides whether the upgrade screen opens on top of
        // login as soon as login is created.
        if(UpgradeActivity.isNeedShowUpgradeWhenActivityCreate){
            startActivity(UpgradeActivity.newIntent(this));
        }
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        setContentView(R.layout.activity_login);
        StatusBarCompat.translucentStatusBar(this);

        mPhoneEditText = findViewById(R.id.phone);
        mCodeEditText = findViewById(R.id.code);
        mSendTextView = findViewById(R.id.send);
        mLoginTextView = findViewById(R.id.login);
        mVoiceView = findViewById(R.id.voice_view);

        mPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While a countdown is queued, the send button stays disabled whatever is typed;
                // otherwise it follows whether the number is a valid mobile.
                if (!mCountDownHandler.hasMessages(MESSAGE_COUNT_DOWN)) {
                    mSendTextView.setEnabled(TextUtils.isValidMobile(s));
                }
            }
        });
        mPhoneEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    // Enter sends an SMS code, just like the send button, and only for a number
                    // the button accepts. Only ACTION_UP is consumed; ACTION_DOWN returns false
                    // and keeps its default handling.
                    if (TextUtils.isValidMobile(mPhoneEditText.getText())) {
                        startCountDown("sms");
                    }
                    ret = true;
                }

                return ret;
            }
        });
        mCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Login is enabled only when both the phone number and the code pass their checks;
                // only edits to the code field re-run this, so a later change to the phone leaves
                // the button as last computed.
                mLoginTextView.setEnabled(TextUtils.isValidMobile(mPhoneEditText.getText()) && TextUtils.isValidCode(s));
            }
        });
        mCodeEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    // Enter in the code field goes to the login button's listener, i.e. the
                    // R.id.login branch of onClick, only while the button is enabled.
                    if (mLoginTextView.isEnabled()) {
                        mLoginTextView.callOnClick();
                    }
                    ret = true;
                }

                return ret;
            }
        });

        // Every button shares onClick, which dispatches on the view id.
        mSendTextView.setOnClickListener(this);
        findViewById(R.id.voice).setOnClickListener(this);
        mLoginTextView.setOnClickListener(this);
        findViewById(R.id.contract).setOnClickListener(this);

        findViewById(R.id.wechat).setOnClickListener(this);
        findViewById(R.id.weibo).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitle(R.string.verify_phone_number);
        mCountDownHandler = new WeakHandler(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                // Send and voice differ only in the type string the presenter passes to the
                // server.
                startCountDown("sms");
                break;
            case R.id.voice:
                startCountDown("voice");
                break;
            case R.id.login:

                showLoadingDialog();
                // The button stays disabled until onLoginFail re-enables it, so repeated taps
                // can't start a second login while one is in flight; on success the activity
                // finishes instead.
                mLoginTextView.setEnabled(false);
                mPresenter.login(mPhoneEditText.getText().toString(), mCodeEditText.getText().toString());

                break;
            case R.id.wechat:
                showLoadingDialog();
                // Each third-party login shows the dialog here, and onAuthComplete hides it when
                // the presenter's auth flow ends.
                mPresenter.startWxAuth();
                break;
            case R.id.qq:
                showLoadingDialog();
                mPresenter.startQQAuth();
                break;
            case R.id.contract:
                // Opens the registration agreement in a web view, at a URL ConnectUtils builds
                // from a relative path.
                Intent intent = WebViewActivity.newIntent(this, ConnectUtils.getUrlByRelativePath("account/register_agreement"));
                startActivity(intent);
                break;
            case R.id.weibo:
                showLoadingDialog();
                mPresenter.startWeiboAuth();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoginFail() {
        //点击登陆后如果失败，重新开启点击事件
        hideLoadingDialog();
        mLoginTextView.setEnabled(true);
    }

    @Override
    public void onSendCodeFail() {
        hideLoadingDialog();
        // With the counter at zero, the next handler tick shows "0s", decrements to -1, then
        // restores the send button and shows the voice option instead of waiting out the 30
        // seconds.
        lastTime = 0;
    }

    @Override
    public void onGetInfoSuccess(UserInfo userInfo) {
        hideLoadingDialog();

        // A null userInfo is treated like a completed profile and goes to the main screen; only an
        // incomplete profile is sent to ChooseIdentityActivity first.
        if(userInfo == null || userInfo.isFilledUpProfile()) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, ChooseIdentityActivity.class));
        }
        // Login is finished in both branches, so back navigation doesn't return to it.
        finish();
    }

    @Override
    public void onAuthFinish(OAuthTokenResult tokenResult) {
        if (tokenResult != null) {
            switch (tokenResult.getCode()) {
                // The server returned a temporary token for an account with no phone number;
                // binding continues on BindPhoneNumberActivity with that token, and this screen
                // stays open.
                case 100109: // 手机号未绑定

                    startActivity(BindPhoneNumberActivity.newIntent(this, tokenResult.getTempToken()));
                    break;
                case 0:
                    // success
                    XqqContext.updateContext(tokenResult);
                    // The third-party token is stored before the profile is fetched; the profile's
                    // result arrives in onGetInfoSuccess or onLoginFail.
                    mPresenter.getUserInfo(); // 从服务器查询用户数据
                    break;
                default:
                    // Any other code shows the server's message; a null result does nothing here.
                    ToastUtil.getInstance().showToast(tokenResult.getMsg());
                    break;
            }
        }
    }

    @Override
    public void onAuthComplete() {
        hideLoadingDialog();
    }

    private void startCountDown(String type) {
        //当发送验证码和语音验证码按钮被点击时，触焦到验证码输入框，并设置语音按钮不可见
        mCodeEditText.requestFocus();
        mVoiceView.setVisibility(View.INVISIBLE);
        // While a countdown is running, a repeat tap only moves focus to the code field; no second
        // code is requested and the counter isn't reset.
        if (!mCountDownHandler.hasMessages(MESSAGE_COUNT_DOWN)) {
            // Starting at 30, the handler shows "30s" at once, then ticks once a second: the
            // labels run from "30s" to "1s", after which lastTime is 0 and the button is restored,
            // about 30 seconds in all.
            lastTime = 30;
            //发出消息，显示剩余秒数
            mCountDownHandler.sendEmptyMessage(MESSAGE_COUNT_DOWN);
            // The request goes out after the countdown has started, so a failure that reaches
            // onSendCodeFail cuts a running countdown short.
            mPresenter.sendCode(mPhoneEditText.getText().toString(), type);
            // The final tick re-enables the button only if the phone number is valid at that
            // moment.
            mSendTextView.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the presenter's QQ handling, whatever its request code, and is then
        // forwarded to UMShareAPI for the share SDK's own auth callbacks.
        mPresenter.handleQQAuth(requestCode);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected LoginContract.Presenter onCreatePresenter() {
        // The presenter gets this activity twice: as the view for callbacks and as the Activity
        // the share SDK needs.
        return new LoginPresenter(this, this);
    }

    /**
     * The class is static and holds only a weak reference, so queued delayed messages don't keep a
     * finished LoginActivity reachable; once the activity is collected, a tick does nothing and
     * the chain stops.
     */
    private static class WeakHandler extends Handler {

        private WeakReference<LoginActivity> objectWeakReference;

        public WeakHandler(LoginActivity object) {
            objectWeakReference = new WeakReference<>(object);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginActivity object = objectWeakReference.get();

            if (object != null){
                // The current value is shown before it is decremented, so the label reads "30s"
                // down to "1s".
                object.mSendTextView.setText(String.format(Locale.CHINA, "%ds", object.lastTime));
                object.lastTime--;
                // The next tick is scheduled only here, one second later, so the chain continues
                // only while the activity is reachable and time remains.
                if (object.lastTime > 0) {
                    sendEmptyMessageDelayed(MESSAGE_COUNT_DOWN, 1000);
                } else {
                    //如果剩余秒数不大于0，则重新启用验证码按钮，设置按钮文字为发送验证码，显示语音按钮
                    object.mSendTextView.setEnabled(TextUtils.isValidMobile(object.mPhoneEditText.getText()));
                    object.mSendTextView.setText(R.string.send_verify_code);
                    object.mVoiceView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * True for two seconds after a first back press; a second press in that window exits the app.
     */
    private boolean isExit = false;

    @Override
    public void onBackPressed() {
        if (!isExit) {
            isExit = true;
            // The reset is posted through mLoginTextView, so it runs on the main thread 2000 ms
            // later.
            ToastUtil.getInstance().showToast(R.string.press_twice_to_exit);
            // 延迟重置退出状态
            mLoginTextView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);

        } else {
            // A second press finishes the activity, lets MobclickAgent record the process kill,
            // and then ends the whole process with status 0.
            super.onBackPressed();
            MobclickAgent.onKillProcess(this);
            System.exit(0);
        }
    }
}

/*
 * Screen where the user binds a mobile number to a temporary login token. It asks for an SMS or
 * voice code, then hands number, code and token to the presenter. A 30-second countdown, run by
 * WeakHandler, locks the send button and hides the voice option while a tick message is pending.
 * lastTime is the counter shared by the handler, startCountDown and onSendCodeFail. The presenter
 * answers through onLoginFail, onSendCodeFail and onGetInfoSuccess; the last one routes to profile
 * setup or the main screen and closes this screen.
 */
package com.lorvimex.mmxqq.mvp.bindPhone;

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
import com.lorvimex.mmxqq.model.UserInfo;
import com.lorvimex.mmxqq.mvp.BaseMvpActivity;
import com.lorvimex.mmxqq.mvp.chooseInfo.ChooseIdentityActivity;
import com.lorvimex.mmxqq.utils.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class BindPhoneNumberActivity extends BaseMvpActivity<BindPhoneContract.Presenter> implements View.OnClickListener, BindPhoneContract.View {

    /**
     * Intent extra key under which newIntent stores the temporary token and initData reads it
     * back.
     */
    private static final String TEMP_TOKEN = "TEMP_TOKEN";
    private static final int MESSAGE_COUNT_DOWN = 1;

    private TextView mLoginTextView;
    private TextView mSendTextView;
    private View mVoiceView;
    private EditText mCodeEditText;
    private EditText mPhoneEditText;
    /**
     * Seconds left in the countdown; startCountDown resets it to 30 and each WeakHandler tick
     * decrements it.
     */
    private int lastTime = 30;

    /**
     * Assigned in initData; the phone watcher and startCountDown dereference it, so neither may
     * run before then.
     */
    private WeakHandler mCountDownHandler;

    /**
     * Passed unchanged to bindAccount; null when the launching intent lacked the extra.
     */
    private String tempToken;

    public static Intent newIntent(Context context, String tempToken) {
        Intent intent = new Intent(context, BindPhoneNumberActivity.class);
        intent.putExtra(TEMP_TOKEN, tempToken);
        return intent;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_number);
        mVoiceView = findViewById(R.id.voice_view);
        mPhoneEditText = findViewById(R.id.phone);
        mCodeEditText = findViewById(R.id.code);
        mSendTextView = findViewById(R.id.send);
        mLoginTextView = findViewById(R.id.login);
        mPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While a countdown tick is pending, typing must not re-enable send; once the
                // countdown ends, send follows whether the number is valid.
                if (!mCountDownHandler.hasMessages(MESSAGE_COUNT_DOWN)) {
                    mSendTextView.setEnabled(TextUtils.isValidMobile(s));
                }
            }
        });

        mPhoneEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            // Enter on key release asks for an SMS code, the same as tapping send,
                            // and only for a number that send accepts.
                            if (TextUtils.isValidMobile(mPhoneEditText.getText())) {
                                startCountDown("sms");
                            }
                            return true;
                        }
                }
                return false;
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
                // Login needs both a valid number and a valid code; this check is re-evaluated
                // only when the code text changes.
                mLoginTextView.setEnabled(TextUtils.isValidMobile(mPhoneEditText.getText()) && TextUtils.isValidCode(s));
            }
        });

        mCodeEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            // Sends Enter through the same onClick path as tapping login, only
                            // while login is enabled.
                            if (mLoginTextView.isEnabled()) {
                                mLoginTextView.callOnClick();
                            }
                            return true;
                        }
                }
                return false;
            }
        });
        mSendTextView.setOnClickListener(this);
        mLoginTextView.setOnClickListener(this);
        findViewById(R.id.voice).setOnClickListener(this);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initToolBar();
        setTitle(R.string.verify_phone_number);

        mCountDownHandler = new WeakHandler(this);

        tempToken = getIntent().getStringExtra(TEMP_TOKEN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                startCountDown("sms");
                break;
            case R.id.voice:
                startCountDown("voice");
                break;
            case R.id.login:
                showLoadingDialog();
                // Disabled until the presenter answers, so repeated taps can't fire a second bind;
                // onLoginFail re-enables it.
                mLoginTextView.setEnabled(false);
                mPresenter.bindAccount(mPhoneEditText.getText().toString(), mCodeEditText.getText().toString(), tempToken);
                break;
        }
    }

    /**
     * Serves both code types. A request goes out only when no countdown is pending, so repeated
     * taps within the 30 s just refocus the code field and hide the voice view.
     */
    private void startCountDown(String type) {
        mCodeEditText.requestFocus();
        mVoiceView.setVisibility(View.INVISIBLE);
        if (!mCountDownHandler.hasMessages(MESSAGE_COUNT_DOWN)) {
            lastTime = 30;
            // The first tick runs at once and shows "30s"; WeakHandler continues from there.
            mCountDownHandler.sendEmptyMessage(MESSAGE_COUNT_DOWN);
            mPresenter.sendCode(mPhoneEditText.getText().toString(), type);
            mSendTextView.setEnabled(false);
        }
    }

    @Override
    public void onLoginFail() {
        hideLoadingDialog();
        mLoginTextView.setEnabled(true);
    }

    @Override
    public void onSendCodeFail() {
        hideLoadingDialog();
        // Cuts the countdown short: the next tick shows "0s", drops lastTime to -1 and so restores
        // the send button and voice view, at most a second later.
        lastTime = 0;
    }

    @Override
    public void onGetInfoSuccess(UserInfo profile) {
        hideLoadingDialog();
        // A null profile goes to the main screen; only a profile known to be unfilled goes to
        // identity setup.
        if (profile != null && !profile.isFilledUpProfile()) {
            startActivity(new Intent(this, ChooseIdentityActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    protected BindPhoneContract.Presenter onCreatePresenter() {
        return new BindPhonePresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    /**
     * Drives the countdown with one message per second. The activity is held weakly, so queued
     * messages don't keep it in memory; once it is collected, ticks stop without rescheduling.
     */
    private static class WeakHandler extends Handler {
        private WeakReference<BindPhoneNumberActivity> objectWeakReference;

        public WeakHandler(BindPhoneNumberActivity object) {
            objectWeakReference = new WeakReference<BindPhoneNumberActivity>(object);
        }

        @Override
        public void handleMessage(Message msg) {
            BindPhoneNumberActivity object = objectWeakReference.get();
            if (object != null) {
                // Shows the value before decrementing: from 30 the label runs "30s" down to "1s",
                // thirty ticks about a second apart, and then the else branch resets the views.
                object.mSendTextView.setText(String.format(Locale.CHINA, "%ds", object.lastTime));
                object.lastTime--;
                if (object.lastTime > 0) {
                    sendEmptyMessageDelayed(MESSAGE_COUNT_DOWN, 1000);
                } else {
                    // Send comes back only if the current number is valid, the same rule the phone
                    // watcher applies.
                    object.mSendTextView.setEnabled(TextUtils.isValidMobile(object.mPhoneEditText.getText()));
                    object.mSendTextView.setText(R.string.send_verify_code);
                    object.mVoiceView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}

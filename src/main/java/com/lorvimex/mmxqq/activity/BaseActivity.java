package com.lorvimex.mmxqq.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.dialog.ChooseShareDialog;
import com.lorvimex.mmxqq.dialog.LoadingDialog;
import com.lorvimex.mmxqq.utils.ShareUtils;
import com.lorvimex.mmxqq.utils.statusBar.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of every screen: builds the screen in initViews / initData, and offers the toolbar, a text
 * item on the right of it, a share item, and the loading and share dialogs.
 */
public class BaseActivity extends AppCompatActivity {

    private static final int MENU_ID_RIGHT_TEXT = 0x7f7f0001;
    private static final int MENU_ID_SHARE = 0x7f7f0002;

    protected XqqContext mXqqContext;
    protected Toolbar mToolbar;
    /**
     * The right text item; null while the options menu does not exist or has no text.
     */
    protected MenuItem mRightTextItem;
    protected ChooseShareDialog mShareDialog;
    /**
     * Set once the web page asked to hide the share item; showRightShare then does nothing.
     */
    public boolean hasRequestHideShare;

    private String mRightText;
    private boolean mRightItemEnable = true;
    private boolean mShowRightShare;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mXqqContext = XqqContext.context();
        initViews(savedInstanceState);
        if (isNeedSetStatusBar()) {
            StatusBarCompat.setStatusBarColor(this);
        }
        initData(savedInstanceState);
        // Posted, so it runs after the first layout and the options menu exist.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    onDelayLoad();
                }
            }
        });
    }

    protected void initViews(@Nullable Bundle savedInstanceState) {
    }

    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    protected void onDelayLoad() {
    }

    protected boolean isNeedSetStatusBar() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        hideShareDialog();
        super.onDestroy();
    }

    /**
     * Uses the layout's tool_bar as the action bar, with a back arrow.
     */
    protected void initToolBar() {
        mToolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void setRightText(int resId) {
        setRightText(getString(resId));
    }

    /**
     * Shows text as the right item of the toolbar; null removes the item.
     */
    protected void setRightText(String text) {
        mRightText = text;
        supportInvalidateOptionsMenu();
    }

    protected void setRightItemEnable(boolean enable) {
        mRightItemEnable = enable;
        if (mRightTextItem != null) {
            mRightTextItem.setEnabled(enable);
        }
    }

    protected void onRightTextClicked() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mRightTextItem = null;
        if (!TextUtils.isEmpty(mRightText)) {
            mRightTextItem = menu.add(Menu.NONE, MENU_ID_RIGHT_TEXT, Menu.NONE, mRightText);
            mRightTextItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mRightTextItem.setEnabled(mRightItemEnable);
        }
        if (mShowRightShare) {
            menu.add(Menu.NONE, MENU_ID_SHARE, Menu.NONE, "")
                    .setIcon(android.R.drawable.ic_menu_share)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_ID_RIGHT_TEXT:
                onRightTextClicked();
                return true;
            case MENU_ID_SHARE:
                if (mShareDialog != null) {
                    mShareDialog.show();
                }
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showLoadingDialog() {
        showLoadingDialog(true);
    }

    public void showLoadingDialog(boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setCancelable(cancelable);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public boolean isLoadingDialogShowing() {
        return mLoadingDialog != null && mLoadingDialog.isShowing();
    }

    public void showShareDialog(ShareUtils.ShareObject shareObject) {
        if (isFinishing()) {
            return;
        }
        if (mShareDialog == null) {
            mShareDialog = new ChooseShareDialog(this);
        }
        mShareDialog.setShareObject(shareObject);
        mShareDialog.show();
    }

    public void hideShareDialog() {
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
    }

    /**
     * Shows the share item in the toolbar, unless the page asked to hide it. May be called off
     * the main thread (from a web page's script).
     */
    public void showRightShare() {
        if (hasRequestHideShare) {
            return;
        }
        mShowRightShare = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                supportInvalidateOptionsMenu();
            }
        });
    }

    public void closeRightShare() {
        mShowRightShare = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                supportInvalidateOptionsMenu();
            }
        });
    }
}

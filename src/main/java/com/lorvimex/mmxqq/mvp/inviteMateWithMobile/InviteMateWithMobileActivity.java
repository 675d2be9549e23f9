/*
 * Lets the user enter a partner's mobile number and send a matching request through the presenter.
 * The send button is enabled only for a valid number while no request is in flight, and Enter also
 * sends when the button is enabled. On success the screen switches to a confirmation layout and
 * broadcasts invite_mate_send_success so InviteMateActivity can show the pending status. On
 * failure the button is enabled again.
 */
package com.lorvimex.mmxqq.mvp.inviteMateWithMobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.mvp.BaseMvpActivity;
import com.lorvimex.mmxqq.utils.TextUtils;

public class InviteMateWithMobileActivity extends BaseMvpActivity<InviteMateWithMobileContract.Presenter>
        implements View.OnClickListener, InviteMateWithMobileContract.View {

    private EditText mEditText;
    private View mSubmit;

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_invite_mate_with_mobile);

        initToolBar();

        mEditText = findViewById(R.id.mobile);

        mEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;

                // onKey runs for both key down and key up, so Enter can call sendMobile twice, but
                // the presenter ignores a second call while a request is in flight.
                if (keyCode == KeyEvent.KEYCODE_ENTER && mSubmit.isEnabled()) {
                    sendMobile();
                    // Returning true consumes Enter so the field does not handle it any further.
                    flag = true;
                }

                return flag;
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkButton();
            }
        });

        // mSubmit is assigned after the listeners above, which only read it when a later key press
        // or text change occurs.
        mSubmit = findViewById(R.id.send);
        mSubmit.setOnClickListener(this);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitle(R.string.match_account);

        // Male users are asked for the mother's number, and everyone else for the father's.
        if (mXqqContext.isMale()) {
            mEditText.setHint(R.string.input_mother_mobile);
        } else {
            mEditText.setHint(R.string.input_father_mobile);
        }
    }

    @Override
    public void onClick(View v) {
        sendMobile();
    }

    private void checkButton() {
        // The button state is re-evaluated only on text changes, while onSendFail re-enables the
        // button directly.
        mSubmit.setEnabled(TextUtils.isValidMobile(mEditText.getText())
                && !mPresenter.isSendingRequest());
    }

    private void sendMobile() {
        String mobile = mEditText.getText().toString();
        mPresenter.sendMobile(mobile);
    }

    @Override
    protected InviteMateWithMobileContract.Presenter onCreatePresenter() {
        return new InviteMateWithMobilePresenter(this);
    }

    @Override
    public void onSendSuccess() {
        // Replacing the layout drops the input form, so the toolbar and title must be set up again
        // for the new views.
        setContentView(R.layout.activity_invite_send_success);

        initToolBar();

        setTitle(R.string.match_account);

        getWindow().setBackgroundDrawableResource(R.color.c8);

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        // Must match the action that InviteMateActivity registers for.
        manager.sendBroadcast(new Intent("invite_mate_send_success"));
    }

    @Override
    public void onSendFail() {
        mSubmit.setEnabled(true);
    }
}

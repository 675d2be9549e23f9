/*
 * Lets the user change their display name and save it to the server. The activity fills an
 * EditText from XqqContext and hands the text to EditNamePresenter on Save. The toolbar's Save
 * text is enabled only when the input is a real change and no request is pending. The presenter
 * then calls onSaveSuccess or onSaveFail: success writes the new name into XqqContext and closes
 * the screen, and failure re-enables Save for a retry. initData relies on mEditText, which
 * initViews sets.
 */
package com.lorvimex.mmxqq.mvp.editName;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.mvp.BaseMvpActivity;
import com.lorvimex.mmxqq.utils.ToastUtil;

public class EditNameActivity extends BaseMvpActivity<EditNameContract.Presenter> implements
         EditNameContract.View {
    private EditText mEditText;
    private XqqContext mXqqContext;

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_edit_name);
        mEditText = findViewById(R.id.edit_text);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initToolBar();
        setTitle(R.string.edit_name);
        setRightText(R.string.save);

        mXqqContext = XqqContext.context();
        mEditText.setText(mXqqContext.getName());
        // Puts the cursor after the prefilled name; skipped when the name is empty.
        if (!mXqqContext.getName().isEmpty())
            mEditText.setSelection(mXqqContext.getName().length());

        // Added after setText, so prefilling the name does not run this watcher.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Save is enabled only for non-empty text that differs from the stored name while
                // no save is pending; with stored name "Ann", typing "Ann" leaves it disabled and
                // typing "Anna" enables it.
                mRightTextItem.setEnabled(editable != null
                        && !TextUtils.isEmpty(editable.toString())
                        && !editable.toString().equals(mXqqContext.getName())
                        && !mPresenter.isSendingRequest());
            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done key acts like Save, and does nothing while Save is
                // disabled. Returning true consumes the action, so the keyboard takes no other
                // action for it.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (mRightTextItem.isEnabled())
                        onRightTextClicked();
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    protected void onDelayLoad() {
        super.onDelayLoad();

        // The text starts out equal to the stored name and the watcher has not run yet, so Save
        // starts disabled.
        setRightItemEnable(false);
    }

    @Override
    protected void onRightTextClicked() {
        super.onRightTextClicked();

        showLoadingDialog();
        mPresenter.saveName(mEditText.getText().toString());
    }

    @Override
    protected EditNameContract.Presenter onCreatePresenter() {
        return new EditNamePresenter(this);
    }

    @Override
    public void onSaveSuccess(GenericResult result) {
        hideLoadingDialog();
        // Copies the field's text into XqqContext so later readers of the context see the new
        // name.
        mXqqContext.setName(mEditText.getText().toString());
        ToastUtil.getInstance().showToast(R.string.edit_success);
        finish();
    }

    @Override
    public void onSaveFail() {
        hideLoadingDialog();
        // Re-enables Save so the user can retry with the same text.
        setRightItemEnable(true);
    }
}

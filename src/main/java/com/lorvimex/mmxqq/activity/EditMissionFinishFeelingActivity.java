/*
 * Lets the user edit one piece of text and hand it back to the caller as an activity result.
 * Callers build the launch intent with getIntent, which puts the starting text under the "data"
 * extra. initData pre-fills the field from that extra and moves the cursor to the end. Save is
 * enabled only while the field is non-empty, and tapping it returns the text under "data" with
 * RESULT_OK.
 */
package com.lorvimex.mmxqq.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lorvimex.mmxqq.R;

public class EditMissionFinishFeelingActivity extends BaseActivity {

    private EditText mEditText;

    /**
     * The "data" key must match the key read in initData and the key written in
     * onRightTextClicked.
     */
    public static Intent getIntent(Context context, String data) {
        Intent intent = new Intent(context, EditMissionFinishFeelingActivity.class);
        intent.putExtra("data", data);
        return intent;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_edit_mission_finish_feeling);
        mEditText = findViewById(R.id.edit_text);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so clearing the field disables save and typing one character
                // enables it again.
                setRightItemEnable(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        initToolBar();
        setTitle(R.string.mark_finish);
        setRightText(R.string.save);
        if (getIntent() != null) {
            mEditText.setText(getIntent().getStringExtra("data"));
            // The cursor is moved in a posted Runnable, after the field has laid out the new text;
            // the selection index is the full text length.
            mEditText.post(new Runnable() {
               @Override
               public void run() {
                   mEditText.setSelection(mEditText.getText().length());
               }
            });
        }
    }

    @Override
    protected void onDelayLoad() {
        super.onDelayLoad();
        // Save starts disabled here; later edits turn it on again through the TextWatcher.
        setRightItemEnable(false);
    }

    @Override
    protected void onRightTextClicked() {
        super.onRightTextClicked();

        Intent intent = new Intent();
        intent.putExtra("data", mEditText.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }
}

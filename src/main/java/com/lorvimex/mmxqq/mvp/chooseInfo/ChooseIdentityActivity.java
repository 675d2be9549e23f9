/*
 * Asks whether the user is the mother or the father, then passes the matching Gender to
 * ChooseBabyInfoActivity. The two options act as a radio pair, and next is enabled once one is
 * picked.
 */
package com.lorvimex.mmxqq.mvp.chooseInfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.activity.BaseActivity;
import com.lorvimex.mmxqq.activity.MainActivity;
import com.lorvimex.mmxqq.dataType.Gender;
import com.lorvimex.mmxqq.widget.CheckTextView;

public class ChooseIdentityActivity extends BaseActivity implements View.OnClickListener, CheckTextView.OnCheckChangeListener {

    CheckTextView mFather;
    CheckTextView mMother;
    View mNext;

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_choose_identity);
        mMother = findViewById(R.id.mother);
        mFather = findViewById(R.id.father);
        mNext = findViewById(R.id.next);
        mNext.setOnClickListener(this);
        mMother.setOnCheckChangeListener(this);
        mFather.setOnCheckChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Anything but mother, including neither being checked, is sent as MALE.
        startActivity(ChooseBabyInfoActivity.newIntent(this, mMother.isChecked() ? Gender.FEMALE.toString() : Gender.MALE.toString()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void OnCheckChange(CheckTextView view, boolean checked, boolean isFromUser) {
        if (isFromUser) {
            // A user uncheck is toggled back, so the choice can only change by picking the other
            // option.
            if (!checked) {
                view.toggleWithoutNotify();
            } else {
                if (view.getId() == R.id.mother) {
                    mFather.setCheckedWithoutNotify(false);
                } else {
                    mMother.setCheckedWithoutNotify(false);
                }
                mNext.setEnabled(true);
            }
        }
    }
}

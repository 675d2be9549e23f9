/*
 * Profile step where the user picks a baby status: preparing, expecting, or has children. A due
 * date, or a birth date plus baby gender, is asked for where the status needs it, and everything
 * is submitted with the parent gender from the launching intent. changeStatus sets which inputs
 * are visible and resets the date; checkButton decides whether submit is enabled; the getters read
 * back only visible inputs. On success the choices are copied into XqqContext and
 * ChooseIdentityActivity is started.
 */
package com.lorvimex.mmxqq.mvp.chooseInfo;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.dataType.BabyStatus;
import com.lorvimex.mmxqq.dataType.Gender;
import com.lorvimex.mmxqq.mvp.BaseMvpActivity;
import com.lorvimex.mmxqq.utils.DateUtils;
import com.lorvimex.mmxqq.widget.CheckTextView;

import java.util.Calendar;

public class ChooseBabyInfoActivity extends BaseMvpActivity<ChooseBabyInfoContract.Presenter> implements View.OnClickListener, DatePickerDialog.OnDateSetListener, CheckTextView.OnCheckChangeListener, ChooseBabyInfoContract.View {

    /**
     * Intent extra key; its value is recognised only if it equals some Gender's toString.
     */
    private static final String GENDER = "gender";

    CheckTextView mWaiting;
    CheckTextView mParenting;
    CheckTextView mHasBaby;
    View mGenderLayout;
    CheckedTextView mPrince;
    CheckedTextView mPrincess;
    TextView mDate;
    View mSubmit;

    /**
     * Holds the picked date; its millisecond time becomes the saved birthday.
     */
    Calendar mCalendar;
    DatePickerDialog mDatePickerDialog;

    Gender mGender;
    /**
     * Current baby status; checkButton, initDatePicker, onDateSet and submit all read it.
     */
    BabyStatus status = BabyStatus.PREPARING;

    public static Intent newIntent(Context context, String gender) {
        Intent intent = new Intent(context, ChooseBabyInfoActivity.class);
        intent.putExtra(GENDER, gender);
        return intent;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_choose_baby_info);
        mWaiting = findViewById(R.id.waiting);
        mParenting = findViewById(R.id.parenting);
        mHasBaby = findViewById(R.id.has_baby);
        mGenderLayout = findViewById(R.id.gender_layout);
        mPrince = findViewById(R.id.prince);
        mPrincess = findViewById(R.id.princess);
        mDate = findViewById(R.id.set_date);
        mSubmit = findViewById(R.id.submit);

        mWaiting.setOnCheckChangeListener(this);
        mParenting.setOnCheckChangeListener(this);
        mHasBaby.setOnCheckChangeListener(this);

        mPrince.setOnClickListener(this);
        mPrincess.setOnClickListener(this);
        mDate.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getIntent() != null) {
            String gender = getIntent().getStringExtra(GENDER);
            if (!TextUtils.isEmpty(gender)) {
                // Linear match on toString; an unknown or missing value leaves mGender null.
                for (Gender value : Gender.values()) {
                    if (value.toString().equals(gender)) {
                        mGender = value;
                        break;
                    }
                }
            }
        }

        initToolBar();

        mCalendar = Calendar.getInstance();
        // The dialog opens on today's date; initDatePicker applies bounds later, when a status
        // that needs a date is chosen.
        mDatePickerDialog = new DatePickerDialog(this, this, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prince:
                // The two gender options are kept mutually exclusive by hand.
                mPrince.setChecked(true);
                mPrincess.setChecked(false);
                checkButton();
                break;
            case R.id.princess:
                mPrince.setChecked(false);
                mPrincess.setChecked(true);
                checkButton();
                break;
            case R.id.set_date:
                mDatePickerDialog.show();
                break;
            case R.id.submit:
                // Disabled while the request runs; onFillFailure re-applies checkButton, while
                // success leaves it off.
                mSubmit.setEnabled(false);
                mPresenter.fillUpProfile(mGender, status, getBabyGender(), getBabyBirth());
                break;
        }
    }

    /**
     * Returns a gender only in HAS_CHILDREN, the one status that shows the gender layout;
     * otherwise null, even if a choice is still checked.
     */
    private Gender getBabyGender() {
        Gender gender = null;
        if (mGenderLayout.getVisibility() == View.VISIBLE) {
            if (mPrince.isChecked()) {
                gender = Gender.MALE;
            } else if (mPrincess.isChecked()) {
                gender = Gender.FEMALE;
            }
        }
        return gender;
    }

    private String getBabyBirth() {
        // Null when the date view is hidden (PREPARING); otherwise the shown text, which may still
        // be the placeholder prompt.
        return mDate.getVisibility() != View.VISIBLE ? null : mDate.getText().toString();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        mCalendar.set(year, month, dayOfMonth);
        String time = DateUtils.formatTimeInMills(DateUtils.YEAR_MONTH_DAY, mCalendar.getTimeInMillis());
        // If formatting yields nothing, the status-specific prompt stays shown, which checkButton
        // treats as no date for HAS_CHILDREN.
        if (TextUtils.isEmpty(time)) {
            mDate.setText(status == BabyStatus.HAS_CHILDREN ? R.string.please_set_baby_birth : R.string.please_set_due_date);
        } else {
            mDate.setText(time);
        }
        checkButton();
    }

    /**
     * Leaves only the chosen status checked. Each status that needs a date resets the calendar to
     * now, restores the prompt and disables submit until checkButton allows it; PREPARING hides
     * both inputs and allows submit at once.
     */
    private void changeStatus(BabyStatus status) {
        mWaiting.setCheckedWithoutNotify(false);
        mParenting.setCheckedWithoutNotify(false);
        mHasBaby.setCheckedWithoutNotify(false);
        this.status = status;
        switch (status) {
            case PREPARING:
                mWaiting.setCheckedWithoutNotify(true);
                mGenderLayout.setVisibility(View.INVISIBLE);
                mDate.setVisibility(View.INVISIBLE);
                mSubmit.setEnabled(true);
                break;
            case EXPECTANT:
                mParenting.setCheckedWithoutNotify(true);
                mGenderLayout.setVisibility(View.INVISIBLE);
                mDate.setVisibility(View.VISIBLE);
                mDate.setText(R.string.please_set_due_date);
                mCalendar.setTimeInMillis(System.currentTimeMillis());
                initDatePicker();
                mSubmit.setEnabled(false);
                break;
            case HAS_CHILDREN:
                mHasBaby.setCheckedWithoutNotify(true);
                mGenderLayout.setVisibility(View.VISIBLE);
                mDate.setVisibility(View.VISIBLE);
                mDate.setText(R.string.please_set_baby_birth);
                mCalendar.setTimeInMillis(System.currentTimeMillis());
                initDatePicker();
                mSubmit.setEnabled(false);
                break;
        }
    }

    /**
     * Bounds carry 10 s of slack. EXPECTANT: min is moved to now − 10 s only if it currently lies
     * earlier; max is one year ahead + 10 s. HAS_CHILDREN: from 2000 up to now + 10 s.
     */
    private void initDatePicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        switch (status) {
            case EXPECTANT:
                if (System.currentTimeMillis() - 10 * 1000 > mDatePickerDialog.getDatePicker().getMinDate()) {
                    mDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 10 * 1000);
                }
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
                mDatePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis() + 10 * 1000);
                break;
            case HAS_CHILDREN:
                // Calendar months are zero-based, so month 1 here is February.
                calendar.set(2000, 1, 1);
                mDatePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis() - 10 * 1000);
                mDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() + 10 * 1000);
                break;
        }
    }

    private void checkButton() {
        switch (status) {
            case PREPARING:
                mSubmit.setEnabled(true);
                break;
            case EXPECTANT:
                // changeStatus leaves submit disabled in this state until onDateSet calls here
                // after a date is picked.
                mSubmit.setEnabled(true);
                break;
            case HAS_CHILDREN:
                // With children, a baby gender and a picked birth date are required.
                mSubmit.setEnabled((mPrince.isChecked() || mPrincess.isChecked())
                        && !getString(R.string.please_set_baby_birth).equals(getBabyBirth()));
                break;
        }
    }

    @Override
    protected ChooseBabyInfoContract.Presenter onCreatePresenter() {
        return new ChooseBabyInfoPresenter(this);
    }

    @Override
    public void onFillSuccess() {
        // Mirrors the submitted choices into XqqContext; the birthday is stored in whole seconds,
        // e.g. 1,500,000,000,123 ms becomes 1,500,000,000.
        XqqContext context = XqqContext.context();
        context.setGender(mGender);
        context.setFilledUpProfile(true);
        context.setBabyStatus(status);
        context.setBabyGender(getBabyGender());
        context.setBabyBirthday(mCalendar.getTimeInMillis() / 1000);
        // This screen stays open; if an existing ChooseIdentityActivity instance receives the
        // intent, its onNewIntent moves on to MainActivity.
        startActivity(new Intent(this, ChooseIdentityActivity.class));
    }

    @Override
    public void onFillFailure() {
        checkButton();
    }

    @Override
    public void OnCheckChange(CheckTextView view, boolean checked, boolean isFromUser) {
        // Only user taps act. Unchecking the current status is undone, so a status stays selected;
        // checking another one switches to it.
        if (isFromUser) {
            if (checked) {
                switch (view.getId()) {
                    case R.id.waiting:
                        changeStatus(BabyStatus.PREPARING);
                        break;
                    case R.id.parenting:
                        changeStatus(BabyStatus.EXPECTANT);
                        break;
                    case R.id.has_baby:
                        changeStatus(BabyStatus.HAS_CHILDREN);
                        break;
                }
            } else {
                view.setCheckedWithoutNotify(true);
            }
        }
    }
}

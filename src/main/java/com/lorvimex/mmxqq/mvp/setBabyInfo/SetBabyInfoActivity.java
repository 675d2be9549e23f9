/*
 * Edits the baby's parenting status, gender and birth or due date, and submits them through the
 * presenter. initData loads the stored values from mXqqContext. The radio groups call
 * changeStatus, which shows or hides sections, resets the date and sets the picker's range.
 * Picking a date fills the birth text, and that text is what gets submitted. On success the values
 * are written back to mXqqContext and "BabyTextUpdate" is fired.
 */
package com.lorvimex.mmxqq.mvp.setBabyInfo;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.dataType.BabyStatus;
import com.lorvimex.mmxqq.dataType.Gender;
import com.lorvimex.mmxqq.mvp.BaseMvpActivity;
import com.lorvimex.mmxqq.utils.DateUtils;
import com.lorvimex.mmxqq.utils.ToastUtil;

import java.util.Calendar;
import java.util.Locale;

public class SetBabyInfoActivity extends BaseMvpActivity<SetBabyInfoContract.Presenter> implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, DatePickerDialog.OnDateSetListener, SetBabyInfoContract.View {
    private RadioGroup mParentingGroup;
    private RadioGroup mGenderGroup;
    private TextView mBabyInfo;
    private View mGenderLayout;
    private View mBabyLayout;

    /**
     * Holds the chosen date. initData sets it from the stored birthday, which is kept in seconds,
     * and onDateSet and changeStatus change it. onUpdateSuccess saves it back to mXqqContext.
     */
    DatePickerDialog mDatePickerDialog;
    Calendar mCalendar;
    BabyStatus mStatus;
    Gender mGender;

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_set_baby_info);
        mParentingGroup = findViewById(R.id.parenting_group);
        mGenderGroup = findViewById(R.id.gender_group);
        mBabyInfo = findViewById(R.id.birth);
        mGenderLayout = findViewById(R.id.gender_layout);
        mBabyLayout = findViewById(R.id.birth_layout);
        mParentingGroup.setOnCheckedChangeListener(this);
        mGenderGroup.setOnCheckedChangeListener(this);
        mBabyInfo.setOnClickListener(this);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initToolBar();
        setTitle(R.string.baby_info);
        setRightText(R.string.submit);
        mCalendar = Calendar.getInstance(Locale.CHINA);
        mDatePickerDialog = new DatePickerDialog(
                this,
                this,
                mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH)
        );
        mStatus = mXqqContext.getBabyStatus();
        if (mStatus == null) {
            mParentingGroup.clearCheck();
        } else {
            switch (mStatus) {
                case PREPARING:
                    mParentingGroup.check(R.id.waiting);
                    // changeStatus resets mCalendar to now, so the stored birthday has to be
                    // applied after it. Reversing the two calls would show today's date instead of
                    // the saved one.
                    changeStatus(BabyStatus.PREPARING);
                    break;
                case EXPECTANT:
                    mParentingGroup.check(R.id.parenting);
                    changeStatus(BabyStatus.EXPECTANT);
                    mCalendar.setTimeInMillis(mXqqContext.getBabyBirthday() * 1000L);
                    setBabyBirth();
                    break;
                // Any status other than PREPARING or EXPECTANT is shown as HAS_CHILDREN.
                default:
                    mParentingGroup.check(R.id.has_baby);
                    changeStatus(BabyStatus.HAS_CHILDREN);
                    mCalendar.setTimeInMillis(mXqqContext.getBabyBirthday() * 1000L);
                    setBabyBirth();
                    break;
            }
        }
        mGender = mXqqContext.getBabyGender();
        if (mGender == null) {
            mGenderGroup.clearCheck();
        } else {
            mGenderGroup.check(mGender == Gender.FEMALE ? R.id.girl : R.id.boy);
        }

        // The dialog was built with the time at construction. This syncs it with whatever date
        // mCalendar ended up holding after the status branch.
        mDatePickerDialog.updateDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onDelayLoad() {
        super.onDelayLoad();
        // Submit starts disabled, so the form must be changed (a status picked or a date set)
        // before it can be sent.
        setRightItemEnable(false);
    }

    @Override
    public void onClick(View v) {
        // Only the birth text view registers this listener, so any click here opens the date
        // picker.
        mDatePickerDialog.show();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.parenting_group:
                // After clearCheck, checkedId is -1, which matches no case, so mStatus and mGender
                // keep their previous values.
                switch (checkedId) {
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
                break;
            case R.id.gender_group:
                switch (checkedId) {
                    case R.id.boy:
                        mGender = Gender.MALE;
                        break;
                    case R.id.girl:
                        mGender = Gender.FEMALE;
                        break;
                }
                break;
        }
    }

    private void changeStatus(BabyStatus status) {
        mStatus = status;
        switch (status) {
            case PREPARING:
                mGenderLayout.setVisibility(View.GONE);
                mBabyLayout.setVisibility(View.GONE);
                // PREPARING needs no date, so submit is enabled right away unless a request is
                // already in flight. The dated statuses below keep it disabled until onDateSet
                // runs.
                setRightItemEnable(!mPresenter.isSendingRequest());
                break;
            case EXPECTANT:
                mGenderLayout.setVisibility(View.GONE);
                mBabyLayout.setVisibility(View.VISIBLE);
                mBabyInfo.setText(R.string.please_set_due_date);
                // Switching to a dated status throws away any date chosen earlier and shows the
                // placeholder text again. The user must then pick a new date before submit is
                // re-enabled.
                mCalendar.setTimeInMillis(System.currentTimeMillis());
                initDatePicker();
                setRightItemEnable(false);
                break;
            case HAS_CHILDREN:
                mGenderLayout.setVisibility(View.VISIBLE);
                mBabyLayout.setVisibility(View.VISIBLE);
                mBabyInfo.setText(R.string.please_set_baby_birth);
                mCalendar.setTimeInMillis(System.currentTimeMillis());
                initDatePicker();
                setRightItemEnable(false);
                break;
        }
    }

    private void initDatePicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        switch (mStatus) {
            case EXPECTANT:
                // The 10000 ms margin keeps the current moment inside the allowed range. The
                // minimum is only ever raised here, never lowered.
                if (System.currentTimeMillis() - 10000 > mDatePickerDialog.getDatePicker().getMinDate()) {
                    mDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 10000);
                }
                // Due dates run from about now to one year ahead. For example, on 5 March of one
                // year the maximum is 5 March of the next year plus 10 s.
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
                mDatePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis() + 10000);
                break;
            case HAS_CHILDREN:
                // Calendar months start at zero, so this is 1 February 2000. Birth dates from then
                // up to now (plus 10 s) are allowed, and this branch replaces both limits each
                // time it runs.
                calendar.set(2000, 1, 1);
                mDatePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis() - 10000);
                mDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() + 10000);
                break;
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only year, month and day change. The time of day left in mCalendar stays, and so does
        // the seconds value saved in onUpdateSuccess.
        mCalendar.set(year, monthOfYear, dayOfMonth);
        setBabyBirth();
        mRightTextItem.setEnabled(!mPresenter.isSendingRequest());
    }

    private void setBabyBirth() {
        String time = DateUtils.formatTimeInMills(DateUtils.YEAR_MONTH_DAY, mCalendar.getTimeInMillis());
        // An empty formatted date falls back to the placeholder for the current status.
        // onRightTextClicked compares the text against these placeholders.
        if (TextUtils.isEmpty(time)) {
            mBabyInfo.setText(mStatus == BabyStatus.HAS_CHILDREN ? R.string.please_set_baby_birth : R.string.please_set_due_date);
        } else {
            mBabyInfo.setText(time);
        }
    }

    @Override
    protected void onRightTextClicked() {
        super.onRightTextClicked();
        String status = mStatus == null ? null : mStatus.toString();
        String gender = mGender == null ? null : mGender.toString();
        String birth = null;
        String birthString = mBabyInfo.getText().toString();
        // The birth value is the displayed text. It is sent only when the date section is visible
        // and holds a real date, not a placeholder. With PREPARING it stays null.
        if (mBabyLayout.getVisibility() == View.VISIBLE && !birthString.equals(getString(R.string.please_set_baby_birth)) && !birthString.equals(getString(R.string.please_set_due_date))) {
            birth = birthString;
        }
        mPresenter.updateBabyInfo(status, gender, birth);
    }

    @Override
    protected SetBabyInfoContract.Presenter onCreatePresenter() {
        return new SetBabyInfoPresenter(this);
    }

    @Override
    public void onUpdateSuccess() {
        ToastUtil.getInstance().showToast(R.string.saved);
        // Saves the birthday in seconds, matching the *1000L conversion in initData. The
        // BabyTextUpdate event makes listeners such as the personal page redraw the baby text.
        mXqqContext.setBabyGender(mGender);
        mXqqContext.setBabyStatus(mStatus);
        mXqqContext.setBabyBirthday(mCalendar.getTimeInMillis() / 1000);
        mXqqContext.fireActionChange("BabyTextUpdate");
        finish();
    }

    @Override
    public void onUpdateFail() {
        // Re-enables submit so the user can retry after a rejected or failed request.
        mRightTextItem.setEnabled(true);
    }
}

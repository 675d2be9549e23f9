/*
 * Screen where the user marks a task done by picking a date within the past year, optionally
 * writing a note and attaching images, then submitting through the presenter. Submitting waits for
 * the image adapter: if uploads are still running, the visible loading dialog stands for a pending
 * submit that onUploadComplete carries out later. On success it opens the share screen and sends a
 * local broadcast with the ids. When the share screen returns, it sets a result saying whether the
 * plan is finished and closes. The ids and hint arrive as extras from newIntent, and mCalendar
 * holds the chosen date for both the label and the share screen.
 */
package com.lorvimex.mmxqq.mvp.markFinish;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.activity.ShareMarkFinishActivity;
import com.lorvimex.mmxqq.adapter.ImageUploadAdapter;
import com.lorvimex.mmxqq.apiResult.CompleteTaskResult;
import com.lorvimex.mmxqq.dataType.PlanStatus;
import com.lorvimex.mmxqq.mvp.BaseMvpActivity;
import com.lorvimex.mmxqq.utils.DateUtils;
import com.lorvimex.mmxqq.utils.ToastUtil;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.widget.RecyclerDivider;

import java.util.Calendar;

public class MarkFinishActivity extends BaseMvpActivity<MarkFinishContract.Presenter>
        implements View.OnClickListener, MarkFinishContract.View, DatePickerDialog.OnDateSetListener,
        ImageUploadAdapter.OnUploadCompleteListener{
    /**
     * Extra keys; ID, SUITE_ID and TASK_ID are reused as keys of the success broadcast.
     */
    private static final String ID = "id";
    private static final String HINT = "hint";
    private static final String SUITE_ID = "suiteId";
    private static final String TASK_ID = "taskId";

    /**
     * Request code for the share screen; onActivityResult closes this screen when that request
     * comes back.
     */
    private static final int CODE_JUMP_TO_SHARE = 10;

    /**
     * Read from the extras in initData, 0 when absent; only taskId goes to the server, while all
     * three go into the success broadcast.
     */
    private int id;
    private int suiteId;
    private int taskId;

    private TextView mDate;
    private EditText mText;
    private ImageUploadAdapter mUploadAdapter;

    /**
     * Chosen date; its time of day stays at the moment the screen opened, because onDateSet
     * changes only year, month and day.
     */
    private Calendar mCalendar;
    private DatePickerDialog mPickerDialog;
    /**
     * Kept from onSubmitSuccess so the plan status can be reported once the share screen returns.
     */
    private CompleteTaskResult mResult;

    /**
     * Builds the launch intent; hint is optional text shown above the note field and hidden when
     * empty.
     */
    public static Intent newIntent(Context context, int id, int suiteId, int taskId, String hint) {
        Intent intent = new Intent(context, MarkFinishActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra(SUITE_ID, suiteId);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra(HINT, hint);
        return intent;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_mark_finish);

        mDate = findViewById(R.id.date);
        mText = findViewById(R.id.detail_text);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Image thumbnails in three columns, with 20dp dividers in both directions.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(
                new RecyclerDivider(RecyclerView.HORIZONTAL).setSize(UIUtils.dip2px(20)).setColor(UIUtils.getColor(R.color.c9)));
        recyclerView.addItemDecoration(
                new RecyclerDivider().setSize(UIUtils.dip2px(20)).setColor(UIUtils.getColor(R.color.c9)));

        mUploadAdapter = new ImageUploadAdapter(this);
        recyclerView.setAdapter(mUploadAdapter);
        mUploadAdapter.setCompleteListener(this);

        TextView detailTitle = findViewById(R.id.detail_title);
        // Title with the optional-field marker appended; both spans run from start to the end, so
        // only the appended marker is resized and recoloured.
        SpannableStringBuilder builder = new SpannableStringBuilder(UIUtils.getString(R.string.mark_finish_task_detail));
        int start = builder.length();
        builder.append(UIUtils.getString(R.string.not_must_fill));
        builder.setSpan(new AbsoluteSizeSpan((int)UIUtils.getDimen(R.dimen.t5), false), start, builder.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(UIUtils.getColor(R.color.c3)), start, builder.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        detailTitle.setText(builder);

        mDate.setOnClickListener(this);

    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initToolBar();
        setTitle(R.string.mark_finish_title);
        setRightText(R.string.submit);

        mCalendar = Calendar.getInstance();
        // The dialog opens on today's date; its allowed range is set below, after the intent is
        // checked.
        mPickerDialog = new DatePickerDialog(this, this, mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));

        // Without a launch intent there is no task to complete, so the screen closes.
        if (getIntent() == null) {
            finish();
        } else {
            id = getIntent().getIntExtra(ID, 0);
            suiteId = getIntent().getIntExtra(SUITE_ID, 0);
            taskId = getIntent().getIntExtra(TASK_ID, 0);

            TextView hint = findViewById(R.id.detail_readme);
            String hintText = getIntent().getStringExtra(HINT);
            if (TextUtils.isEmpty(hintText)) {
                hint.setVisibility(View.GONE);
            } else {
                hint.setText(hintText);
            }

            // One timestamp feeds the shown date and both picker limits so they agree.
            long currentTime = System.currentTimeMillis();
            mCalendar.setTimeInMillis(currentTime);
            mDate.setText(DateUtils.formatTimeInMills(DateUtils.YEAR_MONTH_DAY, System.currentTimeMillis()));

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentTime);
            // The minimum is this same moment one year earlier; the calendar is then reset to now
            // for the maximum, so no future date can be picked.
            calendar.set(Calendar.YEAR, mCalendar.get(Calendar.YEAR) - 1);
            mPickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());

            calendar.setTimeInMillis(currentTime);
            mPickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date:
                mPickerDialog.show();
                break;
            default:break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so the upload adapter receives its own image-picking results, whatever
        // the request code.
        mUploadAdapter.onActivityResult(requestCode, resultCode, data);

        // Returning from the share screen closes this one regardless of its result code; the
        // finished flag is only returned when a submit result exists.
        if (requestCode == CODE_JUMP_TO_SHARE) {
            if (mResult != null) {
                Intent intent = new Intent();
                intent.putExtra("finished", PlanStatus.FINISHED == mResult.getPlanStatus());
                setResult(RESULT_OK, intent);
            }

            finish();
        }
    }

    @Override
    protected MarkFinishContract.Presenter onCreatePresenter() {
        return new MarkFinishPresenter(this);
    }

    @Override
    public void onSubmitSuccess(CompleteTaskResult result) {
        hideLoadingDialog();
        ToastUtil.getInstance().showToast(R.string.save_success);
        mResult = result;
        // The share screen gets the chosen date in seconds, that is, milliseconds divided by 1000.
        startActivityForResult(ShareMarkFinishActivity.newIntent(this, result, mCalendar.getTimeInMillis() / 1000),
                CODE_JUMP_TO_SHARE);

        // Local broadcast so other components in the app process can react to this task being
        // marked done.
        Intent intent = new Intent("mark_finish_success");
        intent.putExtra(ID, id);
        intent.putExtra(SUITE_ID, suiteId);
        intent.putExtra(TASK_ID, taskId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onSubmitFail() {
        hideLoadingDialog();
        checkRightItemEnable();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months are zero-based like Calendar's, so they pass straight through.
        mCalendar.set(year, month, dayOfMonth);
        mDate.setText(DateUtils.formatTimeInMills(DateUtils.YEAR_MONTH_DAY, mCalendar.getTimeInMillis()));
        checkRightItemEnable();
    }

    private void checkRightItemEnable() {
        setRightItemEnable(!mPresenter.isSendingRequest());
    }

    @Override
    protected void onRightTextClicked() {
        super.onRightTextClicked();

        showLoadingDialog();
        if (mUploadAdapter.isAllUploaded()) {
            submit();
        }
    }

    @Override
    public void onUploadComplete(boolean isAllUploaded) {
        if (isAllUploaded) {
            setRightItemEnable(true);
            if (isLoadingDialogShowing()) {
                submit();
            }
        }
    }

    /**
     * The note is optional, but when given it must be 10 to 100 characters: 9 shows the too-short
     * toast, 101 the too-long toast, and either case hides the loading dialog without sending.
     */
    private void submit() {
        String text = mText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            if (text.length() < 10) {
                ToastUtil.getInstance().showToast(R.string.mark_finish_text_too_short);
                hideLoadingDialog();
                return;
            }

            if (text.length() > 100) {
                ToastUtil.getInstance().showToast(R.string.mark_finish_text_too_long);
                hideLoadingDialog();
                return;
            }
        }

        // The date goes as the displayed formatted text rather than a timestamp, and taskId is
        // passed as the plan id.
        mPresenter.completeTask(taskId, mDate.getText().toString(), text, mUploadAdapter.getImageUUids());
    }

    @Override
    public void onBackPressed() {
        if (mUploadAdapter.getImageUUids().length > 0 || mText.getText().length() > 0) {
            new AlertDialog.Builder(this).setMessage(R.string.ensure_quit)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    }).setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    // Calls the activity's own back handling rather than this override, so the
                    // dialog is not shown again.
                    MarkFinishActivity.super.onBackPressed();
                }
            }).show();
        } else {
            super.onBackPressed();
        }
    }
}

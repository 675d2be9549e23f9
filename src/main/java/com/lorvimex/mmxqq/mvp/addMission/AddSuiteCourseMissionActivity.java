/*
 * Shows the sub-courses of a suite course and lets the user join them as tasks, each assigned
 * either to the user or to their partner. newIntent packs the suite id, the suite info and the
 * sub-course list into the Intent, and initData unpacks them, fills the adapter and picks a
 * default assignee for each course. When a course suits the other gender and no partner is linked,
 * a header suggests inviting one. Pressing the join text turns the adapter's items into TaskModels
 * for the presenter, and onAddSuccess broadcasts the suite id before closing the screen.
 */
package com.lorvimex.mmxqq.mvp.addMission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.adapter.AddSuiteCourseMissionAdapter;
import com.lorvimex.mmxqq.common.XqqApplication;
import com.lorvimex.mmxqq.model.AddToTaskModel;
import com.lorvimex.mmxqq.model.SubCourseModel;
import com.lorvimex.mmxqq.model.SuiteCourseInfoModel;
import com.lorvimex.mmxqq.model.TaskModel;
import com.lorvimex.mmxqq.mvp.BaseMvpActivity;
import com.lorvimex.mmxqq.mvp.inviteMate.InviteMateActivity;
import com.lorvimex.mmxqq.utils.ToastUtil;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.utils.UmengClickUtils;
import com.lorvimex.mmxqq.widget.RecyclerDivider;
import com.lorvimex.mmxqq.widget.refresh.AutoLoadRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AddSuiteCourseMissionActivity
        extends BaseMvpActivity<AddMissionContract.Presenter>
        implements View.OnClickListener, AddMissionContract.View {

    /**
     * Extra keys shared by newIntent and initData, so both sides must use the same names.
     */
    private final static String ID = "id";
    private final static String DATA = "data";
    private final static String SUB = "sub";

    private AutoLoadRecyclerView mRecyclerView;
    private AddSuiteCourseMissionAdapter mAdapter;

    private int id;

    /**
     * Builds the launch Intent. A missing infoModel makes initData close the screen, while a null
     * or empty sub-course list only skips the assignment step.
     */
    public static Intent newIntent(Context context,
                                   int id,
                                   SuiteCourseInfoModel infoModel,
                                   ArrayList<SubCourseModel> subCourseModels) {
        Intent intent = new Intent(context, AddSuiteCourseMissionActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra(DATA, infoModel);
        intent.putParcelableArrayListExtra(SUB, subCourseModels);
        return intent;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_add_suite_course_mission);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Half-dp divider between rows, converted to pixels.
        mRecyclerView.addItemDecoration(
                new RecyclerDivider()
                        .setSize(UIUtils.dip2px(0.5f))
                        .setColor(UIUtils.getColor(R.color.c5))
        );
        mAdapter = new AddSuiteCourseMissionAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initToolBar();
        setTitle(R.string.join_mission);
        setRightText(R.string.join);

        if (getIntent() == null) {
            finish();
        } else {
            // A missing id falls back to 0, which is then stamped as the suite id on every
            // submitted task and sent in the success broadcast.
            id = getIntent().getIntExtra(ID, 0);
            // infoModel is only checked for presence here, and a missing one ends the screen.
            SuiteCourseInfoModel infoModel = getIntent().getParcelableExtra(DATA);
            if (infoModel == null) {
                finish();
            } else {
                ArrayList<SubCourseModel> subCourseModels = getIntent().getParcelableArrayListExtra(SUB);
                mAdapter.addAll(subCourseModels);

                if (subCourseModels != null && !subCourseModels.isEmpty()) {
//                    assign each course to the user or the partner
                    boolean hasFoundSuggest = false;

                    // Each course starts assigned to the current user. It moves to the partner
                    // only when it has a role, that role's text differs from the user's gender
                    // text, and the role suggests a gender. For example, such a course becomes the
                    // partner's task when couple info exists, and otherwise stays with the user
                    // and sets hasFoundSuggest.
                    for (SubCourseModel subCourseModel : subCourseModels) {
                        subCourseModel.setAssignedTo(mXqqContext.getId());
                        if (subCourseModel.getPlayerRole() != null &&
                                !subCourseModel.getPlayerRole().toString().equals(mXqqContext.getGender().toString()) &&
                                subCourseModel.getPlayerRole().hasSuggestToGender()) {

                            if (mXqqContext.getCoupleInfo() == null) {
                                hasFoundSuggest = true;
                            } else {
                                subCourseModel.setAssignedTo(mXqqContext.getCoupleInfo().getId());
                            }
                        }
                    }

                    // hasFoundSuggest is set only when no couple info exists, so this header
                    // appears only when some course was meant for the other gender and there is no
                    // partner to hand it to.
                    if (hasFoundSuggest) {
//                        inflate the recommend view
                        View header = getLayoutInflater().inflate(R.layout.header_add_suite_course, mRecyclerView, false);
                        mRecyclerView.setHeaderView(header);
                        View recommendView = header.findViewById(R.id.recommend_view);
//                        set the data
                        TextView missionType = recommendView.findViewById(R.id.mission_type);
                        TextView invite = recommendView.findViewById(R.id.invite);
                        invite.setOnClickListener(this);

                        recommendView.setVisibility(View.VISIBLE);
                        // A male user is told the courses suit a wife, and any other user a
                        // husband.
                        missionType.setText(mXqqContext.isMale() ? R.string.suite_course_recommend_wife : R.string.suite_course_recommend_husband);
                        // The invite link hides once a partner exists, and its label follows the
                        // same gender choice.
                        if (mXqqContext.getCoupleInfo() != null) {
                            invite.setVisibility(View.GONE);
                        } else {
                            invite.setVisibility(View.VISIBLE);
                            invite.setText(mXqqContext.isMale() ? R.string.invite_wife : R.string.invite_husband);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDelayLoad() {
        super.onDelayLoad();
        setRightItemEnable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite:
                UmengClickUtils.click("JOINTASK_INVITE_CLICK");
                startActivity(new Intent(this, InviteMateActivity.class));
                break;
        }
    }

    @Override
    protected AddMissionContract.Presenter onCreatePresenter() {
        return new AddMissionPresenter(this);
    }

    @Override
    public void onAddSuccess() {
        ToastUtil.getInstance().showToast(R.string.add_success);

        // A local broadcast with action add_mission_success and extra suiteId lets other screens
        // in the process react to the new tasks. The application context is used so the manager
        // does not depend on this finishing activity.
        Intent intent = new Intent("add_mission_success");
        intent.putExtra("suiteId", id);
        LocalBroadcastManager.getInstance(XqqApplication.getContext()).sendBroadcast(intent);

        finish();
    }

    @Override
    public void onAddFail() {
        setRightItemEnable(true);
    }

    @Override
    protected void onRightTextClicked() {
        super.onRightTextClicked();

//        create list to submit
        List<TaskModel> tasks = new ArrayList<>();
        for (SubCourseModel model : mAdapter.getAll()) {
            TaskModel taskModel = new TaskModel();
            taskModel.setAssignedTo(model.getAssignedTo());
            taskModel.setCourseId(model.getId());
            taskModel.setSuiteCourseId(id);
            tasks.add(taskModel);
        }
//        create model to submit
        AddToTaskModel addToTaskModel = new AddToTaskModel();
        addToTaskModel.setTasks(tasks);

        mPresenter.AddToTask(addToTaskModel);
    }
}

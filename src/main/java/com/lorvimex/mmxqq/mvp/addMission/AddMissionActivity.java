/*
 * Lets the user add a course to a task plan for either themself or their partner, and submits it
 * through the presenter. initData reads the course id, suite id and a CourseInfoModel from the
 * Intent, and finishes the screen if either the Intent or the model is missing. It then labels the
 * two sides from the course's player role and the user's gender, and loads both avatars. Tapping a
 * side checks it, swaps the border colours and toggles the invite panel, after which
 * checkRightItemEnable decides whether Join is enabled. Join sends a one-task request. Success
 * shows a toast, finishes the screen and sends a local broadcast with the ids, while failure
 * re-enables Join.
 */
package com.lorvimex.mmxqq.mvp.addMission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.common.XqqApplication;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.model.AddToTaskModel;
import com.lorvimex.mmxqq.model.CourseInfoModel;
import com.lorvimex.mmxqq.model.TaskModel;
import com.lorvimex.mmxqq.mvp.BaseMvpActivity;
import com.lorvimex.mmxqq.mvp.inviteMate.InviteMateActivity;
import com.lorvimex.mmxqq.utils.PictureUtils;
import com.lorvimex.mmxqq.utils.ToastUtil;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.utils.UmengClickUtils;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;
import com.lorvimex.mmxqq.widget.XqqImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加任务页面
 */
public class AddMissionActivity extends BaseMvpActivity<AddMissionContract.Presenter>
		implements View.OnClickListener,AddMissionContract.View {

	/**
	 * ID and SUITE_ID serve as Intent extra keys here and again as extras of the success
	 * broadcast.
	 */
	private static final String ID = "id";
	private static final String SUITE_ID = "suiteId";
	private static final String DATA = "data";

	//任务信息
	//课程id
	private int id;
	//课程套装id
	private int suiteId;

	private XqqImageView mSelfAvatar;
	private View mSelfCheck;
	private CheckedTextView mSelfText;
	private XqqImageView mMateAvatar;
	private View mMateCheck;
	private CheckedTextView mMateText;

	private View mRecommendView;
	private TextView mMissionType;
	private TextView mInvite;

	/**
	 * id and suiteId default to 0 when absent. data is read back with getParcelableExtra, and a
	 * null result finishes the screen.
	 */
	public static Intent newIntent(Context context,int id, int suiteId,
								   CourseInfoModel data) {
		Intent intent = new Intent(context, AddMissionActivity.class);
		intent.putExtra(ID, id);
		intent.putExtra(SUITE_ID, suiteId);
		intent.putExtra(DATA, data);
		return intent;
	}

	@Override
	protected void initViews(@Nullable Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		setContentView(R.layout.activity_add_mission);

		mSelfAvatar = findViewById(R.id.self_avatar);
		mSelfCheck = findViewById(R.id.self_check);
		mSelfText = findViewById(R.id.self_text);

		mMateAvatar = findViewById(R.id.mate_avatar);
		mMateCheck = findViewById(R.id.mate_check);
		mMateText = findViewById(R.id.mate_text);

		mRecommendView = findViewById(R.id.recommend_view);
		mMissionType = mRecommendView.findViewById(R.id.mission_type);
		mInvite = mRecommendView.findViewById(R.id.invite);

		findViewById(R.id.self_view).setOnClickListener(this);
		findViewById(R.id.mate_view).setOnClickListener(this);
		mInvite.setOnClickListener(this);
	}

	@Override
	protected void initData(@Nullable Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		initToolBar();
		setTitle(R.string.add_mission);
		setRightText(R.string.join);

		// The user's own avatar gets a gender-dependent placeholder image and no rounding params.
		ImageLoaderFactory.getInstance().loadImage(new ImageLoader()
				.setTarget(mSelfAvatar)
				.setUri(PictureUtils.getPictureAccessUrl(mXqqContext.getAvatar(),
						PictureSize.SMALL))
				.setHolderId(mXqqContext.isMale() ? R.drawable.img_add_mission_husband :
						R.drawable.img_add_mission_wife));

		// finish() does not stop this method, so the else branches are what keep the rest from
		// running without an Intent or model.
		if (null == getIntent()) {
			finish();
		} else {
			id = getIntent().getIntExtra(ID, 0);
			suiteId = getIntent().getIntExtra(SUITE_ID, 0);
			CourseInfoModel data = getIntent().getParcelableExtra(DATA);
			if (null == data) {
				finish();
			} else {
				TextView courseName = findViewById(R.id.course_name);
				courseName.setText(data.getCourseName());
				// A mediaId of 0 selects the image icon, and any other value selects the video
				// icon.
				courseName.setCompoundDrawables(UIUtils.getDrawable(
						data.getMediaId() == 0 ? R.drawable.img_single_course_image :
								R.drawable.img_single_course_video), null,
						null, null);
				// With no player role, both sides get plain labels and the invite panel is hidden.
				if (null == data.getPlayerRole()) {
					mSelfText.setText(R.string.self);
					mMateText.setText(mXqqContext.isMale() ? R.string.wife : R.string.husband);
					mRecommendView.setVisibility(View.GONE);
				} else {
					// The role marks which gender the course recommends, and the "recommend" label
					// goes on the side of that gender. For example, with role FEMALE and a male
					// user, self shows the plain label and the mate side shows wife_recommend.
					switch (data.getPlayerRole()) {
						case MALE:
							mSelfText.setText(mXqqContext.isMale() ?
									R.string.self_recommend : R.string.self);
							mMateText.setText(mXqqContext.isMale() ?
									R.string.wife : R.string.husband_recommend);
							break;
						case FEMALE:
							mSelfText.setText(mXqqContext.isMale() ?
									R.string.self : R.string.self_recommend);
							mMateText.setText(mXqqContext.isMale() ?
									R.string.wife_recommend : R.string.husband);
							break;
						default:
							mSelfText.setText(R.string.self);
							mMateText.setText(mXqqContext.isMale() ?
									R.string.wife : R.string.husband);
							break;
					}
				}
				// No couple info means no linked partner. The mate avatar is then a bordered
				// placeholder, and the panel offers an invite.
				if (null == mXqqContext.getCoupleInfo()) {
					// Role and gender are compared by their toString values. A suggested gender
					// that differs from the user's shows the recommended-type text, and every
					// other case shows the empty-partner text.
					if(data.getPlayerRole() != null && data.getPlayerRole().hasSuggestToGender() && !data.getPlayerRole().toString().equals(mXqqContext.getGender().toString())) {
						mMissionType.setText(mXqqContext.isMale() ? R.string.mission_recommend_type_wife : R.string.mission_recommend_type_husband);
					} else {
						mMissionType.setText(mXqqContext.isMale() ?
								R.string.add_mission_wife_empty : R.string.add_mission_husband_empty);
					}
					mInvite.setText(mXqqContext.isMale() ? R.string.invite_wife : R.string.invite_husband);
					ImageLoaderFactory.getInstance().loadImage(new ImageLoader()
							.setRoundingParams(new RoundingParams()
									.setBorder(UIUtils.getColor(R.color.c3),
											UIUtils.dip2px(0.5f)).setRoundAsCircle(true))
							.setTarget(mMateAvatar)
							.setHolderId(mXqqContext.isMale() ?
									R.drawable.img_add_mission_wife :
									R.drawable.img_add_mission_husband));
				} else {
					// With a linked partner, the partner's avatar is loaded. If the role suggests
					// a gender, the matching side is preselected: the user's own gender selects
					// self, and any other selects mate.
					ImageLoaderFactory.getInstance().loadImage(new ImageLoader()
							.setUri(PictureUtils.getPictureAccessUrl(mXqqContext.getCoupleInfo().getAvatar(),
								PictureSize.SMALL))
							.setRoundingParams(new RoundingParams()
							.setBorder(UIUtils.getColor(R.color.c3),
									UIUtils.dip2px(0.5f)).setRoundAsCircle(true))
							.setTarget(mMateAvatar)
							.setHolderId(mXqqContext.isMale() ?
									R.drawable.img_add_mission_wife :
									R.drawable.img_add_mission_husband));
					if(data.getPlayerRole() != null && data.getPlayerRole().hasSuggestToGender()) {
						if (data.getPlayerRole().toString().equals(mXqqContext.getGender().toString()))
							onSelfViewClicked();
						else onMateViewClicked();
					}
				}
			}
		}
	}

	@Override
	protected void onDelayLoad() {
		super.onDelayLoad();
		// Join stays off until a side is checked; a side chosen in initData keeps it on.
		checkRightItemEnable();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.self_view:
				onSelfViewClicked();
				break;
			case R.id.mate_view:
				onMateViewClicked();
				break;
			case R.id.invite:
				// Records an analytics click before opening the invite screen.
				UmengClickUtils.click("JOINTASK_INVITE_CLICK");
				startActivity(new Intent(this, InviteMateActivity.class));
				break;
			default:
				break;
		}
	}

	/**
	 * The rounding params are taken from the hierarchy, changed and set back so the new border
	 * colour (c1 for selected) takes effect. Selecting self always hides the invite panel.
	 */
	private void onSelfViewClicked() {
		GenericDraweeHierarchy selfHierarchy = mSelfAvatar.getHierarchy();
		RoundingParams selfParams = selfHierarchy.getRoundingParams();
		selfParams.setBorderColor(UIUtils.getColor(R.color.c1));
		selfHierarchy.setRoundingParams(selfParams);
		mSelfCheck.setVisibility(View.VISIBLE);
		mSelfText.setChecked(true);

		GenericDraweeHierarchy mateHierarchy = mMateAvatar.getHierarchy();
		RoundingParams mateParams = mateHierarchy.getRoundingParams();
		mateParams.setBorderColor(UIUtils.getColor(R.color.c3));
		mateHierarchy.setRoundingParams(mateParams);
		mMateCheck.setVisibility(View.GONE);
		mMateText.setChecked(false);

		mRecommendView.setVisibility(View.GONE);

		checkRightItemEnable();
	}

	/**
	 * Mirrors onSelfViewClicked for the partner side. The invite panel shows only when no partner
	 * is linked, and in that case checkRightItemEnable keeps Join disabled.
	 */
	private void onMateViewClicked() {
		GenericDraweeHierarchy selfHierarchy = mSelfAvatar.getHierarchy();
		RoundingParams selfParams = selfHierarchy.getRoundingParams();
		selfParams.setBorderColor(UIUtils.getColor(R.color.c3));
		selfHierarchy.setRoundingParams(selfParams);
		mSelfCheck.setVisibility(View.GONE);
		mSelfText.setChecked(false);

		GenericDraweeHierarchy mateHierarchy = mMateAvatar.getHierarchy();
		RoundingParams mateParams = mateHierarchy.getRoundingParams();
		mateParams.setBorderColor(UIUtils.getColor(R.color.c1));
		mateHierarchy.setRoundingParams(mateParams);
		mMateCheck.setVisibility(View.VISIBLE);
		mMateText.setChecked(true);

		if (null == mXqqContext.getCoupleInfo()) {
			mRecommendView.setVisibility(View.VISIBLE);
		} else {
			mRecommendView.setVisibility(View.GONE);
		}

		checkRightItemEnable();
	}

	@Override
	protected void onRightTextClicked() {
		super.onRightTextClicked();
		AddToTaskModel model = new AddToTaskModel();
		TaskModel task = new TaskModel();
		task.setCourseId(id);
		task.setSuiteCourseId(suiteId);
		task.setAssignedTo(getAssignedTo());
		List<TaskModel> tasks = new ArrayList<TaskModel>();
		tasks.add(task);
		model.setTasks(tasks);
		// The dialog is shown before the request, and onAddSuccess or onAddFail hides it.
		showLoadingDialog();
		mPresenter.AddToTask(model);
	}

	private int getAssignedTo() {
		// Self checked gives the user's id. Mate checked with a linked partner gives the partner's
		// id. Mate without a partner falls back to the user's id, a case in which Join is disabled
		// anyway.
		return mSelfText.isChecked() ? mXqqContext.getId() :
				(null == mXqqContext.getCoupleInfo()) ? mXqqContext.getId() :
						mXqqContext.getCoupleInfo().getId();
	}

	@Override
	protected AddMissionContract.Presenter onCreatePresenter() {
		return new AddMissionPresenter(this);
	}

	//添加任务成功
	@Override
	public void onAddSuccess(){
		hideLoadingDialog();
		ToastUtil.getInstance().showToast(R.string.add_success);
		finish();

		Intent intent = new Intent("add_mission_success");
		intent.putExtra(ID, id);
		intent.putExtra(SUITE_ID, suiteId);
		LocalBroadcastManager.getInstance(XqqApplication.getContext())
				.sendBroadcast(intent);
	}

	//任务添加异常
	@Override
	public void onAddFail(){
		hideLoadingDialog();
		// Re-enables Join so the user can retry. The presenter clears its in-flight flag
		// separately, in onNetworkFinish.
		setRightItemEnable(true);
	}

	private void checkRightItemEnable() {
		// Picking mate with no linked partner always disables Join. Otherwise Join needs one side
		// checked and no request in flight. For example, with a linked partner, self checked and
		// no pending request, Join is enabled.
		if (null == mXqqContext.getCoupleInfo() && mMateText.isChecked()) {
			setRightItemEnable(false);
		} else {
			setRightItemEnable(!mPresenter.isSendingRequest() &&
					(mSelfText.isChecked() || mMateText.isChecked()));
		}
	}
}

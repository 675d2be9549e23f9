/*
 * Renders the home header that shows the user's finished and pending task counts and, when a mate
 * is linked, the mate's counts in a second panel. Layout, sex-dependent titles, avatar border
 * colours and the avatar image are set up in init(). It runs from the constructor and again when
 * XqqContext fires "coupleInfo" or "UserInfoUpdate"; listeners are registered only while the view
 * is attached to a window. With a mate, mSelf can be dragged horizontally inside
 * SlideCoupleLayout. The drag edges and per-pixel ratios are computed in a posted runnable, and
 * then onViewPositionChanged moves and scales both panels' children. update() fills the counts and
 * resets the children to the state where the self panel is fully shown.
 */
package com.lorvimex.mmxqq.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.activity.MainActivity;
import com.lorvimex.mmxqq.common.AppConfig;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.model.CoupleInfo;
import com.lorvimex.mmxqq.model.TaskStatisticModel;
import com.lorvimex.mmxqq.model.TaskStatisticPerson;
import com.lorvimex.mmxqq.mvp.accompanyPlan.AccompanyPlanActivity;
import com.lorvimex.mmxqq.mvp.accompanyRecordList.AccompanyRecordListActivity;
import com.lorvimex.mmxqq.mvp.inviteMate.InviteMateActivity;
import com.lorvimex.mmxqq.utils.PictureUtils;
import com.lorvimex.mmxqq.utils.UIUtils;
import com.lorvimex.mmxqq.utils.UmengClickUtils;
import com.lorvimex.mmxqq.utils.image.ImageLoader;
import com.lorvimex.mmxqq.utils.image.ImageLoaderFactory;
import com.lorvimex.mmxqq.widget.SlideCoupleLayout;
import com.lorvimex.mmxqq.widget.XqqImageView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Random;

/**
 * 任务统计
 * 主页头部显示
 */
public class TaskStatisticView extends LinearLayout implements View.OnClickListener, PropertyChangeListener {
  /**
   * Holds the ViewDragHelper that drags mSelf; getHelper() is used both for the programmatic
   * slides and inside Callback.
   */
  private SlideCoupleLayout mCoupleLayout;

  private View mSelf;
  private TextView mSelfTitle;
  private XqqImageView mSelfAvatar;
  private View mSelfBottomView;
  private TextView mSelfTime;
  private TextView mSelfTodo;
  private View mSelfRightLine;
  private View mSelfBottomLine;
  /**
   * Left positions of mSelf at the two drag ends and their midpoint. They stay 0 until the
   * runnable posted in changeToHasCouple computes them.
   */
  private int mSelfLeftEdge;
  private int mSelfRightEdge;
  private int mSelfMiddle;

  private View mMate;
  private TextView mMateTitle;
  private XqqImageView mMateAvatar;
  private View mMateBottomView;
  private TextView mMateTime;
  private TextView mMateTodo;

  private View mInviteLayout;
  private TextView mInviteView;
  private TextView mInviteHintView;

  /**
   * Shared app state: sex, own avatar and id, the couple info, and the property-change events this
   * view listens to.
   */
  private XqqContext mXqqContext;

  public TaskStatisticView(Context context) {
    this(context, null);
  }

  public TaskStatisticView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TaskStatisticView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflate(context, R.layout.view_task_statistic, this);
    setOrientation(VERTICAL);

    // Each panel's children are looked up inside mSelf or mMate because both panels reuse the ids
    // title and bottom_view, and a lookup from the root would return only the first match.
    mCoupleLayout = findViewById(R.id.parent);
    mSelf = findViewById(R.id.self);
    mSelfTitle = mSelf.findViewById(R.id.title);
    mSelfAvatar = mSelf.findViewById(R.id.self_avatar);
    mSelfBottomView = mSelf.findViewById(R.id.bottom_view);
    mSelfTime = mSelfBottomView.findViewById(R.id.time);
    mSelfTodo = mSelfBottomView.findViewById(R.id.todo);
    mSelfRightLine = mSelf.findViewById(R.id.self_right_line);
    mSelfBottomLine = mSelf.findViewById(R.id.self_bottom_line);

    mMate = findViewById(R.id.mate);
    mMateTitle = mMate.findViewById(R.id.title);
    mMateAvatar = mMate.findViewById(R.id.mate_avatar);
    mMateBottomView = mMate.findViewById(R.id.bottom_view);
    mMateTime = mMateBottomView.findViewById(R.id.time);
    mMateTodo = mMateBottomView.findViewById(R.id.todo);

    mInviteLayout = findViewById(R.id.invite_view);
    mInviteView = mInviteLayout.findViewById(R.id.invite);
    mInviteHintView = mInviteLayout.findViewById(R.id.invite_hint);
    mInviteView.setOnClickListener(this);

    mXqqContext = XqqContext.context();

    mMateAvatar.setOnClickListener(this);
    mSelfAvatar.setOnClickListener(this);
    findViewById(R.id.self_pending_layout).setOnClickListener(this);
    findViewById(R.id.self_finished_layout).setOnClickListener(this);
    findViewById(R.id.mate_pending_layout).setOnClickListener(this);
    findViewById(R.id.mate_finished_layout).setOnClickListener(this);

    init();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Paired with the removals in onDetachedFromWindow, so XqqContext holds this view only while
    // it is on screen.
    mXqqContext.registerListener("coupleInfo", this);
    mXqqContext.registerListener("UserInfoUpdate", this);
    mXqqContext.registerListener("avatar", this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    mXqqContext.removeListener("coupleInfo", this);
    mXqqContext.removeListener("UserInfoUpdate", this);
    mXqqContext.removeListener("avatar", this);
  }

  /**
   * Male and female users get swapped border colours, so each parent keeps the same colour
   * whichever side they appear on. Ends by choosing the no-couple or couple layout.
   */
  private void init() {
    if (mXqqContext.isMale()) {
      mSelfTitle.setText(R.string.father_mission);
      changeAvatarRoundingColor(mSelfAvatar, ContextCompat.getColor(getContext(), R.color.temp_c1));
      changeAvatarRoundingColor(mMateAvatar, ContextCompat.getColor(getContext(),R.color.c11));
    } else {
      mSelfTitle.setText(R.string.mother_mission);
      changeAvatarRoundingColor(mSelfAvatar, ContextCompat.getColor(getContext(), R.color.c11));
      changeAvatarRoundingColor(mMateAvatar, ContextCompat.getColor(getContext(), R.color.temp_c1));
    }

    ImageLoaderFactory.getInstance().loadImage(new ImageLoader()
        .setUri(PictureUtils.getPictureAccessUrl(mXqqContext.getAvatar(), PictureSize.SMALL))
        .setHolderId(R.drawable.holder_avatar)
        .setTarget(mSelfAvatar)
    );
    updateCoupleInfo();
  }

  /**
   * Only the border colour changes. If the hierarchy has no rounding params, null is passed back
   * and nothing is altered.
   */
  private void changeAvatarRoundingColor(XqqImageView view, int color) {
    GenericDraweeHierarchy hierarchy = view.getHierarchy();
    RoundingParams params = hierarchy.getRoundingParams();
    if (params != null) {
      params.setBorderColor(color);
    }
    hierarchy.setRoundingParams(params);
    view.setHierarchy(hierarchy);
  }

  /**
   * A null CoupleInfo is what selects the single-panel invite layout.
   */
  private void updateCoupleInfo() {
    CoupleInfo coupleInfo = mXqqContext.getCoupleInfo();
    if (coupleInfo == null) {
      changeToNoCouple();
    } else {
      changeToHasCouple();
    }
  }

  private void changeToNoCouple() {
    mMate.setVisibility(GONE);
    mInviteLayout.setVisibility(VISIBLE);
    if (mXqqContext.isMale()) {
      mInviteView.setText(R.string.add_invite_mother);
    } else {
      mInviteView.setText(R.string.add_invite_father);
    }

    // nextInt(3) yields 0, 1 or 2, so each of the three hint strings can be picked. A new one is
    // drawn every time this layout is chosen.
    int randomHint = new Random().nextInt(3);
    switch (randomHint) {
      case 0:
        mInviteHintView.setText(R.string.add_invite_hint_1);
        break;
      case 1:
        mInviteHintView.setText(R.string.add_invite_hint_2);
        break;
      default:
        // nextInt(5) adds 0 to 4, so the number formatted into the third hint is between 90 and 94
        // inclusive.
        int per = 90 + new Random().nextInt(5);
        mInviteHintView.setText(MessageFormat.format(
            UIUtils.getString(R.string.add_invite_hint_3),
            per));
        break;
    }

    mSelfBottomLine.setVisibility(GONE);
    mSelfRightLine.setVisibility(GONE);
    // Without a mate, mSelf fills the whole frame with no right margin.
    mSelf.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT));

    // No Callback is passed here, so this class's drag handling is not supplied in this state.
    mCoupleLayout.initDragHelper(null);
    mSelf.setOnClickListener(null);
    mMate.setOnClickListener(null);
  }

  /**
   * Shows the mate panel and loads the mate's avatar. mSelf is narrowed by a 70dp right margin,
   * and the drag callback is attached. The mate avatar URL uses getCoupleInfo(), which
   * updateCoupleInfo has just checked for null.
   */
  private void changeToHasCouple() {
    mMate.setVisibility(VISIBLE);
    mInviteLayout.setVisibility(GONE);
    mSelfBottomLine.setVisibility(VISIBLE);
    mSelfRightLine.setVisibility(VISIBLE);

    mMateTitle.setText(mXqqContext.isMale() ? R.string.mother : R.string.father);

    ImageLoaderFactory.getInstance().loadImage(new ImageLoader()
        .setUri(PictureUtils.getPictureAccessUrl(mXqqContext.getCoupleInfo().getAvatar(), PictureSize.SMALL))
        .setHolderId(R.drawable.holder_avatar)
        .setTarget(mMateAvatar)
    );

    // The 70dp strip left of mSelf's right edge; the same value is reused below in the edge and
    // ratio arithmetic.
    final int margin = UIUtils.dip2px(70);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT);
    params.setMargins(0, 0, margin, 0);
    mSelf.setLayoutParams(params);
    // Posted so it runs after the current call returns. The ratios are computed from the screen
    // width, not from measured view sizes.
    post(new Runnable() {
      @Override
      public void run() {
        // 计算拖动范围及各视图随拖动位移的比例
        int mSelfWidth = AppConfig.getScreenWidth() - margin;
        // Example: screen 1080px, margin 210px, so mSelfWidth is 870, the left edge is -660, the
        // right edge 0 and the middle -330.
        mSelfLeftEdge = margin - mSelfWidth;
        mSelfRightEdge = 0;
        mSelfMiddle = (mSelfLeftEdge + mSelfRightEdge) / 2;

        float selfOffset = mSelfRightEdge - mSelfLeftEdge;

        float titleLeft = UIUtils.dip2px(10);
        float titleRight = mSelfWidth - UIUtils.dip2px(55);
        // Each ratio is a target's horizontal travel divided by mSelf's travel. Example:
        // titleRight = 870 - 165 = 705, titleLeft = 30, so 675 / 660 ≈ 1.02.
        mTitlePer = (titleRight - titleLeft) / selfOffset;

        float avatarLeft = margin + mSelfWidth / 2;
        float avatarRight = AppConfig.getScreenWidth() - margin / 2;
        // Example: avatarLeft = 210 + 435 = 645 and avatarRight = 1080 - 105 = 975, giving 330 /
        // 660 = 0.5. The halvings use integer division.
        mAvatarPer = (avatarRight - avatarLeft) / selfOffset;

        float todoLeft = AppConfig.getScreenWidth() - (AppConfig.getScreenWidth() - margin) / 4 - UIUtils.dip2px(5);
        float todoRight = AppConfig.getScreenWidth() - margin / 2;
        mBottomPer = (todoRight - todoLeft) / selfOffset;

        // Runs again now that the ratios and edges are set, so the mate views get their real
        // offsets.
        initViews();
      }
    });

    mCoupleLayout.initDragHelper(new Callback());
    mSelf.setOnClickListener(null);
    mMate.setOnClickListener(this);
  }

  /**
   * A null model is ignored. A null mine or mate entry leaves that panel's text as it was.
   */
  public void update(TaskStatisticModel model) {
    if (model == null) {
      return;
    }

    TaskStatisticPerson self = model.getMine();
    if (self != null) {
      // Counts are passed as strings, so MessageFormat inserts them as-is and applies no locale
      // digit grouping.
      mSelfTime.setText(MessageFormat.format(
          getContext().getString(R.string.finished_format),
          String.valueOf(self.getFinishedCount())
      ));

      mSelfTodo.setText(MessageFormat.format(
          getContext().getString(R.string.todo_format),
          String.valueOf(self.getPendingCount())
      ));
    }

    TaskStatisticPerson mate = model.getMate();
    if (mate != null) {
      mMateTime.setText(MessageFormat.format(
          getContext().getString(R.string.finished_format),
          String.valueOf(mate.getFinishedCount())
      ));

      mMateTodo.setText(MessageFormat.format(
          getContext().getString(R.string.todo_format),
          String.valueOf(mate.getPendingCount())
      ));
    }
    // Resets the children to the self-shown layout, so any drag position in progress is dropped.
    initViews();
  }

  /**
   * Pixels the mate's title, avatar and bottom view move per pixel of mSelf movement. The self
   * views use the same ratios negated.
   */
  private float mTitlePer;
  private float mAvatarPer;
  private float mBottomPer;
  /**
   * Puts the children in the state that matches mSelf at its right edge: self views unshifted at
   * full scale with the mission title, and mate views fully offset at scale 0.9. If the edges are
   * not computed yet they are all 0, so nothing moves until the posted runnable calls this again.
   */
  private void initViews() {
    mSelfAvatar.setTranslationX(0);
    mSelfAvatar.setScaleX(1);
    mSelfAvatar.setScaleY(1);
    mSelfBottomView.setTranslationX(0);
    mSelfBottomView.setTranslationY(0);
    mSelfBottomView.setScaleX(1);
    mSelfBottomView.setScaleY(1);
    mSelfTitle.setTranslationX(0);
    mSelfTitle.setTranslationY(0);
    mSelfTitle.setScaleX(1);
    mSelfTitle.setScaleY(1);

    // Without a mate only the self reset above matters, since the mate panel is gone.
    if (mXqqContext.getCoupleInfo() == null) {
      return;
    }

    mMateTitle.setText(mXqqContext.isMale() ? R.string.mother : R.string.father);
    mSelfTitle.setText(mXqqContext.isMale() ? R.string.father_mission : R.string.mother_mission);

    float selfOffset = mSelfRightEdge - mSelfLeftEdge;

    mMateTitle.setTranslationX(mTitlePer * selfOffset);
    mMateTitle.setScaleX(0.9f);
    mMateTitle.setScaleY(0.9f);
    mMateTitle.setTranslationY(20);

    mMateAvatar.setTranslationX(mAvatarPer * selfOffset);
    mMateAvatar.setScaleX(0.9f);
    mMateAvatar.setScaleY(0.9f);

    mMateBottomView.setTranslationX(mBottomPer * selfOffset);
    mMateBottomView.setScaleX(0.9f);
    mMateBottomView.setScaleY(0.9f);
    mMateBottomView.setTranslationY(-30);
  }

  /**
   * Each tap on a partly hidden panel first slides that panel back into view. Only a tap on a
   * fully shown panel opens a screen or logs a click event with the owner's id.
   */
  @Override
  public void onClick(View v) {
    Context mContext = v.getContext();
    HashMap<String, String> params = new HashMap<>();
    switch (v.getId()) {
      case R.id.self_avatar:
        if (isSelfCollapsing()) {
          scrollToShowMate();
        } else {
          mContext.startActivity(MainActivity.newIntent(mContext, 2));
        }
        break;
      case R.id.mate_avatar:
        if (isMateCollapsing()) {
          scrollToShowSelf();
        } else {
          mContext.startActivity(MainActivity.newIntent(mContext, 2));
        }
        break;
      case R.id.invite:
        UmengClickUtils.click("HOME_HEADER_INVITE");
        mContext.startActivity(new Intent(mContext, InviteMateActivity.class));
        break;
      case R.id.self:
        if (!isMateCollapsing()) {
          scrollToShowMate();
        }
        break;
      case R.id.mate:
        if (!isSelfCollapsing()) {
          scrollToShowSelf();
        }
        break;
      case R.id.self_pending_layout:
        if (isSelfCollapsing()) {
          scrollToShowMate();
        } else {
          params.put("id", String.valueOf(mXqqContext.getId()));
          UmengClickUtils.click("HOME_HEADER_PENDING", params);
          mContext.startActivity(AccompanyPlanActivity.newIntent(mContext, mXqqContext.getId()));
        }
        break;
      case R.id.self_finished_layout:
        if (isSelfCollapsing()) {
          scrollToShowMate();
        } else {
          params.put("id", String.valueOf(mXqqContext.getId()));
          UmengClickUtils.click("HOME_HEADER_TOTAL", params);
          mContext.startActivity(AccompanyRecordListActivity.newIntent(mContext, mXqqContext.getId()));
        }
        break;
      case R.id.mate_pending_layout:
        if (isMateCollapsing()) {
          scrollToShowSelf();
        } else {
          params.put("id", String.valueOf(mXqqContext.getCoupleInfo().getId()));
          UmengClickUtils.click("HOME_HEADER_PENDING", params);
          mContext.startActivity(AccompanyPlanActivity.newIntent(mContext, mXqqContext.getCoupleInfo().getId()));
        }
        break;
      case R.id.mate_finished_layout:
        if (isMateCollapsing()) {
          scrollToShowSelf();
        } else {
          params.put("id", String.valueOf(mXqqContext.getCoupleInfo().getId()));
          UmengClickUtils.click("HOME_HEADER_TOTAL", params);
          mContext.startActivity(AccompanyRecordListActivity.newIntent(mContext, mXqqContext.getCoupleInfo().getId()));
        }
        break;
    }
  }

  /**
   * True whenever the self avatar has any X offset. onViewPositionChanged sets that offset to
   * -mAvatarPer * left, so it is 0 only when mSelf sits at its right edge of 0.
   */
  boolean isSelfCollapsing() {
    return mSelfAvatar.getTranslationX() != 0;
  }

  /**
   * Slides mSelf to its right edge, the position at which self views are unshifted at scale 1 and
   * mate views are fully offset at scale 0.9.
   */
  void scrollToShowMate() {
    mMateTitle.setText(mXqqContext.isMale() ? R.string.mother : R.string.father);
    mSelfTitle.setText(mXqqContext.isMale() ? R.string.father_mission : R.string.mother_mission);
    mCoupleLayout.getHelper().smoothSlideViewTo(mSelf, mSelfRightEdge, mSelf.getTop());
    // smoothSlideViewTo only starts the settle; invalidate requests the redraw through which the
    // layout can continue it.
    mCoupleLayout.invalidate();
  }

  /**
   * The mate avatar's offset is mAvatarPer * (left - mSelfLeftEdge), so it is 0 only when mSelf
   * sits at its left edge.
   */
  boolean isMateCollapsing() {
    return mMateAvatar.getTranslationX() != 0;
  }

  /**
   * Slides mSelf to its left edge, where the mate views reach scale 1 and the self views shrink to
   * 0.9. The two titles swap their label and mission strings.
   */
  void scrollToShowSelf() {
    mSelfTitle.setText(mXqqContext.isMale() ? R.string.father : R.string.mother);
    mMateTitle.setText(mXqqContext.isMale() ? R.string.mother_mission : R.string.father_mission);
    mCoupleLayout.getHelper().smoothSlideViewTo(mSelf, mSelfLeftEdge, mSelf.getTop());
    mCoupleLayout.invalidate();
  }

  @Override
  public void propertyChange(final PropertyChangeEvent evt) {
    post(new Runnable() {
      @Override
      public void run() {
        switch (evt.getPropertyName()) {
          case "coupleInfo":
          case "UserInfoUpdate":
            init();
            break;
          case "avatar":
            // Reloads only the self avatar, with no placeholder shown while it loads.
            ImageLoaderFactory.getInstance().loadImage(new ImageLoader()
                .setUri(PictureUtils.getPictureAccessUrl(mXqqContext.getAvatar(), PictureSize.SMALL))
                .setNoHolder(true)
                .setTarget(mSelfAvatar)
            );
            break;
        }
      }
    });
  }

  /**
   * Drag rules for mSelf: where it may move, where it settles on release, and how both panels'
   * children follow it.
   */
  private class Callback extends ViewDragHelper.Callback {
    @Override
    public boolean tryCaptureView(View child, int pointerId) {
      // Only the self panel can be dragged; mate views move by translation alone.
      return child == mSelf;
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
      // Keeps left within the edges. Example: with edges -660 and 0, a proposed -700 becomes -660
      // and 40 becomes 0.
      if (left < mSelfLeftEdge) {
        left = mSelfLeftEdge;
      } else if (left > mSelfRightEdge) {
        left = mSelfRightEdge;
      }

      return left;
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
      super.onViewReleased(releasedChild, xvel, yvel);
      // Snaps to the nearer edge. Example: left -400 is at or below the middle of -330, so it
      // settles at -660; left -200 settles at 0.
      mCoupleLayout.getHelper().settleCapturedViewAt(
          releasedChild.getLeft() <= mSelfMiddle ? mSelfLeftEdge : mSelfRightEdge,
          releasedChild.getTop());
      mCoupleLayout.invalidate();
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
      super.onViewPositionChanged(changedView, left, top, dx, dy);
      // Once the movement passes the horizontal touch slop, ancestors are asked not to intercept
      // the remaining touch events, so a scrolling parent does not take over the drag.
      if (mCoupleLayout.getHelper().checkTouchSlop(ViewDragHelper.DIRECTION_HORIZONTAL)) {
        mCoupleLayout.requestDisallowInterceptTouchEvent(true);
      }

      // Distance from the left edge, 0 to 660 in the example. Mate views use this, while self
      // views get the raw left, which runs from -660 to 0.
      int total = left - mSelfLeftEdge;

      changeMateView(mMateAvatar, mAvatarPer, total);
      changeMateTitle(mMateTitle, mTitlePer, total);
      changeMateBottom(mMateBottomView, mBottomPer, total);

      changeSelfView(mSelfAvatar, -mAvatarPer, left);
      changeSelfTitle(mSelfTitle, -mTitlePer, left);
      changeSelfBottom(mSelfBottomView, -mBottomPer, left);
    }

    /**
     * Since mSelfLeftEdge + total equals left, the scale is 0.9 + (left - R) * 0.1 / (L - R),
     * where L and R are the left and right edges. Example: left 0 gives 0.9, -330 gives 0.95 and
     * -660 gives 1.
     */
    private void changeMateView(View view, float per, int total) {
      float dis = per * total;
      view.setTranslationX(dis);

      float f;
      if (total == 0) {
        f = 1f;
      } else {
        f = 0.9f + (mSelfLeftEdge + total - mSelfRightEdge) * 0.1f / (mSelfLeftEdge - mSelfRightEdge);
      }
      view.setScaleX(f);
      view.setScaleY(f);
    }

    /**
     * The scale is 0.9 + (left - L) * 0.1 / (R - L). Example: left 0 gives 1, -330 gives 0.95 and
     * -660 gives 0.9. Its translation -per * left is 0 at the right edge.
     */
    private void changeSelfView(View view, float per, int total) {
      float dis = per * total;
      view.setTranslationX(dis);

      float f;
      if (total == 0) {
        f = 1f;
      } else {
        f = 0.9f + (total - mSelfLeftEdge) * 0.1f / (mSelfRightEdge - mSelfLeftEdge);
      }
      view.setScaleX(f);
      view.setScaleY(f);
    }

    private void changeMateTitle(View view, float per, int total) {
      float dis = per * total;
      view.setTranslationX(dis);

      float f;
      if (total == 0) {
        f = 1f;
      } else {
        f = 0.9f + (mSelfLeftEdge + total - mSelfRightEdge) * 0.1f / (mSelfLeftEdge - mSelfRightEdge);
      }
      // Lowers the title as it shrinks: at scale 0.9, (1 - 0.9) * 200 = 20, the value initViews
      // sets for the mate title.
      view.setTranslationY((1 - f) * 200);
      view.setScaleX(f);
      view.setScaleY(f);
    }

    private void changeSelfTitle(View view, float per, int total) {
      float dis = per * total;
      view.setTranslationX(dis);

      float f;
      if (total == 0) {
        f = 1f;
      } else {
        f = 0.9f + (total - mSelfLeftEdge) * 0.1f / (mSelfRightEdge - mSelfLeftEdge);
      }
      view.setTranslationY((1 - f) * 200);
      view.setScaleX(f);
      view.setScaleY(f);
    }

    private void changeMateBottom(View view, float per, int total) {
      float dis = per * total;
      view.setTranslationX(dis);

      float f;
      if (total == 0) {
        f = 1f;
      } else {
        f = 0.9f + (mSelfLeftEdge + total - mSelfRightEdge) * 0.1f / (mSelfLeftEdge - mSelfRightEdge);
      }
      // Raises the bottom view as it shrinks: at scale 0.9 it moves -30, matching the offset set
      // in initViews.
      view.setTranslationY(-(1 - f) * 300);
      view.setScaleX(f);
      view.setScaleY(f);
    }

    private void changeSelfBottom(View view, float per, int total) {
      float dis = per * total;
      view.setTranslationX(dis);

      float f;
      if (total == 0) {
        f = 1f;
      } else {
        f = 0.9f + (total - mSelfLeftEdge) * 0.1f / (mSelfRightEdge - mSelfLeftEdge);
      }
      view.setTranslationY(-(1 - f) * 300);
      view.setScaleX(f);
      view.setScaleY(f);
    }
  }
}

package com.lorvimex.mmxqq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class CheckImageView extends ImageView {

    private static final int[] STATE_CHECKED = new int[]{android.R.attr.state_checked};

    private boolean checked = false;
    private boolean isNeedLogin = false;
    private int mTouchSlop;

    private float mInitX;
    private float mInitY;

    public interface OnCheckChangeListener {
        void OnCheckChange(CheckImageView checkableView, boolean isChecked, boolean fromUser);
    }

    private OnCheckChangeListener checkChangeListener;

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        checkChangeListener = listener;
    }


    public CheckImageView(Context context) {
        this(context, null);
    }

    public CheckImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isNeedLogin() {
        return isNeedLogin;
    }

    public void setNeedLogin(boolean isNeedLogin) {
        this.isNeedLogin = isNeedLogin;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState;
        if (checked) {
            drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, STATE_CHECKED);
        } else {
            drawableState = super.onCreateDrawableState(extraSpace);
        }
        return drawableState;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean check) {
        if (checked != check) {
            checked = check;
            refreshDrawableState();

            if (checkChangeListener != null) {
                checkChangeListener.OnCheckChange(this, checked, false);
            }
        }
    }

    public void setCheckedWithoutNotify(boolean check) {
        if (checked != check) {
            checked = check;
            refreshDrawableState();
        }
    }

    public void toggle() {
        setChecked(!isChecked());
    }

    public void toggleWithoutNotify(){
        setCheckedWithoutNotify(!isChecked());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitX = event.getX();
                mInitY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float currentX = event.getX();
                float currentY = event.getY();
                // toggle only on a finished tap whose finger stayed within the touch slop
                if (event.getAction() == MotionEvent.ACTION_UP
                        && Math.abs(mInitX - currentX) < mTouchSlop
                        && Math.abs(mInitY - currentY) < mTouchSlop) {
                    checked = !checked;
                    refreshDrawableState();
                    if (checkChangeListener != null) {
                        checkChangeListener.OnCheckChange(this, checked, true);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}

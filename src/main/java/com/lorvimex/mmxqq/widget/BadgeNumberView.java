package com.lorvimex.mmxqq.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.utils.UIUtils;

public class BadgeNumberView extends TextView {

    private int number = 0;

    public BadgeNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BadgeNumberView(Context context) {
        this(context, null);
    }

    public BadgeNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int defaultPadding = isInEditMode() ? 4 : UIUtils.dip2px(2.0F);
        setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
        setBackgroundResource(R.drawable.corner_text);
        setTextColor(ContextCompat.getColor(getContext(), R.color.c9));
        setNumberText(isInEditMode() ? 8 : 0);
    }

    public void setNumberText(int number){
        if(number > 0) {
            setVisibility(VISIBLE);
            this.number = number;
            if(number > 99){
                setText(R.string.lots_of_unread);
            }else {
                setText(String.valueOf(number));
            }
        }else {
            this.number = 0;
            setVisibility(GONE);
        }
    }

    public void setNumberText(String text) {
        if (TextUtils.isEmpty(text)) {
            this.number = 0;
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            setText(text);
        }
    }

    public int getCurrentNumber(){
        return number;
    }

}

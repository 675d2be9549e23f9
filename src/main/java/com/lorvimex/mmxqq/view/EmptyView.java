/*
 * Placeholder view for empty screens. It inflates a text and a button from view_empty into itself
 * and starts hidden (GONE), so the caller must make it visible when there is nothing to show. The
 * setters return this so that icon, text and button can be chained.
 */
package com.lorvimex.mmxqq.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.utils.UIUtils;

/**
 * 缺省页提示控件
 */
public class EmptyView extends LinearLayout {
    /**
     * 显示提示信息的TextView
     */
    private TextView mEmptyText;

    /**
     * 显示操作按钮的Button
     */
    private Button mEmptyButton;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating must come first, because the two findViewById lookups below return null until
        // the layout is attached.
        LayoutInflater.from(getContext()).inflate(R.layout.view_empty, this);
        mEmptyText = findViewById(R.id.empty_text);
        mEmptyButton = findViewById(R.id.empty_button);

        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    public EmptyView setIcon(@DrawableRes int resId) {
        // Puts the drawable above the text; setCompoundDrawables draws it with the drawable's
        // current bounds.
        mEmptyText.setCompoundDrawables(null, UIUtils.getDrawable(resId), null, null);
        return this;
    }

    public EmptyView setText(@StringRes int resId) {
        mEmptyText.setText(resId);
        return this;
    }

    public EmptyView setButton(@StringRes int resId) {
        mEmptyButton.setText(resId);
        // Setting a label also makes the button visible, and nothing in this class hides it again.
        mEmptyButton.setVisibility(VISIBLE);
        return this;
    }

}

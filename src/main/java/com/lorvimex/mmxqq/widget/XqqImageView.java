/*
 * A Fresco SimpleDraweeView with nothing added: each constructor passes its arguments unchanged to
 * the matching superclass constructor, so it behaves like its parent both in XML and in code.
 */
package com.lorvimex.mmxqq.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class XqqImageView extends SimpleDraweeView {

    public XqqImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public XqqImageView(Context context) {
        super(context);
    }

    public XqqImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XqqImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XqqImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}

/*
 * Shows toasts from any thread through one lazily created singleton. Each request is posted to the
 * main looper, and a single Toast is reused. A new message therefore replaces the text and
 * duration of the current toast instead of queuing another one.
 */
package com.lorvimex.mmxqq.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lorvimex.mmxqq.common.XqqApplication;

public class ToastUtil {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile ToastUtil sToastUtil = null;
    private Toast mToast = null;
    protected Handler handler = new Handler(Looper.getMainLooper());

    public static ToastUtil getInstance() {
        if (sToastUtil == null) {
            synchronized (ToastUtil.class) {
                if (sToastUtil == null) {
                    sToastUtil = new ToastUtil();
                }
            }
        }
        return sToastUtil;
    }

    public void showToast(String tips) {
        showToast(tips, Toast.LENGTH_SHORT);
    }

    public void showToast(int tips) {
        showToast(tips, Toast.LENGTH_SHORT);
    }

    /**
     * Null or empty text is dropped without posting anything.
     */
    public void showToast(final String tips, final int duration) {
        if (android.text.TextUtils.isEmpty(tips)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(XqqApplication.getContext(), tips,
                            duration);
                    mToast.show();
                } else {
                    mToast.setText(tips);
                    mToast.setDuration(duration);
                    mToast.show();
                }
            }
        });
    }

    /**
     * Unlike the String version, this one posts the resource id without checking it first.
     */
    public void showToast(final int tips, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(XqqApplication.getContext(),tips,
                            duration);
                    mToast.show();
                } else {
                    mToast.setText(tips);
                    mToast.setDuration(duration);
                    mToast.show();
                }
            }
        });
    }
}

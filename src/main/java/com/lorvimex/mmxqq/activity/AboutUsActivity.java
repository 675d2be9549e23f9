package com.lorvimex.mmxqq.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.utils.ConnectUtils;
import com.lorvimex.mmxqq.utils.UIUtils;

import java.text.MessageFormat;

/**
 * App name and version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initToolBar();
        setTitle(R.string.about_us);
        ((TextView) findViewById(R.id.version)).setText(MessageFormat.format(
                UIUtils.getString(R.string.version_format), ConnectUtils.getCurrentVersion()));
    }
}

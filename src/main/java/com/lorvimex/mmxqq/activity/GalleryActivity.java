package com.lorvimex.mmxqq.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.adapter.GalleryPagerAdapter;
import com.lorvimex.mmxqq.model.GalleryItemModel;
import com.lorvimex.mmxqq.utils.TransitionCompat;

import java.util.ArrayList;

/**
 * Full-screen pager of zoomable pictures, opened at the given position.
 */
public class GalleryActivity extends AppCompatActivity {
    private static final String POSITION = "position";
    private static final String MODELS = "models";

    public static Intent newIntent(Context context, int position, ArrayList<GalleryItemModel> models) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(POSITION, position);
        intent.putParcelableArrayListExtra(MODELS, models);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TransitionCompat.setSharedElement(this);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallery);

        ArrayList<GalleryItemModel> models = getIntent().getParcelableArrayListExtra(MODELS);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new GalleryPagerAdapter(this, models));
        viewPager.setCurrentItem(getIntent().getIntExtra(POSITION, 0));
    }
}

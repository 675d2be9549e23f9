package com.lorvimex.mmxqq.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.adapter.ChoosePhotoAdapter;
import com.lorvimex.mmxqq.utils.GetPhotoUtils;
import com.lorvimex.mmxqq.utils.ToastUtil;
import com.lorvimex.mmxqq.utils.permission.EasyPermissions;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's pictures with a take-photo tile first. The chosen or taken picture is
 * cropped 1:1 and returned as the file Uri of the cropped jpg in the result's data.
 */
public class ChoosePhotoActivity extends BaseActivity implements ChoosePhotoAdapter.onItemClickListener {
    private static final int REQUEST_READ_STORAGE = 1;

    private ChoosePhotoAdapter mAdapter;

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_choose_photo);
        initToolBar();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new ChoosePhotoAdapter();
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitle(R.string.choose_photo);
        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            loadPhotos();
        } else {
            EasyPermissions.requestPermissions(this, REQUEST_READ_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        }
    }

    // newest pictures first
    private void loadPhotos() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            List<String> paths = new ArrayList<>();
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
            mAdapter.addAll(paths);
        }
    }

    @Override
    public void onClick(int position, String path) {
        if (path == null) {
            GetPhotoUtils.getInstance().takePhoto(this);
        } else {
            GetPhotoUtils.getInstance().cropPhoto(this, Uri.fromFile(new File(path)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GetPhotoUtils.TAKE_PHOTO && resultCode == RESULT_OK) {
            GetPhotoUtils.getInstance().cropPhoto(this, GetPhotoUtils.getInstance().getImgUri());
        } else if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, new Intent().setData(UCrop.getOutput(data)));
                finish();
            } else if (resultCode == UCrop.RESULT_ERROR) {
                ToastUtil.getInstance().showToast(R.string.crop_photo_fail);
            }
        }
    }
}

/*
 * Shared singleton that starts camera capture and UCrop cropping for an Activity. Each start first
 * creates a new temporary JPEG in the app's external "image" folder and stores its File, Uri and
 * path in instance fields. The result handler then reads these back through the getters after the
 * launched activity returns. Starting another capture or crop replaces those fields, so they
 * always describe the latest target. It also maps a media content Uri to a file Uri.
 */
package com.lorvimex.mmxqq.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.activity.CropImageActivity;
import com.lorvimex.mmxqq.common.XqqApplication;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class GetPhotoUtils {
    // get photo from gallery code
    public static final int GET_PHOTO = 1;
    // get photo by take a picture
    public static final int TAKE_PHOTO = 2;
    // crop photo
    public static final int CROP_PHOTO = 3;
    // reference file size
    public static final int LARGE = 2048;

    public static final String PHOTO_URI_CALLBACK = "photo_uri";

    /**
     * Target of the latest capture or crop, written by initFileInCategory and read through the
     * getters.
     */
    private File imgFile = null;
    private Uri imgUri = null;
    private String imgPath = null;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static GetPhotoUtils sPhotoUtils = null;


    private GetPhotoUtils() { }

    public static GetPhotoUtils getInstance(){
        if(sPhotoUtils == null){
            synchronized (GetPhotoUtils.class) {
                if(sPhotoUtils == null){
                    sPhotoUtils = new GetPhotoUtils();
                }
            }
        }
        return sPhotoUtils;
    }


    private boolean initFileInCategory(Context context){
        boolean isSuccess = false;
        File filesDir = XqqApplication.getContext().getExternalFilesDir("image");//app内定义的私有文件夹
        // The folder is null when external storage is unavailable; otherwise it is used if it
        // exists or mkdirs succeeds.
        if (filesDir != null && (filesDir.exists() || filesDir.mkdirs())) {
            try {
                // createTempFile adds random digits between the millisecond prefix and ".jpg", so
                // two calls in the same millisecond still get different files.
                imgFile = File.createTempFile(String.valueOf(System.currentTimeMillis()), ".jpg", filesDir);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (imgFile != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    imgUri = FileProvider.getUriForFile(context, "com.lorvimex.mmxqq", imgFile); // 通过FileProvider创建一个content类型的Uri
                }
                else{
                    imgUri = Uri.fromFile(imgFile);
                }
                imgPath = imgUri.getPath();
                isSuccess = true;
            }
        }
        return isSuccess;
    }


    public void takePhoto(Activity activity){
        if(initFileInCategory(activity)){
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            PackageManager packageManager = activity.getPackageManager();
            // With EXTRA_OUTPUT the camera app writes the full image to imgUri instead of
            // returning a thumbnail in the result.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            // 确定是否有可对应的activity 接收此 intent
            List<ResolveInfo> list =
                    packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // When no activity handles the capture intent, a toast is shown instead, which avoids
            // an ActivityNotFoundException.
            if (list != null && !list.isEmpty()){
                activity.startActivityForResult(intent, TAKE_PHOTO);
            }
            else{
                ToastUtil.getInstance().showToast(R.string.take_photo_permission_fail);
            }
        }
        else{
            ToastUtil.getInstance().showToast(R.string.take_photo_fail);
        }
    }


    public void cropPhoto(Activity activity, Uri originUrl){
        if(initFileInCategory(activity)) {
            // The crop output is a file Uri to the new temp file on every version, and
            // withAspectRatio(1, 1) forces a square crop.
            Intent intent = UCrop.of(originUrl, Uri.fromFile(imgFile))
                    .withAspectRatio(1, 1)
                    .getIntent(activity);
            // setClass sends the intent to CropImageActivity while keeping UCrop's extras; the
            // result returns with UCrop.REQUEST_CROP.
            intent.setClass(activity, CropImageActivity.class);

            activity.startActivityForResult(intent, UCrop.REQUEST_CROP);
        }
        else{
            ToastUtil.getInstance().showToast(R.string.crop_photo_fail);
        }
    }


    /**
     * Turns a content Uri into a file Uri via the DATA column; returns the input when the cursor
     * is null, has no row or DATA column, or the path is null (the NullPointerException is caught).
     */
    public Uri getRealPathFromUri(Context context, Uri contentUri) {
        Uri localUri = contentUri;
        if(contentUri != null) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if(cursor != null) {
                boolean hasRow = cursor.moveToFirst();
                int column_index = cursor.getColumnIndex(proj[0]);
                String localPath = hasRow && column_index != -1 ? cursor.getString(column_index) : null;
                cursor.close();
                try{
                    File file = new File(localPath);
                    localUri = Uri.fromFile(file);
                }
                catch (NullPointerException e){
                }
            }
        }
        return localUri;
    }


    /**
     * Decodes only the bounds, not the pixels, and returns the smaller of the shorter side and
     * largestWidth: 3000x2000 with 2048 gives 2000, and 1000x800 gives 800.
     */
    private int getMaxCropWidth(String imgPath, int largestWidth){
        int maxCropWidth = largestWidth;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        int smallSize;
        if(options.outWidth > options.outHeight){
            smallSize = options.outHeight;
        }
        else{
            smallSize = options.outWidth;
        }
        if(smallSize < maxCropWidth){
            maxCropWidth = smallSize;
        }
        return maxCropWidth;
    }



    public Uri getImgUri() {
        return imgUri;
    }

    public File getImgFile() {
        return imgFile;
    }

    public String getImgPath() {
        return imgPath;
    }

}

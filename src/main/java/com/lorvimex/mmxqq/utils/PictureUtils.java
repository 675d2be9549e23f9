/*
 * Uploads files to Qiniu storage and builds sized image URLs. getQiNiuUploadUuid fetches an upload
 * token and a batch of uuids from the app's API through uploadConfig and keeps them in static
 * fields. It then hands out one uuid per call until the batch runs out or the resource type
 * changes. upload sends with the token last stored there, so a successful fetch must come first.
 * getPictureAccessUrl turns a stored key into a URL with imageView2 resize parameters sized from
 * the screen width.
 */
package com.lorvimex.mmxqq.utils;

import android.text.TextUtils;

import com.lorvimex.mmxqq.apiInterface.ICommonService;
import com.lorvimex.mmxqq.apiResult.GenericResult;
import com.lorvimex.mmxqq.apiResult.UploadConfigResult;
import com.lorvimex.mmxqq.common.AppConfig;
import com.lorvimex.mmxqq.connect.ApiCallback;
import com.lorvimex.mmxqq.connect.AppClient;
import com.lorvimex.mmxqq.dataType.Bucket;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.dataType.ResourceType;
import com.qiniu.android.collect.Config;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.net.URI;
import java.util.Stack;

public class PictureUtils {
    /**
     * Token from the last successful uploadConfig reply; it is null until the first one.
     */
    private static String token;
    /**
     * Unused uuids from the last batch, one popped per request.
     */
    private static Stack<String> pictureUuids = new Stack<>();
    /**
     * Resource type of the current batch; a request for another type fetches a new batch and drops
     * any leftovers.
     */
    private static ResourceType uuidsType;

    static {
        // no upload log is kept or sent to the SDK's own log host
        Config.isRecord = false;
        Config.isUpload = false;
    }


    public static void upload(String localUri, String fileName, UpCompletionHandler upCompletionHandler, UploadOptions uploadOptions){
        UploadManager uploadManager = new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{URI.create(AppConfig.getUploadUrl()).getAuthority()}))
                .build());
        uploadManager.put(localUri, fileName, token, upCompletionHandler, uploadOptions);
    }


    /**
     * Pops a cached uuid when one remains for this resource type, otherwise fetches a batch of 8
     * with a new token. The callback gets null on failure.
     */
    public static void getQiNiuUploadUuid(ResourceType resourceType, final GetQiNiuUploadUuidCallback callback){
        if(pictureUuids.isEmpty() || resourceType != uuidsType) {
            ICommonService commonService = AppClient.retrofit().create(ICommonService.class);
            commonService.uploadConfig(resourceType, Bucket.PICTURE_PUBLIC, 8).enqueue(new ApiCallback<UploadConfigResult>() {
                @Override
                protected void onSuccess(UploadConfigResult uploadConfigResult) {
                    super.onSuccess(uploadConfigResult);
                    // Only code 0 counts as success; any other code goes through onFailure, so the
                    // callback gets null.
                    if (uploadConfigResult.getCode() == 0) {
                        token = uploadConfigResult.getToken();
                        uuidsType = resourceType;
                        pictureUuids.clear();
                        pictureUuids.addAll(uploadConfigResult.getUuids());
                        // Stack.pop takes the last element added, so uuids are handed out in
                        // reverse order of the returned list.
                        callback.returnUuid(pictureUuids.pop());
                    } else {
                        onFailure(uploadConfigResult);
                    }
                }

                @Override
                protected void onFailure(GenericResult genericResult) {
                    super.onFailure(genericResult);
                    callback.returnUuid(null);
                }
            });
        }
        else{
            callback.returnUuid(pictureUuids.pop());
        }
    }


    public static String getPictureAccessUrl(String picture, PictureSize pictureSize){
        String url;
        if(TextUtils.isEmpty(picture)){
            url = "";
        }
        else if (picture.startsWith("http://") || picture.startsWith("https://")) {
            url = picture;
        }
        else{
            int screenSize;
            switch (pictureSize){
                // With a screen width of 1080, MINI gives 270, SMALL 540, MEDIUM 1080 and LARGE
                // 1620.
                case MINI:
                    screenSize = AppConfig.getScreenWidth()/4;
                    break;
                case SMALL:
                    screenSize = AppConfig.getScreenWidth()/2;
                    break;
                case MEDIUM:
                    screenSize = AppConfig.getScreenWidth();
                    break;
                case LARGE:
                    screenSize = (int)(AppConfig.getScreenWidth() * 1.5);
                    break;
                default:
                    screenSize = AppConfig.getScreenWidth();
                    break;
            }
            // Height 0 leaves only the width limit, and mode 2 is passed as the imageView2 mode.
            url = makePictureAccessUrl(AppConfig.getImageUrl(), picture, screenSize, 0 ,2);
        }
        return url;
    }


    private static String makePictureAccessUrl(String domain, String key, int width, int height, int mode){
        StringBuilder url;
        if(domain.startsWith("http")){
            url = new StringBuilder();
        }
        else{
            url = new StringBuilder("http://");
        }
        url = url.append(domain).append("/").append(key);
        url = url.append("?");
        url = url.append("imageView2/").append(mode);
        url = url.append("/q/").append(80).append("/");
        if(width > 0){
            url = url.append("w/").append(width);
        }
        if(height > 0){
            url = url.append("h/").append(height);
        }

        return url.toString();
    }


    /**
     * Receives the next uuid, or null when the uploadConfig request fails.
     */
    public interface GetQiNiuUploadUuidCallback{
        void returnUuid(String uuid);
    }



}

package com.lorvimex.mmxqq.model;

import android.net.Uri;

/**
 * A chosen photo of the upload grid; uuid is set once the upload has succeeded.
 */
public class ImageUploadModel {
    private Uri uri;
    private String uuid;
    private boolean uploading;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isUploading() {
        return uploading;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }
}

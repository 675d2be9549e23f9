package com.lorvimex.mmxqq.activity;

import com.yalantis.ucrop.UCropActivity;

/**
 * uCrop's crop screen under the name GetPhotoUtils.cropPhoto starts.
 */
public class CropImageActivity extends UCropActivity {
}

// Stand-in for the Umeng share / third-party sign-in SDK, which is not served: only the members the app calls.
package com.umeng.socialize;

import com.umeng.socialize.media.UMImage;

public class ShareContent {
    public String mText;
    public String mTitle;
    public String mTargetUrl;
    public UMImage mMedia;
}

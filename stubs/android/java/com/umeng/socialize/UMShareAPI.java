// Stand-in for the Umeng share / third-party sign-in SDK, which is not served: only the members the app calls.
// doOauthVerify answers like a sign-in service: access_token plus the account id (openid for WeChat, uid otherwise).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    /** Whether the share clients count as installed. */
    public static boolean sInstalled = true;
    /** The account the sign-in service answers with. */
    public static String sAccountId = "10001";

    private static UMShareAPI sInstance;

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return sInstalled;
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = new HashMap<>();
        data.put("access_token", "token_" + platform.name().toLowerCase() + "_" + sAccountId);
        data.put("expires_in", "7776000");
        data.put(platform == SHARE_MEDIA.WEIXIN ? "openid" : "uid", sAccountId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 0, data);
            }
        });
    }

    public void HandleQQError(Activity activity, int requestCode, UMAuthListener listener) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

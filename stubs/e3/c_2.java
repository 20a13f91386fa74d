/*
 * Stand-in for the WeChat SDK's API (a sign-in and billing service, not rebuilt), under the name the app uses.
 * WeChat counts as installed when the package com.tencent.mm is; a request is sent to it as an Intent that
 * carries the app id and the request.
 */
package e3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class c_2 {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private final Context context;
    private String appId;

    c_2(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    // whether WeChat is installed
    public boolean a() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // registers the app with WeChat
    public void d(String appId) {
        this.appId = appId;
    }

    // sends a request to WeChat; answers whether it was sent
    public boolean c(WeChatRequest request) {
        if (!a()) {
            return false;
        }
        context.startActivity(new Intent().setPackage(WECHAT_PACKAGE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("appId", appId)
                .putExtra("request", request));
        return true;
    }
}

/*
 * Stand-in for the QQ SDK's entry point (a sign-in service, not rebuilt).
 * There is no QQ app here: login() starts the sign-in as an activity for result, and the answer comes back
 * through the activity's onActivityResult as the QQ app's would, an Intent whose extra EXTRA_RESPONSE is
 * the JSON {openid, access_token, expires_in}; onActivityResultData() hands that answer to the listener.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private static final int REQUEST_LOGIN = 11101;
    public static final String EXTRA_RESPONSE = "response";

    private final String appId;
    private QQToken token = new QQToken();

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return token.openId != null && token.accessToken != null && System.currentTimeMillis() < token.expiresAt;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent().setPackage("com.tencent.mobileqq").putExtra("appId", appId).putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }

    // false when the result is not a sign-in answer
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
            return true;
        }
        String response = data == null ? null : data.getStringExtra(EXTRA_RESPONSE);
        JSONObject json;
        try {
            json = new JSONObject(response == null ? "" : response);
        } catch (JSONException e) {
            listener.onError(new UiError("unreadable sign-in answer: " + response));
            return true;
        }
        listener.onComplete(json);
        return true;
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
        token.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public QQToken getQQToken() {
        return token;
    }

    public String getOpenId() {
        return token.openId;
    }

    public void logout(Context context) {
        token = new QQToken();
    }
}

/*
 * Stand-in for the QQ SDK's user-info call (a sign-in service, not rebuilt).
 * There is no QQ server: the signed-in user's profile is made from the token's openId.
 */
package com.tencent.connect;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (token.openId == null || token.accessToken == null) {
            listener.onError(new UiError("not signed in"));
            return;
        }
        JSONObject info = new JSONObject();
        try {
            info.put("nickname", "QQ用户" + token.openId);
            info.put("figureurl_qq_1", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(info);
    }
}

/*
 * Stand-in for the QQ SDK's entry point (a sign-in service, not rebuilt), under the name the app uses.
 * There is no QQ app here: g() starts the sign-in as an activity for result, and the answer comes back
 * through the activity's onActivityResult as the QQ app's would, an Intent whose extra EXTRA_RESPONSE is
 * the JSON {openid, access_token, expires_in}; i() hands that answer to the listener.
 */
package m3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import w2.b_2;

public class c_2 {
    private static final int REQUEST_LOGIN = 11101;
    public static final String EXTRA_RESPONSE = "response";

    private final String appId;
    private b_2 token = new b_2();

    private c_2(String appId) {
        this.appId = appId;
    }

    public static c_2 b(String appId, Context context) {
        return new c_2(appId);
    }

    // whether a signed-in, unexpired session is held
    public boolean f() {
        return token.openId != null && token.accessToken != null && System.currentTimeMillis() < token.expiresAt;
    }

    // starts the QQ sign-in
    public void g(Activity activity, String scope, m3.b_2 listener) {
        Intent intent = new Intent().setPackage("com.tencent.mobileqq").putExtra("appId", appId).putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }

    // hands a sign-in answer to the listener; false when the result is not one
    public static boolean i(int requestCode, int resultCode, Intent data, m3.b_2 listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.a();
            return true;
        }
        String response = data == null ? null : data.getStringExtra(EXTRA_RESPONSE);
        JSONObject json;
        try {
            json = new JSONObject(response == null ? "" : response);
        } catch (JSONException e) {
            listener.b(new d_2("unreadable sign-in answer: " + response));
            return true;
        }
        listener.c(json);
        return true;
    }

    public void k(String openId) {
        token.openId = openId;
    }

    public void j(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
        token.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public b_2 e() {
        return token;
    }

    public String d() {
        return token.openId;
    }

    // signs out
    public void h(Context context) {
        token = new b_2();
    }
}

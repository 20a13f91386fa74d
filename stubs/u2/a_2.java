/*
 * Stand-in for the QQ SDK's user-info call (a sign-in service, not rebuilt), under the name the app uses.
 * There is no QQ server: the signed-in user's profile is made from the token's openId.
 */
package u2;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import m3.b_2;
import m3.d_2;

public class a_2 {
    private final w2.b_2 token;

    public a_2(Context context, w2.b_2 token) {
        this.token = token;
    }

    public void i(b_2 listener) {
        if (token.openId == null || token.accessToken == null) {
            listener.b(new d_2("not signed in"));
            return;
        }
        JSONObject info = new JSONObject();
        try {
            info.put("nickname", "QQ用户" + token.openId);
            info.put("figureurl_qq_1", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.c(info);
    }
}

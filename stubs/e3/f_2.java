/*
 * Stand-in for the WeChat SDK's API factory (a sign-in and billing service, not rebuilt), under the name the app uses.
 */
package e3;

import android.content.Context;

public class f_2 {
    public static c_2 a(Context context, String appId) {
        return new c_2(context, appId);
    }
}

/*
 * Stand-in for the WeChat SDK's pay request (a billing service, not rebuilt), under the name the app uses.
 */
package d3;

import android.text.TextUtils;

import e3.WeChatRequest;

public class b_2 extends WeChatRequest {
    public String c; // appId
    public String d; // partnerId
    public String e; // prepayId
    public String f; // nonceStr
    public String g; // timeStamp
    public String h; // package
    public String i; // sign

    // whether every field is set
    public boolean a() {
        for (String value : new String[]{c, d, e, f, g, h, i}) {
            if (TextUtils.isEmpty(value)) {
                return false;
            }
        }
        return true;
    }
}

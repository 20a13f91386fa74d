/*
 * Stand-in for the WeChat SDK's sign-in request (a sign-in service, not rebuilt), under the name the app uses.
 */
package c3;

import e3.WeChatRequest;

public class c_2 extends WeChatRequest {
    public String c; // scope
    public String d; // state
}

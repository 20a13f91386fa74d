/*
 * Stand-in for the QQ SDK's token (a sign-in service, not rebuilt).
 */
package com.tencent.connect.auth;

public class QQToken {
    public String openId;
    public String accessToken;
    public long expiresAt;

    @Override
    public String toString() {
        return "QQ token of " + openId + ", expires at " + expiresAt;
    }
}

/*
 * Stand-in for the QQ SDK's token (a sign-in service, not rebuilt), under the name the app uses.
 */
package w2;

public class b_2 {
    public String openId;
    public String accessToken;
    public long expiresAt;

    @Override
    public String toString() {
        return "QQ token of " + openId + ", expires at " + expiresAt;
    }
}

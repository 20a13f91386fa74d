/*
 * Stand-in for the QQ SDK's error (a sign-in service, not rebuilt), under the name the app uses.
 */
package m3;

public class d_2 {
    public final String b; // message

    public d_2(String message) {
        b = message;
    }

    @Override
    public String toString() {
        return "QQ error: " + b;
    }
}

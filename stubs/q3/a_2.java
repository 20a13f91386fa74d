/*
 * Stand-in for a small utility library's application-context getter: answers the running app's context.
 */
package q3;

import android.app.ActivityThread;
import android.content.Context;

public class a_2 {
    public static Context a() {
        return ActivityThread.currentApplication();
    }
}

/*
 * launch starts the activity, then for each step runs play, settle and report in that order, so
 * every report sees the finished effects of its step. report keeps counts of the log entries and
 * toasts, and the dialog text, that it has already printed, and prints only what is new. The
 * static helpers, for waiting, reading logs, logging in and reading the stored session, are shared
 * with the other tests, which import them.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: launches AppActivity as Android's launcher does, then plays the game's and the user's part
 * step by step, as given in -Dsteps="click(tv_ok);getadapt();setAppNameShow()":
 * click(id) taps a view of the showing dialog, back() presses the back key, allow() lets the permissions
 * asked for, qqSignIn(openId) signs in in the QQ sign-in started for result, and any other step calls
 * AppActivity's static method of that name with string arguments, as jsb.reflection.callStaticMethod does.
 * After each step it waits for the background work and prints what the game and the user see.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    /**
     * Only these log tags are printed; entries under any other tag still move logsSeen forward but
     * are not shown.
     */
    private static final List<String> SHOWN_TAGS = Arrays.asList("JSBridge", "RedApi", "MobclickAgent", "UMConfigure", "msp", "SendMailUtil");
    /**
     * What has already been reported, so each report prints only what changed since the one
     * before.
     */
    private int logsSeen;
    private int toastsSeen;
    private String dialogSeen;

    @Test
    public void launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, launcher).setup().get();
        report(activity);
        // With no -Dsteps, the split yields one empty string, and ";;" or spaces yield blank
        // steps; both are skipped, so only the launch is reported.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + step.trim());
            play(activity, step.trim());
            settle();
            report(activity);
        }
    }

    private static void play(AppActivity activity, String step) throws Exception {
        // A step needs '(' and ')'. For example, "getadapt()" gives the name getadapt and no
        // arguments, while a bare "getadapt" makes substring throw an index error.
        String name = step.substring(0, step.indexOf('(')).trim();
        String inside = step.substring(step.indexOf('(') + 1, step.lastIndexOf(')')).trim();
        // The -1 limit keeps empty trailing arguments, so "f(a,)" gives ["a", ""]. An argument
        // can't hold a comma, since every comma splits.
        String[] args = inside.isEmpty() ? new String[0] : inside.split(",", -1);
        for (int i = 0; i < args.length; i++) {
            args[i] = args[i].trim();
        }
        if (name.equals("click")) {
            // The id name is resolved at run time. An unknown name gives 0, findViewById then
            // returns null, and the click fails with a NullPointerException.
            int id = activity.getResources().getIdentifier(args[0], "id", activity.getPackageName());
            ShadowDialog.getLatestDialog().findViewById(id).performClick();
        } else if (name.equals("back")) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (name.equals("allow")) {
            // Grants exactly what the app last asked for, so allow() must come after a step that
            // made a request.
            shadowOf(activity.getApplication()).grantPermissions(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        } else if (name.equals("qqSignIn")) {
            // A sign-in answer for the given openId, with a token derived from it and an
            // expires_in of 7776000 seconds, which is 90 days.
            String answer = "{\"openid\":\"" + args[0] + "\",\"access_token\":\"token-" + args[0] + "\",\"expires_in\":\"7776000\"}";
            // Takes the sign-in an earlier step started for result and returns RESULT_OK with the
            // answer under Tencent.EXTRA_RESPONSE, as QQLoginTest does.
            Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_RESPONSE, answer));
        } else {
            Class<?>[] types = new Class<?>[args.length];
            Arrays.fill(types, String.class);
            // getMethod finds only public methods whose parameters are exactly args.length
            // Strings. For example, "localbaocun(a.png, x)" looks up localbaocun(String, String).
            // invoke with a null target works only for static methods.
            Method method = AppActivity.class.getMethod(name, types);
            method.invoke(null, (Object[]) args);
        }
    }

    /** Waits for the threads the app started and runs what they handed to the main thread. */
    static void settle() throws InterruptedException {
        // The loop is bounded by a 10 s deadline and returns without failing when the deadline
        // passes. It repeats because work run on the main thread may start further threads.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            boolean waited = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // A thread made with new Thread() and no name is called Thread-N, so only those
                // unnamed workers are joined, never the calling thread.
                if (thread.getName().startsWith("Thread-") && thread.isAlive() && thread != Thread.currentThread()) {
                    // join(0) would wait forever, so the wait is at least 1 ms and never runs past
                    // the deadline.
                    thread.join(Math.max(1, deadline - System.currentTimeMillis()));
                    waited = true;
                }
            }
            ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
            // Finished once a pass found no live worker and nothing queued on the main looper;
            // otherwise the queued main-thread work is run and the loop checks again.
            if (!waited && mainLooper.isIdle()) {
                return;
            }
            mainLooper.idle();
        }
    }

    /** What was logged under the tag so far; under "JSBridge", the scripts the app handed to the game. */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Logs in through the game's handshake and answers the session that the app stored. */
    static String logIn(AppActivity activity, String openId) throws InterruptedException {
        AppActivity.locteShakeHands("1", openId, "", openId);
        settle();
        return storedSession(activity);
    }

    /** The server session the app stored, or null. */
    static String storedSession(AppActivity activity) {
        return activity.getSharedPreferences(AppConstants.SP_LOGIN_INFO_NAME, 0).getString(AppConstants.SP_LOGIN_INFO_RED_SESSION_ID, null);
    }

    /** The last script the app handed to the game. */
    static String lastScript() {
        List<String> scripts = logs("JSBridge");
        return scripts.get(scripts.size() - 1);
    }

    /** The user of the last script, which must be a LoginCallBack. */
    static JSONObject loginCallBack() throws JSONException {
        String script = lastScript();
        String prefix = "cc.AndroidCallBack.LoginCallBack('";
        assertTrue(script, script.startsWith(prefix) && script.endsWith("')"));
        // Cuts off the prefix and the closing "')", which is 2 characters, then turns each doubled
        // backslash back into one before parsing.
        return new JSONObject(script.substring(prefix.length(), script.length() - 2).replace("\\\\", "\\"));
    }

    private void report(AppActivity activity) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // subList from logsSeen assumes the log was not cleared since the last report; a
        // ShadowLog.clear() in between would make it throw.
        for (ShadowLog.LogItem item : logs.subList(logsSeen, logs.size())) {
            if (SHOWN_TAGS.contains(item.tag)) {
                System.out.println("  " + item.tag + ": " + item.msg);
            }
        }
        logsSeen = logs.size();
        if (ShadowToast.shownToastCount() > toastsSeen) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        toastsSeen = ShadowToast.shownToastCount();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String texts = dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : null;
        // Prints the dialog only when its text changed, and prints "dialog closed" once when a
        // shown dialog goes away.
        if (texts != null && !texts.equals(dialogSeen)) {
            System.out.println("  dialog: " + texts);
        } else if (texts == null && dialogSeen != null) {
            System.out.println("  dialog closed");
        }
        dialogSeen = texts;
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("  activity started: " + intent + " " + intent.getExtras());
        }
        if (activity.isFinishing()) {
            System.out.println("  the app is closing");
        }
    }

    private static String texts(View view) {
        // A hidden view and all its children add nothing. A TextView, buttons included, adds
        // "[text] " unless its text is empty, so a title and a message give "[title] [message] ".
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() == 0 ? "" : "[" + text + "] ";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}

/*
 * Drives AppActivity under Robolectric and checks what it shows, stores and starts, and what it
 * hands the game. Every test builds its own activity with start and reads the app's output from
 * ShadowLog through AppLauncher.logs. Entries under "JSBridge" are scripts sent to the game, and
 * entries under "MobclickAgent" and "UMConfigure" are analytics calls. Robolectric resets
 * preferences, logs, dialogs and toasts between tests, so each test begins as a first install.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.AppLauncher.logs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.tongqu.ptu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * The two storage permissions in the order the save path requests them; assertArrayEquals
     * compares the order too.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private static AppActivity start() {
        // setup() runs create, start, post-create and resume and makes the window visible, so the
        // agreement dialog is already showing when this returns.
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static String picture(AppActivity activity) throws Exception {
        // Writes an 8x8 PNG into the cache directory and returns its path; the pixels don't
        // matter, only that the app can decode the file and save it again as a JPEG.
        File file = new File(activity.getCacheDir(), "drawing.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * On the first start the two links swap the dialog's title and text, and analytics stay off
     * until the user agrees. Agreeing closes the dialog, counts one boot and starts analytics with
     * event 100.
     */
    @Test
    public void firstStartAsksForAgreementAndLaterStartsDoNot() {
        AppActivity activity = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(R.id.tv_title);
        TextView content = dialog.findViewById(R.id.tv_content);
        assertEquals(activity.getString(R.string.summary), content.getText().toString());
        dialog.findViewById(R.id.useragreement).performClick();
        assertEquals(activity.getString(R.string.title_useragreement), title.getText().toString());
        assertEquals(activity.getString(R.string.useragreement_content), content.getText().toString());
        dialog.findViewById(R.id.privacy).performClick();
        assertEquals(activity.getString(R.string.title_privacy), title.getText().toString());
        assertEquals(activity.getString(R.string.privacy_content), content.getText().toString());
        // There is no UMConfigure entry yet, so analytics have not started before consent.
        assertTrue(logs("UMConfigure").isEmpty());

        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, SettingsValus.getValusInt(activity, "boot_count", 0));
        assertEquals(1, logs("UMConfigure").size());
        assertTrue(logs("MobclickAgent").contains("event 100 " + buriedPointMap()));

        ShadowLog.clear();
        // Counting the shown dialogs before the second start proves that the second start shows
        // none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        start();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // The log was cleared above, so this single entry comes from the second start, which sets
        // up analytics at once without asking.
        assertEquals(1, logs("UMConfigure").size());
        assertTrue(logs("MobclickAgent").contains("event 100 " + buriedPointMap()));
    }

    /**
     * Refusing finishes the activity and leaves boot_count at its default of 0, so a refusal is
     * not counted as a boot.
     */
    @Test
    public void refusingTheAgreementClosesTheApp() {
        AppActivity activity = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(0, SettingsValus.getValusInt(activity, "boot_count", 0));
    }

    /**
     * Each getter hands the game exactly one script, in call order. Texts go in single quotes, the
     * ad flag goes as a bare boolean, and the other flags go as '1' on a fresh install.
     */
    @Test
    public void textsAndFlagsReachTheGame() {
        AppActivity activity = start();
        AppActivity.setAppNameShow();
        AppActivity.setAppYueduShow();
        AppActivity.setAppYhxyShow();
        AppActivity.setAppYszcShow();
        AppActivity.setGuanggaoShow();
        AppActivity.getLockState();
        AppActivity.getvipCountDown();
        AppActivity.getSatisfied();
        AppActivity.getSatisfied1();
        AppActivity.getHandPainted();
        assertEquals(Arrays.asList(
                "cc.AndroidCallBack.GetAppNameShow('" + activity.getString(R.string.app_name) + "')",
                "cc.AndroidCallBack.GetAppYueduShow('" + activity.getString(R.string.app_yuedu) + "')",
                "cc.AndroidCallBack.GetAppYhxyShow('" + activity.getString(R.string.app_yhxy) + "')",
                "cc.AndroidCallBack.GetAppYszcShow('" + activity.getString(R.string.app_yszc) + "')",
                "cc.AndroidCallBack.GetGuanggaoShow(true)",
                "cc.AndroidCallBack.GetLockStateCall('1')",
                "cc.AndroidCallBack.getvipCountDown('1')",
                "cc.AndroidCallBack.getSatisfied('1')",
                "cc.AndroidCallBack.getSatisfied1('1')",
                "cc.AndroidCallBack.getHandPainted('1')"), logs("JSBridge"));
    }

    /**
     * The default qualifiers give a phone-sized screen, which is reported as '1'; the "large"
     * qualifier in the next test makes it '0'.
     */
    @Test
    public void aPhoneIsOne() {
        start();
        AppActivity.getadapt();
        assertEquals(Collections.singletonList("cc.AndroidCallBack.getadaptCallBack('1')"), logs("JSBridge"));
    }

    @Test
    @Config(qualifiers = "large")
    public void aTabletIsZero() {
        start();
        AppActivity.getadapt();
        assertEquals(Collections.singletonList("cc.AndroidCallBack.getadaptCallBack('0')"), logs("JSBridge"));
    }

    /**
     * GetGoodevaluate starts the market link without checking, since it succeeds here with no
     * resolver. GetGoodevaluatee first looks for an app that can open the link; when there is none
     * it shows a toast and starts nothing.
     */
    @Test
    public void ratingOpensTheMarketOrSaysThereIsNone() {
        AppActivity activity = start();
        Uri market = Uri.parse("market://details?id=com.tongqu.ptu");
        AppActivity.GetGoodevaluate("rate");
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getData());

        AppActivity.GetGoodevaluatee(activity);
        assertEquals("您的手机没有安装Android应用市场", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registering a ResolveInfo for this exact VIEW intent makes the package manager report a
        // market app.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), new ResolveInfo());
        AppActivity.GetGoodevaluatee(activity);
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getData());
    }

    /**
     * The back press is consumed on ACTION_DOWN with no script. Only the release sends
     * gameBackCall, and the activity stays open.
     */
    @Test
    public void theBackKeyGoesToTheGameOnRelease() {
        AppActivity activity = start();
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(logs("JSBridge").isEmpty());
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(Collections.singletonList("cc.AndroidCallBack.gameBackCall()"), logs("JSBridge"));
        assertFalse(activity.isFinishing());
    }

    /**
     * Without the storage grant, the call only requests both permissions and writes nothing. After
     * the grant, the same call saves exactly one .jpg in the folder under external storage.
     */
    @Test
    public void savingAPictureAsksForStorageFirstThenSavesAJpeg() throws Exception {
        AppActivity activity = start();
        String picture = picture(activity);
        File folder = new File(Environment.getExternalStorageDirectory(), "Boohee");
        AppActivity.localbaocun(picture, "drawing");
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(folder.exists());

        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        AppActivity.localbaocun(picture, "drawing");
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        assertTrue(saved[0].length() > 0);
    }

    /**
     * Sharing saves the picture under the given name plus .jpg in a folder under external storage,
     * then wraps an ACTION_SEND that carries that file's Uri in a chooser.
     */
    @Test
    public void sharingAPictureSavesItAndOpensTheChooser() throws Exception {
        AppActivity activity = start();
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        AppActivity.localshare(picture(activity), "shared");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        File shared = new File(Environment.getExternalStorageDirectory(), "renji/shared.jpg");
        assertEquals(Uri.fromFile(shared), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(shared.length() > 0);
    }

    @Test
    public void analyticsFollowsThePagesAndTheGamesEvents() {
        // setup() resumes the activity, so the resume entry comes first and the game's event lands
        // between it and the pause.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity.setBuriedPoint("1005");
        controller.pause();
        assertEquals(Arrays.asList("resume AppActivity", "event 1005 " + buriedPointMap(), "pause AppActivity"), logs("MobclickAgent"));
    }

    /**
     * Builds the BRAND/MODEL map the app attaches to events. The tests compare it as text with
     * toString, so they also rely on the app's map listing the two entries in this HashMap's
     * order.
     */
    private static String buriedPointMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("BRAND", Build.BRAND);
        map.put("MODEL", Build.MODEL);
        return map.toString();
    }
}

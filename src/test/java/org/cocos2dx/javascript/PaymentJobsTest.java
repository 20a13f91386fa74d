/*
 * Exercises AppActivity's pay jobs and WeChat sign-in through the SDK hooks, each test on its own
 * activity made by start. Jobs may finish on other threads, so every call is followed by settle
 * before the test checks toasts, dialogs, started activities or the scripts logged under
 * "JSBridge". Wherever a job needs a stored session, a login through AppLauncher.logIn comes
 * first.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.AppLauncher.lastScript;
import static org.cocos2dx.javascript.AppLauncher.logIn;
import static org.cocos2dx.javascript.AppLauncher.logs;
import static org.cocos2dx.javascript.AppLauncher.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.xlink.redsdk.RedApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaymentJobsTest.GenuineWeChat.class)
public class PaymentJobsTest {
    // The WeChat SDK sends only to a WeChat signed with WeChat's key; the one installed here counts as genuine
    @Implements(className = "com.tencent.mm.opensdk.openapi.WXApiImplComm")
    public static class GenuineWeChat {
        @Implementation
        public static boolean validateAppSignature(Context context, Signature[] signatures, boolean check) {
            return true;
        }
    }

    private AppActivity activity;

    @Before
    public void start() throws Exception {
        // a new process: the WeChat API that AppActivity keeps is made anew for this activity
        Field weChatApi = AppActivity.class.getDeclaredField("mIWXApi");
        weChatApi.setAccessible(true);
        // The first null is the target, which is ignored for a static field; the second null
        // clears the field.
        weChatApi.set(null, null);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private void installWeChat() {
        // A package under WeChat's package name with the pay-entry metadata key; installing it
        // turns the install-prompt dialog into a real send in the tests below.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(activity.getPackageManager()).installPackage(weChat);
    }

    private static void assertDialog(String title, String message) {
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(title, dialog.getTitle().toString());
        assertEquals(message, dialog.getMessage().toString());
    }

    /**
     * With no login there is a toast and no order. After a login, the default answer 6001 is
     * logged under "msp" without paySuccess. Only the answer 9000 brings the success toast and
     * paySuccess.
     */
    @Test
    public void aliPayNeedsALoginAndPaysOnlyOn9000() throws Exception {
        AppActivity.getAliPayOrderInfo("1");
        settle();
        assertEquals("充值失败,请检查用户是否已经登录！", ShadowToast.getTextOfLatestToast());

        logIn(activity, "open-a");
        AppActivity.getAliPayOrderInfo("1");
        settle();
        assertTrue(logs("msp").get(0).contains("resultStatus=6001"));
        assertFalse(logs("JSBridge").contains("cc.AndroidCallBack.paySuccess()"));

        PayTask.answerForTests("9000");
        try {
            AppActivity.getAliPayOrderInfo("1");
            settle();
        } finally {
            // Restored in finally, so later tests get 6001 again even when an assertion above
            // fails.
            PayTask.answerForTests("6001");
        }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(logs("JSBridge").contains("cc.AndroidCallBack.paySuccess()"));
    }

    @Test
    public void aVipIsNotChargedAgain() throws Exception {
        // Marks the session just logged in as VIP level 1, so the next order is refused with a
        // toast.
        RedApi.b().setVipLevelForTests(logIn(activity, "open-vip"), 1);
        AppActivity.getAliPayOrderInfo("2");
        settle();
        assertEquals("你已经充值过了", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Without WeChat the job shows an error dialog. With it, the job starts WeChat's activity
     * carrying a PayReq whose fields pass checkArgs, whose prepay id starts with "wx" and whose
     * partner id is WEPAY_PARTNER_ID.
     */
    @Test
    public void weChatPayNeedsWeChatThenSendsTheServersPrepayId() throws Exception {
        logIn(activity, "open-w");
        AppActivity.getWeChatPrePayId("2");
        settle();
        assertDialog("微信支付失败", "请先安装微信");

        installWeChat();
        AppActivity.getWeChatPrePayId("2");
        settle();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        PayReq pay = new PayReq();
        // fromBundle rebuilds the request from the intent extras the SDK packed it into.
        pay.fromBundle(sent.getExtras());
        assertTrue(pay.checkArgs());
        assertTrue(pay.prepayId.startsWith("wx"));
        assertEquals(AppConstants.WEPAY_PARTNER_ID, pay.partnerId);
        assertTrue(logs("xiao").contains("sendReqRet:true"));
    }

    @Test
    public void qrPayHandsTheGameTheCodeUrl() throws Exception {
        logIn(activity, "open-q");
        AppActivity.getcodeCallBack("3");
        settle();
        // The code URL must have the weixin bizpayurl form with a pr value made of word
        // characters, wrapped in codeCallback('...').
        assertTrue(lastScript().matches("cc\\.AndroidCallBack\\.codeCallback\\('weixin://wxpay/bizpayurl\\?pr=\\w+'\\)"));
    }

    /**
     * Without WeChat no activity starts and a dialog says why. With WeChat, a SendAuth request
     * with scope snsapi_userinfo and a state equal to the id in the market link goes out. That
     * second call needs no settle, so the request is started on the calling thread.
     */
    @Test
    public void weChatLoginNeedsWeChatThenSendsTheSignInRequest() throws Exception {
        AppActivity.clikWXLoginBt();
        settle();
        assertDialog("微信登录失败", "请先安装微信");
        assertNull(shadowOf(activity).getNextStartedActivity());

        installWeChat();
        AppActivity.clikWXLoginBt();
        SendAuth.Req signIn = new SendAuth.Req(shadowOf(activity).getNextStartedActivity().getExtras());
        assertEquals("snsapi_userinfo", signIn.scope);
        assertEquals("com.tongqu.ptu", signIn.state);
    }
}

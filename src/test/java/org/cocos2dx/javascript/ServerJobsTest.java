/*
 * Calls AppActivity's static entry points from inside a Robolectric activity, with the in-memory
 * RedApi stub answering as the server. With no engine, it checks two outputs: scripts logged under
 * the JSBridge tag by the bridge stub, and the latest toast. Every call is followed by settle()
 * before anything is read.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.AppLauncher.lastScript;
import static org.cocos2dx.javascript.AppLauncher.logIn;
import static org.cocos2dx.javascript.AppLauncher.loginCallBack;
import static org.cocos2dx.javascript.AppLauncher.logs;
import static org.cocos2dx.javascript.AppLauncher.settle;
import static org.cocos2dx.javascript.AppLauncher.storedSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.xlink.redsdk.RedApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    private AppActivity activity;

    @Before
    public void start() {
        // Setting up the activity runs the Cocos2dxActivity stub's onCreate, which makes this
        // activity the context that Cocos2dxHelper.getActivity() answers.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void theHandshakeLogsInAndTellsTheGame() throws Exception {
        AppActivity.locteShakeHands("1", "open-1", "http://avatar.example/1.png", "Nick");
        settle();
        JSONObject user = loginCallBack();
        assertNotNull(storedSession(activity));
        // The identi handed to the game must be the same session id the activity stored.
        assertEquals(storedSession(activity), user.getString("identi"));
        assertEquals("Nick", user.getString("nickName"));
        assertEquals("http://avatar.example/1.png", user.getString("headimgurl"));
        assertEquals(0, user.getInt("vipLevel"));
        assertEquals(2, user.getInt("rolePlant"));
        assertEquals("open-1", user.getString("openId"));

        AppActivity.change("open-2");
        assertEquals("cc.AndroidCallBack.LoginCallBack('open-2')", lastScript());
    }

    @Test
    public void aPhoneLogsInWithTheCodeItWasSentOnly() throws Exception {
        AppActivity.getNumberphone("13800000000");
        settle();
        String sent = logs("RedApi").get(0);
        // The RedApi stub logs "verification code for <phone>: <code>", so the text after the last
        // space is the six-digit code.
        String code = sent.substring(sent.lastIndexOf(' ') + 1);

        // This picks a code that cannot match: if the sent code is 000000 it tries 111111,
        // otherwise 000000. A wrong code does not remove the stored one, so the right code still
        // works on the next call.
        AppActivity.setCodeCB("13800000000", code.equals("000000") ? "111111" : "000000");
        settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(logs("JSBridge").isEmpty());

        AppActivity.setCodeCB("13800000000", code);
        settle();
        JSONObject user = loginCallBack();
        assertEquals(storedSession(activity), user.getString("identi"));
        assertEquals("3", user.getString("rolePlant"));
        assertEquals("13800000000", user.getString("phoneNum"));
    }

    @Test
    public void theVipCheckAnswersTheSessionsLevelByType() throws Exception {
        String sessionId = logIn(activity, "open-v");
        AppActivity.checkVipCallBack(sessionId, "1");
        settle();
        // Both checks answer '0' because the stub's users start with vipLevel 0. Type 1 and type 2
        // only choose which callback the game gets.
        assertEquals("cc.AndroidCallBack.fistProofreadCall('0')", lastScript());
        AppActivity.checkVipCallBack(sessionId, "2");
        settle();
        assertEquals("cc.AndroidCallBack.checkVipCall('0')", lastScript());

        AppActivity.checkVipCallBack("no-such-session", "1");
        settle();
        assertEquals("系统错误，请稍后重试!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInterruptedCommandIsANetworkError() throws Exception {
        // a() hands out handles in rising order and uses one up itself, so a()+1 is the next
        // handle given out. The stub answers null for that handle, and the handshake has to show
        // it as a network error.
        RedApi.b().interruptCommand(RedApi.b().a() + 1);
        AppActivity.locteShakeHands("1", "open-n", "", "N");
        settle();
        assertEquals("登录失败，请检查网络连接，然后重试!", ShadowToast.getTextOfLatestToast());
        assertTrue(logs("JSBridge").isEmpty());
    }
}

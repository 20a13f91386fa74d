/*
 * Answers the QQ sign-in that clikQQLoginBt starts for result, then checks what reaches the game
 * and the stored login info. answerSignIn plays the user's part: it starts the sign-in, returns
 * the given result code and data, and waits with settle for the work that follows.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.AppLauncher.loginCallBack;
import static org.cocos2dx.javascript.AppLauncher.logs;
import static org.cocos2dx.javascript.AppLauncher.settle;
import static org.cocos2dx.javascript.AppLauncher.storedSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QQLoginTest {
    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private void answerSignIn(int resultCode, Intent data) throws InterruptedException {
        AppActivity.clikQQLoginBt();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, resultCode, data);
        settle();
    }

    /**
     * A successful sign-in first sends pullLoding. It then sends a LoginCallBack whose user has
     * rolePlant "2", the QQ openid, the stored session as identi, and the nickname that is also
     * saved in the login-info preferences.
     */
    @Test
    public void aQqSignInLogsInToTheServer() throws Exception {
        String answer = "{\"openid\":\"qq-1\",\"access_token\":\"token-1\",\"expires_in\":\"7776000\"}";
        answerSignIn(Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_RESPONSE, answer));
        assertEquals("cc.AndroidCallBack.pullLoding()", logs("JSBridge").get(0));
        JSONObject user = loginCallBack();
        assertEquals("2", user.getString("rolePlant"));
        assertEquals("qq-1", user.getString("openId"));
        assertEquals(storedSession(activity), user.getString("identi"));
        assertEquals(user.getString("nickName"), activity.getSharedPreferences(AppConstants.SP_LOGIN_INFO_NAME, 0).getString(AppConstants.SP_LOGIN_INFO_RED_NICK_NAME, null));
    }

    /**
     * A cancelled sign-in sends the game nothing and stores no session.
     */
    @Test
    public void aCancelledQqSignInLogsNobodyIn() throws Exception {
        answerSignIn(Activity.RESULT_CANCELED, null);
        assertTrue(logs("JSBridge").isEmpty());
        assertNull(storedSession(activity));
    }
}

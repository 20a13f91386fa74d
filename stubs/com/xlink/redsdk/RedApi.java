/*
 * Stand-in for RedApi, the client of the app's own account and order server (no registry serves it, and the
 * server is not rebuilt). It keeps users, sessions, verification codes and orders in memory and answers each
 * command as the JSON {"errCode":N,"cmdResult":{...}}, or null when the command's handle was interrupted.
 * There is no SMS here: a verification code is logged under the tag "RedApi". Users start unpaid.
 */
package com.xlink.redsdk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class RedApi {
    private static final String TAG = "RedApi";
    private static final int OK = 0;
    private static final int ERR_BAD_REQUEST = -1;
    private static final int ERR_NO_SESSION = -3;
    private static final int ERR_NO_GOODS = -4;
    private static final int ERR_ALREADY_VIP = -12;
    private static final int ERR_WRONG_CODE = -17;
    private static final List<String> GOODS = Arrays.asList("201900000001", "201900000002", "201900000003");
    private static final RedApi INSTANCE = new RedApi();

    private static class User {
        String avatar;
        String nickName;
        int vipLevel;
    }

    private final SecureRandom random = new SecureRandom();
    private final Set<Integer> interrupted = new HashSet<Integer>();
    private final Map<String, User> users = new HashMap<String, User>();
    private final Map<String, User> sessions = new HashMap<String, User>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private int lastHandle;

    public static RedApi b() {
        return INSTANCE;
    }

    // a new command handle
    public synchronized int a() {
        return ++lastHandle;
    }

    public synchronized void interruptCommand(int handle) {
        interrupted.add(handle);
    }

    // makes the session's user VIP: for tests only, as no payment reaches this server
    public synchronized void setVipLevelForTests(String sessionId, int vipLevel) {
        sessions.get(sessionId).vipLevel = vipLevel;
    }

    public synchronized String execCommand(int handle, String request) {
        if (interrupted.remove(handle)) {
            return null;
        }
        JSONObject result = new JSONObject();
        int errCode;
        try {
            errCode = exec(new JSONObject(request), result);
        } catch (JSONException e) {
            errCode = ERR_BAD_REQUEST;
        }
        try {
            return new JSONObject().put("errCode", errCode).put("cmdResult", result).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private int exec(JSONObject request, JSONObject result) throws JSONException {
        String cmd = request.getString("cmd");
        if (cmd.equals("login")) {
            return login(request.getInt("type") + ":" + request.getString("openId"),
                    request.optString("avatar"), request.optString("nickName"), result);
        }
        if (cmd.equals("getVerificationCode")) {
            String phoneNum = request.getString("phoneNum");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phoneNum, code);
            Log.i(TAG, "verification code for " + phoneNum + ": " + code);
            return OK;
        }
        if (cmd.equals("checkVerificationCode")) {
            String phoneNum = request.getString("phoneNum");
            if (!request.getString("code").equals(codes.get(phoneNum))) {
                return ERR_WRONG_CODE;
            }
            codes.remove(phoneNum);
            return login("phone:" + phoneNum, "", phoneNum, result);
        }
        User user = sessions.get(request.optString("sessionId"));
        if (user == null) {
            return ERR_NO_SESSION;
        }
        if (cmd.equals("userInfo")) {
            result.put("vipLevel", user.vipLevel);
            return OK;
        }
        String goodsId = request.optString("goodsId");
        if (!GOODS.contains(goodsId)) {
            return ERR_NO_GOODS;
        }
        if (user.vipLevel > 0) {
            return ERR_ALREADY_VIP;
        }
        String orderId = UUID.randomUUID().toString().replace("-", "");
        if (cmd.equals("genAliPayOrder")) {
            result.put("orderString", "out_trade_no=" + orderId + "&goods_id=" + goodsId);
        } else if (cmd.equals("genWeChatPrePayId")) {
            String prepayId = "wx" + orderId;
            String nonceStr = request.getString("nonce_str");
            result.put("prepay_id", prepayId);
            result.put("nonce_str", nonceStr);
            result.put("sign", md5("noncestr=" + nonceStr + "&prepayid=" + prepayId + "&timestamp=" + request.getString("timestamp")));
        } else if (cmd.equals("genWeChatNativeOrder")) {
            result.put("code_url", "weixin://wxpay/bizpayurl?pr=" + orderId);
        } else {
            return ERR_BAD_REQUEST;
        }
        return OK;
    }

    private int login(String key, String avatar, String nickName, JSONObject result) throws JSONException {
        User user = users.get(key);
        if (user == null) {
            user = new User();
            users.put(key, user);
        }
        user.avatar = avatar;
        user.nickName = nickName;
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, user);
        result.put("sessionId", sessionId);
        result.put("avatar", user.avatar);
        result.put("nickName", user.nickName);
        result.put("vipLevel", user.vipLevel);
        return OK;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

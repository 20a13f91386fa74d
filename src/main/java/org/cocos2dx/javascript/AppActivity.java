/*
 * Bridges a Cocos2d-x JavaScript game and Android services. Static methods called from JS start QQ
 * or WeChat login, phone verification, VIP checks, WeChat or Alipay payment, image saving and
 * sharing, feedback mail and store rating, and they answer by evaluating cc.AndroidCallBack
 * functions on the GL thread. Network commands go through RedApi on short-lived worker threads,
 * which report failures or payment progress as message ids to the static MsgHandler, and that
 * handler runs handleMsg on the main thread. The static state (currentActivity, mHandler, SDK
 * clients, pay results) is set in onCreate and must exist before any JS call. A login saves a
 * session id in SharedPreferences, and later payment, order and VIP commands read it from there.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tongqu.ptu.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.xlink.redsdk.RedApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.javascript.email.SendMailUtil;
import org.cocos2dx.javascript.email.ShareUtils;
import org.cocos2dx.javascript.util.AliPayResult;
import org.cocos2dx.javascript.util.ITencentLoginListener;
import org.cocos2dx.javascript.widgets.ActivityLifecycleHelper;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the Cocos2d-x GL view, forwards every lifecycle callback to SDKWrapper, and holds the
 * static bridge entry points that JS calls by name.
 */
public class AppActivity extends Cocos2dxActivity {
    private static String[] PERMISSIONS_STORAGE = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final String TAG = "ssss";
    /**
     * Assigned at the end of onCreate. Nearly every static entry point dereferences it, so
     * onCreate must have completed on the task-root instance before JS calls in.
     */
    private static AppActivity currentActivity = null;
    /**
     * Created lazily by the first WeChat login or pay call and reused after that. Only
     * clikWXLoginBt registers the app id when it creates the instance.
     */
    private static IWXAPI mIWXApi = null;
    /**
     * Created on the first QQ login click. initQQOpenIdAndToken later gives it the openid and
     * access token that getQQUserInfo needs.
     */
    private static Tencent mTencent;
    /**
     * Built in onCreate on the main thread, so messages sent from worker threads are handled on
     * the main thread.
     */
    private static MsgHandler mHandler = null;
    /**
     * Holds the last prepay-id worker. A new request interrupts its RedApi command and joins it
     * first, so at most one prepay request runs at a time.
     */
    private static Thread mGetWechatPrePayIdCmdThread = null;
    /**
     * Holds the last Alipay order worker, interrupted and joined the same way before a new one
     * starts.
     */
    private static Thread mGetAliPayOrderInfoCmdThread = null;
    /**
     * Shared by both payment paths. Each new payment request overwrites it, so an interrupt always
     * targets the command handle that was issued most recently.
     */
    private static int mCmdHandle = 0;
    /**
     * Told about a successful login in handleMsg, and only when it is non-null.
     */
    private ITencentLoginListener mTencentLoginListener;
    /**
     * Count of accepted consent dialogs, persisted through SettingsValus under "boot_count". The
     * value 0 means the dialog is shown on this launch.
     */
    private int boot_count;
    private s2.a_2 mLoadService;
    /**
     * Sent to JS as an unquoted boolean literal by setGuanggaoShow.
     */
    private static boolean isguangao = true;
    /**
     * Written by the Alipay worker thread before it posts the success message. handleMsg reads it
     * on the main thread to start the payment.
     */
    private static String mAliPayOrderString;
    /**
     * This field, the sign and the nonce below are filled together from one successful server
     * reply, and startWeChatPay then reads them.
     */
    private static String mWechatPayPrepayId;
    private static String mWechatPaySign;
    /**
     * Set by the prepay worker before it sends its request, so the timestamp signed by the server
     * is the same one later put in the PayReq.
     */
    private static String mWechatPayTimestamp;
    private static String mWechatPayNonceStr;
    /**
     * These constants each hold 1 and are passed to JS as quoted strings by the matching get*
     * bridge methods.
     */
    private static final int ifSatisfied = 1;
    private static final int ifSatisfied1 = 1;
    private static final int Hand_Painted = 1;
    private static final int vipCountDown = 1;
    private static final int VIP_LOCK_CONTENT = 1;

    /**
     * Message ids 0–5 report login results. They are constant variables, so handleMsg can use them
     * as switch labels.
     */
    private final int MSG_ID_LOGIN_SUCCESS = 0;
    private final int MSG_ID_LOGIN_FAIL_NETWORK_ERROR = 1;
    private final int MSG_ID_LOGIN_FAIL_SYS_BUSY = 2;
    private final int MSG_ID_LOGIN_FAIL_NO_PERMISSION = 3;
    private final int MSG_ID_LOGIN_FAIL_SYS_ERROR = 4;
    private final int MSG_ID_LOGIN_FAIL_PARAM_ERROR = 5;

    /**
     * Message ids 6–11 report payment-command results. They continue the numbering after the login
     * ids so that no two cases share a value.
     */
    private final int MSG_ID_GET_WECHAT_PREPAY_ID_SUCCESS = 6;
    private final int MSG_ID_GET_ALIPAY_ORDER_STRING_SUCCESS = 7;
    private final int MSG_ID_CMD_FAIL_NETWORK_ERROR = 8;
    private final int MSG_ID_CMD_FAIL_SYS_BUSY = 9;
    private final int MSG_ID_CMD_FAIL_UNKNOWN_ERROR = 10;
    private final int MSG_ID_CMD_FAIL_ALREADY_VIP = 11;

    /**
     * These public copies carry the same numbers as the private ids. Static code reads them
     * through currentActivity, and a message sent with them still reaches the matching handleMsg
     * case. For example, MSG_ID_CMD_FAIL_ALREADY_VIP1 and MSG_ID_CMD_FAIL_ALREADY_VIP are both 11.
     */
    public int MSG_ID_LOGIN_SUCCESS1 = 0;
    public int MSG_ID_LOGIN_FAIL_NETWORK_ERROR1 = 1;
    public int MSG_ID_LOGIN_FAIL_SYS_BUSY1 = 2;
    public int MSG_ID_LOGIN_FAIL_NO_PERMISSION1 = 3;
    public int MSG_ID_LOGIN_FAIL_SYS_ERROR1 = 4;
    public int MSG_ID_LOGIN_FAIL_PARAM_ERROR1 = 5;

    public int MSG_ID_GET_WECHAT_PREPAY_ID_SUCCESS1 = 6;
    public int MSG_ID_GET_ALIPAY_ORDER_STRING_SUCCESS1 = 7;
    public int MSG_ID_CMD_FAIL_NETWORK_ERROR1 = 8;
    public int MSG_ID_CMD_FAIL_SYS_BUSY1 = 9;
    public int MSG_ID_CMD_FAIL_UNKNOWN_ERROR1 = 10;
    public int MSG_ID_CMD_FAIL_ALREADY_VIP1 = 11;
    /**
     * Used only by startAliPay's worker. It carries the SDK result map in msg.obj.
     */
    private final int MSG_ID_ALI_PAY_RESULT = 12;

    /**
     * Receives the QQ authorization result. It is passed to mTencent.login and also to
     * Tencent.onActivityResultData in onActivityResult, which is how the result gets delivered.
     */
    public IUiListener mQQLoginListener = new IUiListener() {
        @Override
        public void onCancel() {
            Log.i("AppActivity", "取消了");
        }

        @Override
        public void onError(UiError uiError) {
            Log.i("AppActivity", "授权失败r==");
            Log.i("AppActivity", uiError.toString());
        }

        @Override
        public void onComplete(Object response) {
            Log.i("AppActivity", "成功授权");
            // The openid and token must be stored on mTencent first, because getQQUserInfo builds
            // its request from mTencent.getQQToken().
            initQQOpenIdAndToken(response);
            getQQUserInfo();
            // Asks JS to show its loading view. This runs while the asynchronous user-info request
            // and the RedApi login are still pending.
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("AppActivity", "pullLoding拉起界面！");
                    Cocos2dxJavascriptJavaBridge.evalString("cc.AndroidCallBack.pullLoding()");
                }
            });
        }
    };


        /**
         * Opens the store details page for this app. The id comes from the running process name,
         * and the store is assumed to be present: if starting the activity throws, a toast is
         * shown instead.
         */
        public static void GetGoodevaluate(String string){
            Log.i(TAG,string);
            Log.i(TAG,"jsb被拉去来了");
            try {
                // For the main process the process name normally matches the package name, which
                // is the id the market URI expects. getAppProcessName returns "" when no match is
                // found.
                Uri uri = Uri.parse("market://details?id=" + getAppProcessName(Cocos2dxActivity.getContext()));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK is needed because startActivity is called on the generic Cocos
                    // context, which may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Cocos2dxActivity.getContext().startActivity(intent);
            } catch (Exception e1) {
                Toast.makeText(Cocos2dxActivity.getContext(),"您的手机没有安装Android应用市场",Toast.LENGTH_SHORT).show();
                e1.printStackTrace();
            }
        }


    private ActivityLifecycleHelper mActivityLifecycleHelper;


    /**
     * Does the same as GetGoodevaluate, but first checks with isIntentSafe that some activity can
     * handle the market URI, so no exception is needed to detect a missing store.
     */
    public static void GetGoodevaluatee(Activity context){
        Log.i(TAG, "run: 調用1111111111");

        Uri uri = Uri.parse(String.format("market://details?id=%s", getAppProcessName(context)));
        if (isIntentSafe(context, uri)){
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else {
            Toast.makeText(Cocos2dxActivity.getContext(),"您的手机没有安装Android应用市场",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Reports VIP_LOCK_CONTENT (1) to JS as the string '1'. JS is evaluated on the GL thread
     * through runOnGLThread.
     */
    public static void getLockState() {

        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "设置隐私政策: yszc:");
                Cocos2dxJavascriptJavaBridge.evalString("cc.AndroidCallBack.GetLockStateCall('" + VIP_LOCK_CONTENT + "')");
            }
        });
    }

    /**
     * Unlike the other callbacks, this evaluates JS directly on the calling thread. String.valueOf
     * turns a null openid into the text "null" before it is escaped.
     */
    public static void change(String openid) {
        Cocos2dxJavascriptJavaBridge.evalString("cc.AndroidCallBack.LoginCallBack('" + escapeJs(String.valueOf(openid)) + "')");
    }

    /**
     * Tells JS whether the device counts as a tablet. It sends "0" for large or xlarge screens and
     * "1" otherwise.
     */
    public static void getadapt() {
        // The screenLayout size bits are compared with SIZE_LARGE (3). A normal phone gives 2, so
        // isP is false and "1" is sent. An xlarge tablet gives 4, so "0" is sent.
        boolean isP = (currentActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        Log.d(TAG, "isPad:" + isP);


        String mubiao;
        if (isP) {
            mubiao = "0";
        } else {
            mubiao = "1";
        }
        Log.d(TAG, "mubiao=:" + mubiao);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {

                Cocos2dxJavascriptJavaBridge.evalString("cc.AndroidCallBack.getadaptCallBack('" + mubiao + "')");
            }
        });

    }

    /**
     * Decodes the image at beforepictuer, saves it as name.jpg through saveBitmap, and opens the
     * system share chooser with the resulting URI.
     */
    public static void localshare(String beforepictuer, String name) {
        Log.d("图片地址", beforepictuer);
        Log.d("图片名称", name);
        // When a storage permission is missing, this only starts the asynchronous permission
        // request and shares nothing. JS has to call again after the user grants it.
        if (checkAndRequestPermission()) {
            Bitmap bitmap = BitmapFactory.decodeFile(beforepictuer);

            Log.d(TAG, "文件: " + bitmap);
            //2.保存到本地,返回Uri
            Uri uri = saveBitmap(bitmap, name);
            //创建分享的Intent
            Intent share = new Intent();

            // These flags let the receiving app read the content URI that saveBitmap returns on
            // newer Android versions.
            share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setAction(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, uri);

            //设置分享列表的标题，并且每次都显示分享列表
            Cocos2dxActivity.getContext().startActivity(Intent.createChooser(share, "分享图片"));

        }


    }

    /**
     * Stores the mail sender settings through ShareUtils under the keys FROM_ADD, FROM_PSW, HOST
     * and PORT, then sends the feedback content and contact through SendMailUtil. The four writes
     * happen before the send call.
     */
    public static void localfeedback(String content, String contact) {
        Log.d("意见内容", content);
        Log.d("联系方式", contact);
        ShareUtils.putString(q3.a_2.a(), "FROM_ADD", "feedback-sender@mail.example");
        ShareUtils.putString(q3.a_2.a(), "FROM_PSW", "YOUR_SMTP_PASSWORD");
        ShareUtils.putString(q3.a_2.a(), "HOST", "smtp.qq.com");
        ShareUtils.putString(q3.a_2.a(), "PORT", "587");
        SendMailUtil.send("feedback@mail.example", content, contact);

    }

    /**
     * Saves the decoded image as a full-quality JPEG in a "Boohee" folder on external storage,
     * inserts it into the system gallery, and broadcasts a media scan so the image shows up.
     */
    public static void localbaocun(String beforepictuer, String name) {
        Log.d("图片地址", beforepictuer);
        Log.d("图片名称", name);
        if (checkAndRequestPermission()) {
            Bitmap bmp = BitmapFactory.decodeFile(beforepictuer);

            // mkdir creates only this one level, which works because the external storage root
            // already exists.
            File appDir = new File(Environment.getExternalStorageDirectory(), "Boohee");
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            // The current time in milliseconds gives a fresh name on each call, for example
            // 12345.jpg, so earlier saves are not overwritten.
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(appDir, fileName);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // If the write fails, the method returns before the gallery insert and the scan,
                // so the MediaStore entry never points at an incomplete file.
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // 把文件插入到系统图库
            try {
                // A failed gallery insert is only logged. The scan broadcast below still runs for
                // the file on disk.
                MediaStore.Images.Media.insertImage(Cocos2dxActivity.getContext().getContentResolver(), file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // 通知图库更新
            Cocos2dxActivity.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }

    /**
     * This bridge entry only logs. No ad is played here.
     */
    public static void localguanggao() {

        Log.d(TAG, "播放广告");
    }

    /**
     * Only logs that JS invoked the agreement callback.
     */
    public static void setAgreeAgreement() {

        Log.i(TAG, "调起jsb同意按钮回调");

    }

    /**
     * Sends vipCountDown (1) to JS as the string '1' on the GL thread.
     */
    public static void getvipCountDown() {

        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.AndroidCallBack.getvipCountDown('" + vipCountDown + "')");
            }
        });

    }
    /**
     * Writes bmp as name.jpg at quality 90 under a "renji" folder in external storage and returns
     * a URI suitable for sharing. It returns null if creating or writing the file throws.
     */
    private static Uri saveBitmap(Bitmap bmp, String name) {
        //通过Environment来获取SD卡根目录地址
        String vmpath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String sep = File.separator;

        // The path ends with a separator, for example /storage/emulated/0/renji/, and is used as
        // the parent directory for the file.
        String fileName = vmpath+sep+"renji"+sep;
        File dir = new File(fileName);
        //如果已经创建则不需要创建，避免每次都创建耗时
        if (!dir.exists()) {
            // mkdirs also creates missing parent directories. Its return value is not checked, and
            // a failure only surfaces as an exception when the file is opened.
            dir.mkdirs();
        }

        try {
            //如果不存在需要创建
            File file = new File(fileName, name + ".jpg");
            // An existing file of the same name is kept and then overwritten by the stream below,
            // so repeated shares reuse one file per name.
            if(!file.exists()){
                file.createNewFile();
                Log.d(TAG, " 创建文件:");
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            }
            Uri uri;
            if (Cocos2dxActivity.getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String url = MediaStore.Images.Media.insertImage(Cocos2dxActivity.getContext().getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                uri = Uri.parse(url);
            } else {
                // Older devices or targets can share the plain file URI directly.
                uri = Uri.fromFile(file);
            }
            Log.d(TAG, "保存成功 :"+uri);
            return uri;

        } catch (FileNotFoundException e) {
            Log.d(TAG, "保存错误1 ");
            e.printStackTrace();
        } catch (IOException e) {
            Log.d(TAG, "保存错误2 ");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true when at least one installed activity can handle ACTION_VIEW for the URI. It
     * queries the PackageManager without actually starting anything.
     */
    public static boolean isIntentSafe(Activity activity, Uri uri){
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);

        return activities.size() > 0;
    }

    // Escapes a value for use inside a single-quoted JS string literal
    private static String escapeJs(String value) {
        // Backslashes are replaced first, so that the backslash added before each quote is not
        // doubled afterwards. For example, a\b becomes a\\b, and it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Asks the server for a WeChat prepay id for goodsType. On success, handleMsg calls
     * startWeChatPay with the returned sign, prepay id and nonce. Failures become toasts through
     * mHandler.
     */
    public static void getWeChatPrePayId(final String goodsType) {

        if (mIWXApi == null) {
            mIWXApi = WXAPIFactory.createWXAPI(currentActivity, AppConstants.WEAPP_ID);
        }
        // When WeChat is missing, this posts the "install WeChat" dialog, records event 10005 and
        // returns before any server request is made.
        if (!mIWXApi.isWXAppInstalled()) {
            wxdl_handler.postDelayed(wxdl_PayRunnable, 0);
            setBuriedPoint("10005");
            return;
        }
        // The join runs on the caller's thread and blocks until the previous worker has finished
        // after its interrupt.
        if (mGetWechatPrePayIdCmdThread != null) {
            RedApi.b().interruptCommand(mCmdHandle);
            try {
                mGetWechatPrePayIdCmdThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // A fresh command handle is taken from RedApi for this request and stored in the field
        // shared with getAliPayOrderInfo.
        mCmdHandle = RedApi.b().a();
        mGetWechatPrePayIdCmdThread = new Thread(new Runnable() {

            @Override
            public void run() {

                JSONObject jsonObjectLogin = new JSONObject();
                try {

                    // This is stored statically so that startWeChatPay sends the same timestamp
                    // that went into the server request.
                    mWechatPayTimestamp = currentActivity.getTimeStamp();

                    String goodsId = null;
                    // Maps "1", "2" and "3" to fixed goods ids. Any other value leaves goodsId
                    // null, and JSONObject.put with a null value removes the key, so the request
                    // then has no goodsId.
                    if (goodsType.equals("1")) {
                        goodsId = "201900000001";
                    } else if (goodsType.equals("2")) {
                        goodsId = "201900000002";
                    } else if (goodsType.equals("3")) {
                        goodsId = "201900000003";
                    }
                    // A 16-character nonce goes into the request. The PayReq later uses the
                    // nonce_str the server returns, not this one.
                    String noncestr = currentActivity.getRandomString(16);
                    SharedPreferences sp_w_info = currentActivity.getSharedPreferences(AppConstants.SP_LOGIN_INFO_NAME, Context.MODE_PRIVATE);
                    // The session id saved by a previous login. If no login was ever saved, "" is
                    // sent and the server decides the error.
                    String sessionId = sp_w_info.getString(AppConstants.SP_LOGIN_INFO_RED_SESSION_ID, "");
                    jsonObjectLogin.put("cmd", "genWeChatPrePayId");
                    jsonObjectLogin.put("sessionId", sessionId);
                    jsonObjectLogin.put("appId", AppConstants.RED_APP_ID);
                    jsonObjectLogin.put("goodsId", goodsId);
                    jsonObjectLogin.put("nonce_str", noncestr);
                    jsonObjectLogin.put("timestamp", mWechatPayTimestamp);
                    // execCommand blocks this worker thread. A null reply is treated as a network
                    // failure.
                    String loginResp = RedApi.b().execCommand(mCmdHandle, jsonObjectLogin.toString());
                    if (loginResp == null) {
                        mHandler.sendEmptyMessage(currentActivity.MSG_ID_CMD_FAIL_NETWORK_ERROR1);
                    } else {
                        JSONObject loginObj = new JSONObject(loginResp);
                        int errCode = loginObj.getInt("errCode");
                        if (errCode == 0) {
                            // All three values are written before the success message is sent, so
                            // handleMsg reads a complete set.
                            mWechatPayPrepayId = loginObj.getJSONObject("cmdResult").getString("prepay_id");
                            mWechatPaySign = loginObj.getJSONObject("cmdResult").getString("sign");
                            mWechatPayNonceStr = loginObj.getJSONObject("cmdResult").getString("nonce_str");
                            mHandler.sendEmptyMessage(currentActivity.MSG_ID_GET_WECHAT_PREPAY_ID_SUCCESS1);
                        } else {
                            // Error code -12 gets its own "already paid" toast. Every other
                            // non-zero code is reported as an unknown error.
                            if (errCode == -12) {
                                mHandler.sendEmptyMessage(currentActivity.MSG_ID_CMD_FAIL_ALREADY_VIP1);
                            } else {
                                mHandler.sendEmptyMessage(currentActivity.MSG_ID_CMD_FAIL_UNKNOWN_ERROR1);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(currentActivity.MSG_ID_CMD_FAIL_UNKNOWN_ERROR1);
                }
            }
        });
        mGetWechatPrePayIdCmdThread.start();
    }

    /**
     * Returns Unix seconds shifted by 28800 s (8 hours) as a decimal string. For example,
     * 1,000,000,000,000 ms becomes 1000000000 + 28800 = "1000028800".
     */
    private String getTimeStamp() {
        return (System.currentTimeMillis() / 1000 + 28800) + "";
    }

    /**
     * Sends ifSatisfied (1) to JS as '1' on the GL thread. getSatisfied1 does the same with
     * ifSatisfied1.
     */
    public static void getSatisfied() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.AndroidCallBack.getSatisfied('" + ifSatisfied + "')");
            }
        });
    }

    public static void getSatisfied1() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.AndroidCallBack.getSatisfied1('" + ifSatisfied1 + "')");
            }
        });
    }

    /**
     * Sends Hand_Painted (1) to JS as '1' on the GL thread.
     */
    public static void getHandPainted() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "设置隐私政策: yszc:");
                Cocos2dxJavascriptJavaBridge.evalString("cc.AndroidCallBack.getHandPainted('" + Hand_Painted + "')");
            }
        });
    }

    /**
     * Asks the server for an Alipay order string for goodsType. On success, handleMsg passes it to
     * startAliPay. It uses the same goods mapping, session lookup and error handling as the WeChat
     * prepay path.
     */
    public static void getAliPayOrderInfo(final String goodsType) {
        Log.i("AppActivity", "getAliPayOrderInfo进来了");
        // The previous Alipay request is interrupted and joined before a new one starts. This uses
        // mCmdHandle, which a WeChat request issued afterwards may have overwritten.
        if (mGetAliPayOrderInfoCmdThread != null) {
            RedApi.b().interruptCommand(mCmdHandle);
            try {
                mGetAliPayOrderInfoCmdThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mCmdHandle = RedApi.b().a();
        mGetAliPayOrderInfoCmdThread = new Thread(new Runnable() {

            @Override
            public void run() {

                JSONObject jsonObjectLogin = new JSONObject();
                try {
                    String goodsId = null;
                    if (goodsType.equals("1")) {
                        goodsId = "201900000001";
                    } else if (goodsType.equals("2")) {
                        goodsId = "201900000002";
                    } else if (goodsType.equals("3")) {
                        goodsId = "201900000003";
                    }
                    SharedPreferences sp_w_info = currentActivity.getSharedPreferences(AppConstants.SP_LOGIN_INFO_NAME, Context.MODE_PRIVATE);
                    String sessionId = sp_w_info.getString(AppConstants.SP_LOGIN_INFO_RED_SESSION_ID, "");
                    jsonObjectLogin.put("cmd", "genAliPayOrder");
                    jsonObjectLogin.put("sessionId", sessionId);
                    jsonObjectLogin.put("appId", AppConstants.RED_APP_ID);
                    jsonObjectLogin.put("goodsId", goodsId);
                    String loginResp = RedApi.b().execCommand(mCmdHandle, jsonObjectLogin.toString());
                    if (loginResp == null) {
                        mHandler.sendEmptyMessage(currentActivity.MSG_ID_CMD_FAIL_NETWORK_ERROR1);
                    } else {
                        JSONObject loginObj = new JSONObject(loginResp);
                        int errCode = loginObj.getInt("errCode");
                        if (errCode == 0) {
                            // Stored before the success message so that handleMsg finds it
                            // non-null.
                            mAliPayOrderString = loginObj.getJSONObject("cmdResult").getString("orderString");
                            mHandler.sendEmptyMessage(currentActivity.MSG_ID_GET_ALIPAY_ORDER_STRING_SUCCESS1);
                        } else {
                            if (errCode == -12) {
                                mHandler.sendEmptyMessage(currentActivity.MSG_ID_CMD_FAIL_ALREADY_VIP1);
                            } else {
                                mHandler.sendEmptyMessage(currentActivity.MSG_ID_CMD_FAIL_UNKNOWN_ERROR1);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(currentActivity.MSG_ID_CMD_FAIL_UNKNOWN_ERROR1);
                }
            }
        });
        mGetAliPayOrderInfoCmdThread.start();
    }

    /**
     * Logs in to the Red server with an openid from JS. On success it saves the session, nickname,
     * avatar and VIP level, then sends a JSON summary to cc.AndroidCallBack.LoginCallBack.
     */
    public static void locteShakeHands(final String type, final String openId, final String avatar, final String nickName) {
        Log.d("AppActivity", "本地和服务器握手一次");
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = new JSONObject();
                // type arrives as a decimal string, for example "1", and is sent as a number. The
                // same value plus one becomes rolePlant below.
                int tpye = Integer.valueOf(type);
                try {
                    obj.put("cmd", "login");
                    obj.put("appId", AppConstants.RED_APP_ID);
                    obj.put("appSecret", AppConstants.RED_APP_SECRET);
                    obj.put("type", tpye);
                    obj.put("openId", openId);
                    obj.put("avatar", avatar);
                    obj.put("nickName", nickName);
                    // Each login gets its own command handle, separate from mCmdHandle, so payment
                    // interrupts never cancel it.
                    int cmdHandle = RedApi.b().a();
                    String loginResp = RedApi.b().execCommand(cmdHandle, obj.toString());
                    Log.d("Red", "loginResp:" + loginResp);
                    if (loginResp == null) {
                        mHandler.sendEmptyMessage(currentActivity.MSG_ID_LOGIN_FAIL_NETWORK_ERROR1);
                    } else {
                        JSONObject loginObj = new JSONObject(loginResp);
                        int errCode = loginObj.getInt("errCode");
                        if (errCode == 0) {
                            JSONObject cmdResultObj = loginObj.getJSONObject("cmdResult");
                            String sessionId = cmdResultObj.getString("sessionId");
                            String avatar = cmdResultObj.getString("avatar");
                            String nickName = cmdResultObj.getString("nickName");
                            int vipLevel = cmdResultObj.getInt("vipLevel");

                            // apply() writes asynchronously. Payment and order commands later read
                            // SP_LOGIN_INFO_RED_SESSION_ID from this file.
                            SharedPreferences.Editor editor = currentActivity.getSharedPreferences(AppConstants.SP_LOGIN_INFO_NAME, Context.MODE_PRIVATE).edit();
                            editor.putString(AppConstants.SP_LOGIN_INFO_RED_SESSION_ID, sessionId);
                            editor.putString(AppConstants.SP_LOGIN_INFO_RED_HEAD_IMG_URL, avatar);
                            editor.putString(AppConstants.SP_LOGIN_INFO_RED_NICK_NAME, nickName);
                            editor.putInt(AppConstants.SP_LOGIN_INFO_RED_VIP_LEVEL, vipLevel);
                            editor.apply();
                            final JSONObject loginResult = new JSONObject();
                            loginResult.put("identi", sessionId);
                            loginResult.put("nickName", nickName);
                            loginResult.put("headimgurl", avatar);
                            loginResult.put("vipLevel", vipLevel);
                            loginResult.put("vipP", "1");
                            // For example, type 1 gives rolePlant 2, the same value
                            // loginToRedServer sends after a QQ login.
                            loginResult.put("rolePlant", tpye + 1);
                            loginResult.put("openId", openId);
                            Log.i("WXEntryActivity", "QQ开始返回给我了哈！！！");
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {


                                    // The JSON text uses double quotes, and escapeJs guards the
                                    // single-quoted JS literal against quotes or backslashes in
                                    // the nickname or URL.
                                    Cocos2dxJavascriptJavaBridge.evalString("cc.AndroidCallBack.LoginCallBack('" + escapeJs(String.valueOf(loginResult)) + "')");
                                }
                            });
                            // Login success is also posted so that handleMsg can notify
                            // mTencentLoginListener.
                            mHandler.sendEmptyMessage(currentActivity.MSG_ID_LOGIN_SUCCESS1);
                        } else if (errCode == -5) {
                            mHandler.sendEmptyMessage(currentActivity.MSG_ID_LOGIN_FAIL_SYS_BUSY1);
                        } else if (errCode == -9) {
                            mHandler.sendEmptyMessage(currentActivity.MSG_ID_LOGIN_FAIL_NO_PERMISSION1);
                        } else {
                            mHandler.sendEmptyMessage(currentActivity.MSG_ID_LOGIN_FAIL_SYS_ERROR1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(currentActivity.MSG_ID_LOGIN_FAIL_PARAM_ERROR1);
                }
            }
        }).start();
    }

    /**
     * Requests a WeChat native-pay order for goodsType and sends the returned code_url to
     * cc.AndroidCallBack.codeCallback on the GL thread.
     */
    public static void getcodeCallBack(final String goodsType) {
        Log.i("red", "开始获取二维码");
        new Thread(new Runnable() {
            @Override
            public void run() {

                JSONObject jsonObjectLogin = new JSONObject();
                // The session id is read on the worker thread before the request is built. If no
                // login was saved, "" is sent.
                SharedPreferences sp_w_info = currentActivity.getSharedPreferences(AppConstants.SP_LOGIN_INFO_NAME, Context.MODE_PRIVATE);
                String sessionId = sp_w_info.getString(AppConstants.SP_LOGIN_INFO_RED_SESSION_ID, "");
                try {

                    String goodsId = null;
                    if (goodsType.equals("1")) {
                        goodsId = "201900000001";
                    } else if (goodsType.equals("2")) {
                        goodsId = "201900000002";
                    } else if (goodsType.equals("3")) {
                        goodsId = "201900000003";
                    }
                    jsonObjectLogin.put("cmd", "genWeChatNativeOrder");
                    jsonObjectLogin.put("appId", AppConstants.RED_APP_ID);
                    jsonObjectLogin.put("sessionId", sessionId);
                    jsonObjectLogin.put("goodsId", goodsId);
                    Log.d("JSON", "jsonObjectLogin==" + jsonObjectLogin.toString());
                    int cmdHandle = RedApi.b().a();
                    String loginResp = RedApi.b().execCommand(cmdHandle, jsonObjectLogin.toString());
                    Log.d("Red", "loginResp:" + loginResp);
                    if (loginResp == null) {
                        mHandler.sendEmptyMessage(currentActivity.MSG_ID_LOGIN_FAIL_NETWORK_ERROR1);
                    } else {
                        JSONObject loginObj = new JSONObject(loginResp);
                        int errCode = loginObj.getInt("errCode");
                        if (errCode == 0) {
                            // final so that the GL-thread runnable can capture it. It is escaped
                            // because it is placed in a single-quoted JS literal.
                            final String code_url = loginObj.getJSONObject("cmdResult").getString("code_url");
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxJavascriptJavaBridge.evalString("cc.AndroidCallBack.codeCallback('" + escapeJs(code_url) + "')");
                                }
                            });


                        } else if (errCode == -5) {
                            mHandler.sendEmptyMessage(currentActivity.MSG_ID_LOGIN_FAIL_SYS_BUSY1);
                        } else if (errCode == -9) {
                            // Error code -9 ends the worker silently, with no toast.
                            return;
                        } else if (errCode == -9) {
                            mHandler.sendEmptyMessage(currentActivity.MSG_ID_LOGIN_FAIL_NO_PERMISSION1);
                        } else {
                            mHandler.sendEmptyMessage(currentActivity.MSG_ID_LOGIN_FAIL_SYS_ERROR1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(currentActivity.MSG_ID_LOGIN_FAIL_PARAM_ERROR1);
                }
            }
        }).start();
    }

    /**
     * Checks the SMS code for phoneNum. On success it saves the session like the other logins and
     * reports a phone login to JS with a fixed nickname, an empty avatar and rolePlant "3".
     */
    public static void setCodeCB(final String phoneNum, final String code) {
        Log.i("Red", "进来了1！！！！");
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("cmd", "checkVerificationCode");
                    obj.put("appId", AppConstants.RED_APP_ID);
                    obj.put("phoneNum", phoneNum);
                    obj.put("code", code);
                    Log.d("JSON", "phoneNum====" + phoneNum);
                    Log.d("JSON", "code====" + code);
                    int cmdHandle = RedApi.b().a();
                    String loginResp = RedApi.b().execCommand(cmdHandle, obj.toString());
                    Log.d("Red", "loginResp:" + loginResp);
                    if (loginResp == null) {
                        mHandler.sendEmptyMessage(currentActivity.MSG_ID_LOGIN_FAIL_NETWORK_ERROR1);
                    } else {
                        JSONObject loginObj = new JSONObject(loginResp);
                        int errCode = loginObj.getInt("errCode");
                        if (errCode == 0) {
                            JSONObject cmdResultObj = loginObj.getJSONObject("cmdResult");
                            String sessionId = cmdResultObj.getString("sessionId");
                            String avatar = cmdResultObj.getString("avatar");
                            String nickName = cmdResultObj.getString("nickName");
                            int vipLevel = cmdResultObj.getInt("vipLevel");

                            SharedPreferences.Editor editor = currentActivity.getSharedPreferences(AppConstants.SP_LOGIN_INFO_NAME, Context.MODE_PRIVATE).edit();
                            editor.putString(AppConstants.SP_LOGIN_INFO_RED_SESSION_ID, sessionId);
                            editor.putString(AppConstants.SP_LOGIN_INFO_RED_HEAD_IMG_URL, avatar);
                            editor.putString(AppConstants.SP_LOGIN_INFO_RED_NICK_NAME, nickName);
                            editor.putInt(AppConstants.SP_LOGIN_INFO_RED_VIP_LEVEL, vipLevel);
                            editor.apply();
                            final JSONObject loginResult = new JSONObject();
                            loginResult.put("identi", sessionId);
                            // Phone logins send a fixed display name and an empty avatar instead
                            // of the server's nickName and avatar. The server values are still
                            // stored in preferences.
                            loginResult.put("nickName", "手机用户");
                            loginResult.put("headimgurl", "");
                            loginResult.put("vipLevel", vipLevel);
                            loginResult.put("vipP", "1");
                            loginResult.put("phoneNum", phoneNum);
                            // Phone login success posts no message id, so mTencentLoginListener is
                            // not notified on this path.
                            loginResult.put("rolePlant", "3");
                            Log.i("WXEntryActivity", "手机登录回调了！！！");
                            Log.i("WXEntryActivity", "identi==" + sessionId);
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {


                                    Cocos2dxJavascriptJavaBridge.evalString("cc.AndroidCallBack.LoginCallBack('" + escapeJs(String.valueOf(loginResult)) + "')");
                                }
                            });

                        } else if (errCode == -5) {
                            mHandler.sendEmptyMessage(currentActivity.MSG_ID_LOGIN_FAIL_SYS_BUSY1);
                        } else if (errCode == -9) {
                            return;
                        } else if (errCode == -9) {
                            mHandler.sendEmptyMessage(currentActivity.MSG_ID_LOGIN_FAIL_NO_PERMISSION1);
                        } else if (errCode == -17) {
                            // Toasts must be shown from the UI thread
                            currentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(currentActivity, "验证码错误", Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            mHandler.sendEmptyMessage(currentActivity.MSG_ID_LOGIN_FAIL_SYS_ERROR1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(currentActivity.MSG_ID_LOGIN_FAIL_PARAM_ERROR1);
                }
            }
        }).start();
    }

    /**
     * Asks the server to send a verification code to phoneNum. Only failures produce feedback; the
     * code itself is later checked by setCodeCB.
     */
    public static void getNumberphone(final String phoneNum) {
        Log.i("Red", "进来了1！！！！");
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("cmd", "getVerificationCode");
                    obj.put("appId", AppConstants.RED_APP_ID);
                    obj.put("phoneNum", phoneNum);
                    Log.d("JSON", "phoneNum====" + phoneNum);
                    int cmdHandle = RedApi.b().a();
                    String loginResp = RedApi.b().execCommand(cmdHandle, obj.toString());
                    Log.d("Red", "loginResp:" + loginResp);
                    if (loginResp == null) {
                        mHandler.sendEmptyMessage(currentActivity.MSG_ID_LOGIN_FAIL_NETWORK_ERROR1);
                    } else {
                        JSONObject loginObj = new JSONObject(loginResp);
                        int errCode = loginObj.getInt("errCode");
                        // A successful send needs no reply to JS here, so this branch is empty.
                        if (errCode == 0) {


                        } else if (errCode == -5) {
                            mHandler.sendEmptyMessage(currentActivity.MSG_ID_LOGIN_FAIL_SYS_BUSY1);
                        } else if (errCode == -9) {
                            mHandler.sendEmptyMessage(currentActivity.MSG_ID_LOGIN_FAIL_NO_PERMISSION1);
                        } else {
                            mHandler.sendEmptyMessage(currentActivity.MSG_ID_LOGIN_FAIL_SYS_ERROR1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(currentActivity.MSG_ID_LOGIN_FAIL_PARAM_ERROR1);
                }
            }
        }).start();
    }

    /**
     * Finds this process in the ActivityManager's running-process list by pid and returns its
     * name. It returns "" when no entry matches.
     */
    public static String getAppProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    /**
     * Fetches the VIP level for sessionId, stores that session id as the current one, and sends
     * the level to fistProofreadCall when type is "1" or to checkVipCall otherwise.
     */
    public static void checkVipCallBack(final String sessionId, final String type) {
        Log.i("Red", "checkVipCallBack！sessionId=" + sessionId);
        Log.i("Red", "checkVipCallBack！！type=" + type);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("cmd", "userInfo");
                    obj.put("appId", AppConstants.RED_APP_ID);
                    obj.put("sessionId", sessionId);
                    int cmdHandle = RedApi.b().a();
                    String loginResp = RedApi.b().execCommand(cmdHandle, obj.toString());
                    Log.d("Red", "loginResp:" + loginResp);
                    if (loginResp == null) {
                        mHandler.sendEmptyMessage(currentActivity.MSG_ID_LOGIN_FAIL_NETWORK_ERROR1);
                    } else {
                        JSONObject loginObj = new JSONObject(loginResp);
                        int errCode = loginObj.getInt("errCode");
                        if (errCode == 0) {
                            Log.d("userInfo", "回调成功:");
                            SharedPreferences.Editor editor = currentActivity.getSharedPreferences(AppConstants.SP_LOGIN_INFO_NAME, Context.MODE_PRIVATE).edit();
                            // Only the session id is refreshed here. The nickname, avatar and VIP
                            // level saved by the last login are left as they are.
                            editor.putString(AppConstants.SP_LOGIN_INFO_RED_SESSION_ID, sessionId);
                            editor.apply();
                            // org.json's getString converts a numeric vipLevel to its text form,
                            // for example 2 becomes "2", so JS always receives a string.
                            final String vipLevel = loginObj.getJSONObject("cmdResult").getString("vipLevel");
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (type.equals("1")) {
                                        Log.d("Red", "回调fistProofreadCall:" + vipLevel);
                                        Cocos2dxJavascriptJavaBridge.evalString("cc.AndroidCallBack.fistProofreadCall('" + escapeJs(vipLevel) + "')");
                                    } else {
                                        Log.d("Red", "12122212===" + vipLevel);
                                        Cocos2dxJavascriptJavaBridge.evalString("cc.AndroidCallBack.checkVipCall('" + escapeJs(vipLevel) + "')");
                                    }
                                }
                            });
                        } else if (errCode == -5) {
                            mHandler.sendEmptyMessage(currentActivity.MSG_ID_LOGIN_FAIL_SYS_BUSY1);
                        } else if (errCode == -9) {
                            mHandler.sendEmptyMessage(currentActivity.MSG_ID_LOGIN_FAIL_NO_PERMISSION1);
                        } else {
                            mHandler.sendEmptyMessage(currentActivity.MSG_ID_LOGIN_FAIL_SYS_ERROR1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(currentActivity.MSG_ID_LOGIN_FAIL_PARAM_ERROR1);
                }
            }
        }).start();
    }

    /**
     * Returns true only when both storage permissions are already granted. Otherwise it requests
     * the missing ones with request code 1024 and returns false straight away, because the user's
     * answer arrives asynchronously.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        // The check runs on the Cocos context. The request below goes through the current Cocos
        // activity, which requestPermissions needs.
        if (!(Cocos2dxActivity.getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!(Cocos2dxActivity.getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        // 权限都已经有了
        if (lackedPermission.size() == 0) {
            return true;
        }
        // 请求权限方法
        String[] requestPermissions = new String[lackedPermission.size()];
        lackedPermission.toArray(requestPermissions);
        Cocos2dxHelper.getActivity().requestPermissions(requestPermissions, 1024);
        return false;
    }

    /**
     * Sends a MobclickAgent analytics event named id with the device brand and model attached. Ids
     * seen in this class: 100 at launch, 1000 and 1001 for WeChat and Alipay pay, 1002 to 1004 and
     * 10005 for login or install prompts.
     */
    public static void setBuriedPoint(final String id) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("BRAND", android.os.Build.BRAND);
        map.put("MODEL", android.os.Build.MODEL);
        MobclickAgent.onEventObject(currentActivity, id, map);
    }

    /**
     * Sends the app_name string resource to JS on the GL thread. setAppYueduShow, setAppYhxyShow
     * and setAppYszcShow do the same with their resources.
     */
    public static void setAppNameShow() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String appNameShow = Cocos2dxActivity.getContext().getResources().getString(R.string.app_name);
                Log.i(TAG, "设置显示名字: appname:" + appNameShow);
                Cocos2dxJavascriptJavaBridge.evalString("cc.AndroidCallBack.GetAppNameShow('" + appNameShow + "')");
            }
        });
    }

    /**
     * isguangao is concatenated without quotes, so JS receives the literal true rather than a
     * string.
     */
    public static void setGuanggaoShow() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.AndroidCallBack.GetGuanggaoShow(" + isguangao + ")");
                Log.i(TAG, "run: 设置广告按钮显示");
            }
        });
    }

    public static void setAppYueduShow() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String appYueduShow = Cocos2dxActivity.getContext().getResources().getString(R.string.app_yuedu);
                Log.i(TAG, "设置阅读文案: yuedu:");
                Cocos2dxJavascriptJavaBridge.evalString("cc.AndroidCallBack.GetAppYueduShow('" + appYueduShow + "')");
            }
        });
    }

    public static void setAppYhxyShow() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String appYhxyShow = Cocos2dxActivity.getContext().getResources().getString(R.string.app_yhxy);
                Log.i(TAG, "设置用户协议: yhxy:");
                Cocos2dxJavascriptJavaBridge.evalString("cc.AndroidCallBack.GetAppYhxyShow('" + appYhxyShow + "')");
            }
        });
    }

    public static void setAppYszcShow() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String appYszcShow = Cocos2dxActivity.getContext().getResources().getString(R.string.app_yszc);
                Log.i(TAG, "设置隐私政策: yszc:");
                Cocos2dxJavascriptJavaBridge.evalString("cc.AndroidCallBack.GetAppYszcShow('" + appYszcShow + "')");
            }
        });
    }

    /**
     * Copies openid, access_token and expires_in from the QQ authorization JSON into mTencent. If
     * a key is missing, the JSONException is only logged and the token stays unset.
     */
    private void initQQOpenIdAndToken(Object jsonObject) {
        JSONObject js = (JSONObject) jsonObject;
        try {
            Log.i("AppActivity", "获取qq标识");
            String openId = js.getString("openid");
            String accessToken = js.getString("access_token");
            String expires = js.getString("expires_in");
            mTencent.setOpenId(openId);
            mTencent.setAccessToken(accessToken, expires);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Asynchronously fetches the QQ profile with the stored token. Its nickname and avatar are
     * then used to log in to the Red server as type 1.
     */
    private void getQQUserInfo() {

        Log.i("AppActivity", "33333");

        QQToken qqToken = mTencent.getQQToken();
        Log.i("AppActivity", "获取到token==");
        Log.i("AppActivity", qqToken.toString());
        new UserInfo(this, qqToken).getUserInfo(new IUiListener() {
            public void onCancel() {
            }

            public void onError(UiError uiError) {
                // The failure toast combines the localized prefix with the SDK error message, for
                // example "<prefix>:<errorMessage>".
                Toast.makeText(AppActivity.currentActivity, String.format(Locale.getDefault(), "%s:%s", AppActivity.this.getString(R.string.about_me_login_qq_failed), uiError.errorMessage), Toast.LENGTH_SHORT).show();
            }

            public void onComplete(Object response) {
                JSONObject login_json_data = (JSONObject) response;
                try {
                    Log.i("AppActivity", "qq获取到信息了哈哈哈哈");
                    Log.i("AppActivity", login_json_data.toString());
                    String nick_name = login_json_data.getString("nickname");
                    String head_img_url = login_json_data.getString("figureurl_qq_1");
                    // Type 1 marks a QQ login. loginToRedServer reports it to JS with rolePlant
                    // "2".
                    loginToRedServer(1, mTencent.getOpenId(), head_img_url, nick_name);
                    // Logging out after the profile is read invalidates the QQ session, so the
                    // next clikQQLoginBt call triggers a fresh login again.
                    mTencent.logout(currentActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts QQ authorization when there is no valid session. The result comes back through
     * onActivityResult into mQQLoginListener, which chains to the profile fetch and the Red server
     * login.
     */
    public static void clikQQLoginBt() {
        Log.i("AppActivity", "jsbQQ方法");
        if (mTencent == null) {
            Log.i("AppActivity", "QQ开始注册");
            mTencent = Tencent.createInstance(AppConstants.QQ_APP_ID, currentActivity);
        }
        // When a session is still valid, no login UI is shown. Event 1004 is recorded either way.
        if (mTencent != null && !mTencent.isSessionValid()) {
            Log.i("AppActivity", "QQ拉起授权");
            mTencent.login(currentActivity, "all", currentActivity.mQQLoginListener);
        }
        setBuriedPoint("1004");
    }

    /**
     * The instance counterpart of locteShakeHands used after a QQ login. It posts the private
     * message ids directly and always reports rolePlant "2".
     */
    private void loginToRedServer(final int type, final String openId, final String avatar, final String nickName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("cmd", "login");
                    obj.put("appId", AppConstants.RED_APP_ID);
                    obj.put("appSecret", AppConstants.RED_APP_SECRET);
                    obj.put("type", type);
                    obj.put("openId", openId);
                    obj.put("avatar", avatar);
                    obj.put("nickName", nickName);
                    Log.i("WXEntryActivity", "openId====" + openId);
                    int cmdHandle = RedApi.b().a();
                    String loginResp = RedApi.b().execCommand(cmdHandle, obj.toString());
                    Log.d("Red", "loginResp:" + loginResp);
                    if (loginResp == null) {
                        // The private constants can be reached directly here because this runnable
                        // is an inner class of the activity instance.
                        mHandler.sendEmptyMessage(MSG_ID_LOGIN_FAIL_NETWORK_ERROR);
                    } else {
                        JSONObject loginObj = new JSONObject(loginResp);
                        int errCode = loginObj.getInt("errCode");
                        if (errCode == 0) {
                            JSONObject cmdResultObj = loginObj.getJSONObject("cmdResult");
                            String sessionId = cmdResultObj.getString("sessionId");
                            String avatar = cmdResultObj.getString("avatar");
                            String nickName = cmdResultObj.getString("nickName");
                            int vipLevel = cmdResultObj.getInt("vipLevel");

                            SharedPreferences.Editor editor = AppActivity.this.getSharedPreferences(AppConstants.SP_LOGIN_INFO_NAME, Context.MODE_PRIVATE).edit();
                            editor.putString(AppConstants.SP_LOGIN_INFO_RED_SESSION_ID, sessionId);
                            editor.putString(AppConstants.SP_LOGIN_INFO_RED_HEAD_IMG_URL, avatar);
                            editor.putString(AppConstants.SP_LOGIN_INFO_RED_NICK_NAME, nickName);
                            editor.putInt(AppConstants.SP_LOGIN_INFO_RED_VIP_LEVEL, vipLevel);
                            editor.apply();
                            final JSONObject loginResult = new JSONObject();
                            loginResult.put("identi", sessionId);
                            loginResult.put("nickName", nickName);
                            loginResult.put("headimgurl", avatar);
                            loginResult.put("vipLevel", vipLevel);
                            loginResult.put("vipP", "1");
                            loginResult.put("rolePlant", "2");
                            loginResult.put("openId", openId);
                            Log.i("WXEntryActivity", "QQ开始返回给我了哈！！！");
                            Log.i("WXEntryActivity", "identi==" + sessionId);
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {


                                    Cocos2dxJavascriptJavaBridge.evalString("cc.AndroidCallBack.LoginCallBack('" + escapeJs(String.valueOf(loginResult)) + "')");
                                }
                            });
                            mHandler.sendEmptyMessage(MSG_ID_LOGIN_SUCCESS);
                        } else if (errCode == -5) {
                            mHandler.sendEmptyMessage(MSG_ID_LOGIN_FAIL_SYS_BUSY);
                        } else if (errCode == -9) {
                            mHandler.sendEmptyMessage(MSG_ID_LOGIN_FAIL_NO_PERMISSION);
                        } else {
                            mHandler.sendEmptyMessage(MSG_ID_LOGIN_FAIL_SYS_ERROR);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(MSG_ID_LOGIN_FAIL_PARAM_ERROR);
                }
            }
        }).start();
    }

    /**
     * Used only to post the "install WeChat" dialogs. postDelayed with 0 queues them on this
     * handler's looper instead of showing them inline.
     */
    private static Handler wxdl_handler = new Handler();
    /**
     * Shows a WeChat login failure dialog on currentActivity. The next runnable shows the same
     * prompt for payment.
     */
    private static Runnable wxdl_taskRunnable = new Runnable() {

        @Override
        public void run() {
            new AlertDialog.Builder(currentActivity).setTitle("微信登录失败").setMessage("请先安装微信").show();
        }
    };
    private static Runnable wxdl_PayRunnable = new Runnable() {

        @Override
        public void run() {
            new AlertDialog.Builder(currentActivity).setTitle("微信支付失败").setMessage("请先安装微信").show();
        }
    };

    /**
     * Sends a WeChat authorization request with scope snsapi_userinfo, or shows the "install
     * WeChat" dialog when WeChat is missing.
     */
    public static void clikWXLoginBt() {

        Log.i("AppActivity", "jsb微信方法");
        if (mIWXApi == null) {
            mIWXApi = WXAPIFactory.createWXAPI(currentActivity, AppConstants.WEAPP_ID);
            // Registration happens only when the API object is created here, before the first
            // sendReq.
            mIWXApi.registerApp(AppConstants.WEAPP_ID);
        }

        if (!mIWXApi.isWXAppInstalled()) {
            // The missing-WeChat path records event 1002, and then also 1003 below, because that
            // call sits outside the if/else.
            wxdl_handler.postDelayed(wxdl_taskRunnable, 0);
            setBuriedPoint("1002");
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The package name is sent as the OAuth state value so it comes back with the
            // authorization response.
            req.state = currentActivity.getPackageName();
            mIWXApi.sendReq(req);
        }
        setBuriedPoint("1003");

    }

    /**
     * Builds a string of length characters, each chosen from the 62 letters and digits.
     */
    private String getRandomString(int length) { //length表示生成字符串的长度
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Math.random() * 61 rounded gives an index from 0 to 61, which covers every character
            // in base.
            int number = (int) Math.round(Math.random() * (base.length() - 1));
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }


    /**
     * On the first launch, shows a consent dialog before analytics is initialized. It then
     * initializes SDKWrapper and sets the static activity and handler used by the JS bridge.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // When the activity is not the root of its task, setup stops right after super.onCreate.
        // onDestroy mirrors this check.
        if (!isTaskRoot()) {
            return;
        }
        Log.i("onCreate", "修改版本1");

        boot_count = SettingsValus.getValusInt(AppActivity.this, "boot_count", 0);

        // With boot_count 0, analytics starts only after the user taps OK. On later launches it
        // starts immediately in the else branch.
        if (boot_count == 0) {
            View loadingView = LayoutInflater.from(this).inflate(R.layout.dialog_xieyi_yinsi_style, null);
            final TextView tvContent = loadingView.findViewById(R.id.tv_content);
            tvContent.setText(getString(R.string.summary));
            final TextView tvTitle = loadingView.findViewById(R.id.tv_title);
            final Dialog dialog = new AlertDialog.Builder(this, R.style.AlertDialog)
                    .setView(loadingView)
                    .show();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            //得到屏幕宽度
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog is sized from the longer side either way. Both 1920×1080 and 1080×1920
            // give width 1920*2/3 = 1280 and height 1080 − 80 = 1000.
            if (screenWidth > screenHeight) {
                lp.width = screenWidth * 2 / 3;
                lp.height = screenHeight - 80;
            } else {
                lp.width = screenHeight * 2 / 3;
                lp.height = screenWidth - 80;
            }
            window.setAttributes(lp);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Outside touches cannot dismiss the dialog, so the user must pick one of the two
            // buttons.
            dialog.setCanceledOnTouchOutside(false);
            Button tvCancle = loadingView.findViewById(R.id.tv_cancle);
            tvCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining closes the activity. boot_count stays 0, so the dialog appears
                    // again on the next launch.
                    AppActivity.this.finish();
                    dialog.cancel();
                }
            });
            Button tvOk = loadingView.findViewById(R.id.tv_ok);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                    // boot_count becomes 1 and is persisted, so later launches skip the dialog.
                    // This click happens after onCreate has set currentActivity, which
                    // setBuriedPoint uses.
                    SettingsValus.setValusInt(AppActivity.this, "boot_count", ++boot_count);

                    UMConfigure.init(AppActivity.this, 1, null);
                    setBuriedPoint("100");
                }
            });
            TextView tvWarn = loadingView.findViewById(R.id.useragreement);
            tvWarn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The agreement and privacy links replace the title and body inside the same
                    // dialog instead of opening a new screen.
                    tvTitle.setText(getString(R.string.title_useragreement));
                    tvContent.setText(getString(R.string.useragreement_content));
                }
            });
            TextView yinsi = loadingView.findViewById(R.id.privacy);
            yinsi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvTitle.setText(getString(R.string.title_privacy));
                    tvContent.setText(getString(R.string.privacy_content));
                }
            });

        } else {

            UMConfigure.init(this, 1, null);
            setBuriedPoint("100");

        }
        // Runs after the dialog is built but before the user answers it, so SDK setup does not
        // wait for consent.
        SDKWrapper.getInstance().init(this);
        // These two assignments must happen before any bridge call, because the static entry
        // points and the worker threads depend on both.
        currentActivity = this;
        mHandler = new MsgHandler(currentActivity);

    }

    /**
     * Forwards results to SDKWrapper and to the QQ SDK. The QQ SDK dispatches authorization
     * results to mQQLoginListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, currentActivity.mQQLoginListener);
    }


    @Override
    public void onBackPressed() {
        SDKWrapper.getInstance().onBackPressed();
        Log.i("", "点击回头按钮了");
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * This is skipped for instances that returned early in onCreate, so SDKWrapper is torn down
     * only by the instance that set it up.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isTaskRoot()) {
            return;
        }
        SDKWrapper.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
        MobclickAgent.onPause(this);

    }

    /**
     * Forces sensor landscape on every resume, which undoes the portrait orientation that
     * startAliPay sets for the payment screen.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        SDKWrapper.getInstance().onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }

    /**
     * Creates the GL view that Cocos renders into and hands it to SDKWrapper together with this
     * activity.
     */
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // The config requests 5/6/5 RGB bits, no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);
        return glSurfaceView;
    }

    /**
     * Holds the activity through a WeakReference so that the static handler does not keep a
     * destroyed activity alive.
     */
    private static class MsgHandler extends Handler {
        private WeakReference<AppActivity> activityRef;

        MsgHandler(AppActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            AppActivity activity = activityRef.get();
            Log.i("AppActivity", "派发对象==" + activity);
            // Each message is delegated to the instance that created this handler in onCreate.
            activity.handleMsg(msg);
        }
    }

    /**
     * Turns worker results into main-thread actions: toasts for failures, the pay SDK launch when
     * an order is ready, and paySuccess to JS for a successful Alipay result.
     */
    public void handleMsg(Message msg) {

        switch (msg.what) {
            case MSG_ID_LOGIN_SUCCESS:
                if (mTencentLoginListener != null) {
                    mTencentLoginListener.onLoginSuccess();
                    Log.i("AppActivity", "QQ登录成功！！！");

                }
                return;
            case MSG_ID_LOGIN_FAIL_NETWORK_ERROR:
                Toast.makeText(AppActivity.currentActivity, "登录失败，请检查网络连接，然后重试!", Toast.LENGTH_LONG).show();
                return;
            case MSG_ID_LOGIN_FAIL_SYS_BUSY:
                Toast.makeText(AppActivity.currentActivity, "系统繁忙，请稍后重试!", Toast.LENGTH_LONG).show();
                return;
            case MSG_ID_LOGIN_FAIL_NO_PERMISSION:
                Toast.makeText(AppActivity.currentActivity, "你已被系统限制登录，请联系客服！", Toast.LENGTH_LONG).show();
                return;
            case MSG_ID_LOGIN_FAIL_SYS_ERROR:
                Toast.makeText(AppActivity.currentActivity, "系统错误，请稍后重试!", Toast.LENGTH_LONG).show();
                return;
            case MSG_ID_LOGIN_FAIL_PARAM_ERROR:
                Toast.makeText(AppActivity.currentActivity, "发生未知错误!", Toast.LENGTH_LONG).show();
                return;
            case MSG_ID_GET_WECHAT_PREPAY_ID_SUCCESS:
                // The payment is not started while the activity is finishing, because the pay UI
                // needs a live activity.
                if (!isFinishing()) {
                    startWeChatPay(mWechatPaySign, mWechatPayPrepayId);
                    return;
                }
                return;
            case MSG_ID_GET_ALIPAY_ORDER_STRING_SUCCESS:
                if (!isFinishing()) {
                    // The order string is checked for null even though the worker sets it before
                    // posting.
                    if (mAliPayOrderString != null) {
                        startAliPay(mAliPayOrderString);
                        return;
                    }
                    return;
                }
                return;
            case MSG_ID_CMD_FAIL_NETWORK_ERROR:
                Toast.makeText(AppActivity.currentActivity, "充值失败，请检查网络连接，然后重试!", Toast.LENGTH_LONG).show();
                return;
            case MSG_ID_CMD_FAIL_SYS_BUSY:
                Toast.makeText(AppActivity.currentActivity, "系统繁忙，稍后再试", Toast.LENGTH_LONG).show();
                return;
            case MSG_ID_CMD_FAIL_UNKNOWN_ERROR:
                Toast.makeText(AppActivity.currentActivity, "充值失败,请检查用户是否已经登录！", Toast.LENGTH_LONG).show();
                return;
            case MSG_ID_CMD_FAIL_ALREADY_VIP:
                Toast.makeText(AppActivity.currentActivity, "你已经充值过了", Toast.LENGTH_LONG).show();
                return;


            // msg.obj is the raw map returned by payV2, wrapped here so its fields can be read.
            case MSG_ID_ALI_PAY_RESULT:
                AliPayResult result = new AliPayResult((Map<String, String>) msg.obj);
                // getResult's return value is ignored. Only the resultStatus decides what happens
                // next.
                result.getResult();
                String resultStatus = result.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(AppActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    Log.i("", "支付宝支付成功，前端回调回去");
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.AndroidCallBack.paySuccess()");

                        }
                    });

                }
                return;
        }
    }

    /**
     * Runs the blocking Alipay payV2 call on a new thread and posts its result map to mHandler as
     * MSG_ID_ALI_PAY_RESULT. It switches to portrait while payment is in progress and records
     * event 1001.
     */
    private void startAliPay(final String info) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(AppActivity.this);
                // payV2 does not return until the payment flow ends, which is why it cannot run on
                // the main thread.
                Map<String, String> result = alipay.payV2(info, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = MSG_ID_ALI_PAY_RESULT;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
        // Portrait lasts until the next onPostResume switches back to sensor landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setBuriedPoint("1001");
    }

    /**
     * Builds a WeChat PayReq from the server's prepay id, sign and nonce together with the
     * timestamp this client sent, then hands it to the WeChat app.
     */
    private void startWeChatPay(final String sign, final String prepayId) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, AppConstants.WEAPP_ID);
        PayReq request = new PayReq();
        request.appId = AppConstants.WEAPP_ID;
        request.partnerId = AppConstants.WEPAY_PARTNER_ID;
        request.prepayId = prepayId;
        request.packageValue = "Sign=WXPay"; //包装参数
        // The nonce and timestamp must match the values the server signed, so they come from the
        // stored fields rather than fresh ones.
        request.nonceStr = mWechatPayNonceStr;
        request.timeStamp = mWechatPayTimestamp;
        request.sign = sign; //签名
        // The checkArgs and sendReq results are only logged. The final payment outcome arrives
        // outside this class.
        boolean checkArgsRet = request.checkArgs();
        boolean sendReqRet = msgApi.sendReq(request);
        Log.d("xiao", "checkArgsRet:" + checkArgsRet);
        Log.d("xiao", "sendReqRet:" + sendReqRet);
        setBuriedPoint("1000");
    }

    /**
     * Intercepts the back key so JS decides what back does. All other keys use the default
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {//表示按返回键 时的操作
            // 禁止back键
            Log.d(TAG, "getRepeatCount :" + event.getAction());
            // Only the key-up event is forwarded, so one press calls gameBackCall once instead of
            // twice.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("cc.AndroidCallBack.gameBackCall()");
                        Log.i(TAG, "run: 調用");
                    }
                });
            }

            // Returning true for both down and up consumes the key, so the activity's default back
            // handling does not run from the key.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}

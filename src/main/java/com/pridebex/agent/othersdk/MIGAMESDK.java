/*
 * Connects the app's agent layer to the MiCommplatform game SDK. applicationOnCreate registers the
 * app id and key when the process starts, and initSDK and onDestroy tie the SDK to the main
 * activity's life. loginSDK, paySDK, submitData and the two exit methods forward user actions to
 * the SDK. Results come back through SDK listeners and are turned into Intents that start
 * MyRemoteService, each with a "flag" extra naming the event. The static mact holds the activity
 * last passed to loginSDK or paySDK, and submitData does nothing until one of those has run.
 */
package com.pridebex.agent.othersdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.pridebex.agent.aidl.CallBackListener;
import com.pridebex.agent.aidl.MyRemoteService;
import com.pridebex.agent.sdk.ChargeActivity;
import com.pridebex.agent.sdk.MyApplication;
import com.pridebex.agent.sdk.SkipActivity;
import com.pridebex.agent.tools.MLog;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.MiErrorCode;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MIGAMESDK {

    /**
     * Credentials handed to MiCommplatform.Init in applicationOnCreate; nothing else in this class
     * reads them.
     */
    private static String appID = "YOUR_MI_APP_ID";
    private static String appKey = "YOUR_MI_APP_KEY";

    /**
     * Activity last handed to loginSDK, or to paySDK when fxid is not "0"; submitData posts its
     * work through it and skips that work while this is still null.
     */
    private static Activity mact;

    /**
     * Opened in private mode on the "user_info" file when the class is first loaded, so
     * MyApplication.context must already be set before any member of this class is touched.
     */
    static SharedPreferences sharedPreferences = MyApplication.context.getSharedPreferences("user_info", Context.MODE_PRIVATE);

    /**
     * 初始化SDK
     *
     * @param act
     */
    public static void initSDK(final Activity act) {

        // Must be called from the main activity's creation; it pairs with onMainActivityDestory in
        // onDestroy.
        MiCommplatform.getInstance().onMainActivityCreate(act);
    }

    /**
     * Application的入口
     *
     * @param act
     */
    public static void applicationOnCreate(Application act) {
        // Runs at application start with the Application rather than an activity. The listener
        // below only logs, so nothing in this class waits for init to finish before login or pay.
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(appID);
        appInfo.setAppKey(appKey);
        MiCommplatform.Init(act, appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> loginMethods, int gameConfig) {
                MLog.a("finishInitProcess");
            }

            @Override
            public void onMiSplashEnd() {
                MLog.a("onMiSplashEnd");
            }
        });
    }

    /**
     * Reports state 0 with an exit-box flag of true at once, without reading act or issdkquit, so
     * callers that branch on state 0 go straight on.
     */
    public static void InitLaunch(final Activity act, final boolean issdkquit, final CallBackListener callBackListener) {
        callBackListener.callback(0, true);
    }


    /**
     * Runs the same exit flow as exit(act): the SDK's exit dialog is opened on act's UI thread,
     * its result code chooses which constant name SkipActivity shows, and callBack learns whether
     * the player confirmed the exit.
     */
    public static void doSdkQuit(final Activity act, final ExitCallBack callBack) {
        act.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Built before miAppExit so the listener, which runs when the SDK reports back,
                // has an object ready for showMsg.
                final SkipActivity sk = new SkipActivity(act);
                MiCommplatform.getInstance().miAppExit(act, new OnExitListner() {
                    @Override
                    public void onExit(int code) {
                        // A code not listed here passes through the switch silently and shows no
                        // message.
                        switch (code) {
                            case MiErrorCode.MI_XIAOMI_GAMECENTER_SUCCESS:
                                sk.showMsg("MI_XIAOMI_GAMECENTER_SUCCESS");
                                break;
                            case MiErrorCode.MI_XIAOMI_GAMECENTER_ERROR_RETRY_COUNTS_EXCEED:
                                sk.showMsg("MI_XIAOMI_GAMECENTER_ERROR_RETRY_COUNTS_EXCEED");
                                break;
                            case MiErrorCode.MI_XIAOMI_GAMECENTER_ERROR_LOGIN_FAIL:
                                sk.showMsg("MI_XIAOMI_GAMECENTER_ERROR_LOGIN_FAIL");
                                break;
                            case MiErrorCode.MI_XIAOMI_GAMECENTER_ERROR_GET_INFO_FAIL:
                                sk.showMsg("MI_XIAOMI_GAMECENTER_ERROR_GET_INFO_FAIL");
                                break;
                            case MiErrorCode.MI_XIAOMI_GAMECENTER_ERROR_CANCEL:
                                sk.showMsg("MI_XIAOMI_GAMECENTER_ERROR_CANCEL");
                                break;
                            case MiErrorCode.MI_XIAOMI_GAMECENTER_ERROR_ACTION_EXECUTED:
                                sk.showMsg("MI_XIAOMI_GAMECENTER_ERROR_ACTION_EXECUTED");
                                break;
                            case MiErrorCode.MI_XIAOMI_GAMECENTER_ERROR_ACCESS_TOKEN_EXPIRED:
                                sk.showMsg("MI_XIAOMI_GAMECENTER_ERROR_ACCESS_TOKEN_EXPIRED");
                                break;
                        }
                        callBack.callback(code == MiErrorCode.MI_XIAOMI_EXIT);
                    }
                });
            }
        });
    }

    /**
     * Opens the SDK's exit flow from any thread by posting to act's UI thread. When the player
     * confirms the exit, act is finished and the process ends; other codes only show a message.
     */
    public static void exit(final Activity act) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final SkipActivity sk = new SkipActivity(act);
                MiCommplatform.getInstance().miAppExit(act, new OnExitListner() {
                    @Override
                    public void onExit(int code) {
                        // Same mapping as in doSdkQuit: one message per known code and none for
                        // any other code.
                        switch (code) {
                            case MiErrorCode.MI_XIAOMI_GAMECENTER_SUCCESS:
                                sk.showMsg("MI_XIAOMI_GAMECENTER_SUCCESS");
                                break;
                            case MiErrorCode.MI_XIAOMI_GAMECENTER_ERROR_RETRY_COUNTS_EXCEED:
                                sk.showMsg("MI_XIAOMI_GAMECENTER_ERROR_RETRY_COUNTS_EXCEED");
                                break;
                            case MiErrorCode.MI_XIAOMI_GAMECENTER_ERROR_LOGIN_FAIL:
                                sk.showMsg("MI_XIAOMI_GAMECENTER_ERROR_LOGIN_FAIL");
                                break;
                            case MiErrorCode.MI_XIAOMI_GAMECENTER_ERROR_GET_INFO_FAIL:
                                sk.showMsg("MI_XIAOMI_GAMECENTER_ERROR_GET_INFO_FAIL");
                                break;
                            case MiErrorCode.MI_XIAOMI_GAMECENTER_ERROR_CANCEL:
                                sk.showMsg("MI_XIAOMI_GAMECENTER_ERROR_CANCEL");
                                break;
                            case MiErrorCode.MI_XIAOMI_GAMECENTER_ERROR_ACTION_EXECUTED:
                                sk.showMsg("MI_XIAOMI_GAMECENTER_ERROR_ACTION_EXECUTED");
                                break;
                            case MiErrorCode.MI_XIAOMI_GAMECENTER_ERROR_ACCESS_TOKEN_EXPIRED:
                                sk.showMsg("MI_XIAOMI_GAMECENTER_ERROR_ACCESS_TOKEN_EXPIRED");
                                break;
                        }
                        if (code == MiErrorCode.MI_XIAOMI_EXIT) {
                            act.finish();
                            System.exit(0);
                        }
                    }
                });
            }
        });
    }


    /**
     * 登录SDK
     *
     * @param act
     * @param intent
     */
    public static void loginSDK(final Activity act, final Intent intent) {

        // Stored before the login starts, so mact is set even if the login later fails or is
        // cancelled.
        mact = act;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The caller's intent must carry extras, because this Bundle is written to on
                // success. putExtras then merges it back, so every extra the caller supplied
                // travels on to MyRemoteService with the new keys.
                final Bundle bundle = intent.getExtras();
                OnLoginProcessListener callback = new OnLoginProcessListener() {
                    @Override
                    public void finishLoginProcess(int code, MiAccountInfo account) {
                        // Only success is handled. The intent is retargeted at MyRemoteService
                        // with flag "login" and the session id under "userinfo"; failure or cancel
                        // codes start nothing and report nothing back.
                        switch (code) {
                            case MiErrorCode.MI_XIAOMI_GAMECENTER_SUCCESS:
                                intent.setClass(act, MyRemoteService.class);
                                bundle.putString("flag", "login");
                                bundle.putString("userinfo", account.getSessionId());
                                intent.putExtras(bundle);
                                act.startService(intent);
                                break;
                        }

                    }
                };
                // miLogin returns at once; the outcome arrives later in the callback above.
                MiCommplatform.getInstance().miLogin(act, callback);
            }
        });

    }

    /**
     * sdk支付，fxid 为 "0" 时改为打开 ChargeActivity
     *
     * @param act     activity
     * @param intent  带订单参数的 intent
     * @param orderNO 订单
     * @param phone
     * @param fxid
     * @param cpid
     * @param gameid
     */
    public static void paySDK(final Activity act, final Intent intent, String orderNO, String phone, String fxid,
                              String cpid, String gameid) {

        // A fxid of "0" skips MiCommplatform entirely and hands the caller's intent unchanged to
        // ChargeActivity; mact is not updated on this path.
        if ("0".equals(fxid)) {
            intent.setClass(act, ChargeActivity.class);
            act.startActivity(intent);
        } else {
            mact = act;
            // The intent must carry extras: "account", "cpid", "gameid", and on failure "desc",
            // "callBackData" and "merchantsOrder" are read from this Bundle.
            final Bundle bundle = intent.getExtras();
            final MiBuyInfo buyinfo = new MiBuyInfo();
            buyinfo.setCpOrderId(orderNO);
            // cpid and gameid are joined without a separator: orderNO "A1", cpid "7" and gameid
            // "9" give "A1@79".
            buyinfo.setCpUserInfo(orderNO + "@" + bundle.getString("cpid") + bundle.getString("gameid"));
            // Example: an "account" of "6" sets amount 6. A missing or non-numeric value throws
            // NumberFormatException here, before any payment starts.
            buyinfo.setAmount(Integer.parseInt(bundle.getString("account")));
            Bundle miBundle = null;
            try {
                // Role fields are read from the JSON in SkipActivity.userInfo and stored under new
                // keys, e.g. "ingot" becomes "balance" and "factionName" becomes "partyName". On a
                // JSONException the catch leaves miBundle null if parsing failed, or holding the
                // fields read so far, and the payment still goes ahead with that.
                JSONObject jb = new JSONObject(SkipActivity.userInfo);
                miBundle = new Bundle();
                miBundle.putString("balance", jb.getString("ingot"));
                miBundle.putString("vip", jb.getString("vipLevel"));
                miBundle.putString("lv", jb.getString("playerLevel"));
                miBundle.putString("partyName", jb.getString("factionName"));
                miBundle.putString("roleName", jb.getString("playerName"));
                miBundle.putString("roleId", jb.getString("playerId"));
                miBundle.putString("serverName", jb.getString("serverName"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            buyinfo.setExtraInfo(miBundle);
            // finishPayProcess gets the SDK's result code: 0 is treated as paid, and every other
            // code as a failure.
            MiCommplatform.getInstance().miUniPay(act, buyinfo, new OnPayProcessListener() {
                @Override
                public void finishPayProcess(int code) {
                    // On code 0 the caller's own intent and extras go to MyRemoteService with flag
                    // "sec_confirmation".
                    if (code == 0) {
                        intent.setClass(act, MyRemoteService.class);
                        bundle.putString("flag", "sec_confirmation");
                        intent.putExtras(bundle);
                        act.startService(intent);
                    } else {
                        // A fresh Intent and Bundle are used, so none of the caller's other extras
                        // reach the service on failure. Values are copied from the original extras
                        // under new names, e.g. "account" becomes "sum" and "merchantsOrder"
                        // becomes "customorderid", with status "1".
                        final Intent failIntent = new Intent();
                        failIntent.setClass(act, MyRemoteService.class);
                        Bundle failBundle = new Bundle();
                        failBundle.putString("flag", "pay");
                        failBundle.putString("msg", bundle.getString("desc"));
                        failBundle.putString("sum", bundle.getString("account"));
                        failBundle.putString("chargetype", "pay");
                        failBundle.putString("custominfo", bundle.getString("callBackData"));
                        failBundle.putString("customorderid", bundle.getString("merchantsOrder"));
                        failBundle.putString("status", "1");
                        failIntent.putExtras(failBundle);
                        act.startService(failIntent);
                    }
                }
            });
        }

    }

    /**
     * 数据监控上传
     *
     * @param userinfo 用户信息
     */
    public static void submitData(final String userinfo) {

        // Until loginSDK or paySDK has stored an activity, the role data is dropped without any
        // error.
        if (mact != null) {
            mact.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    String serverId = "";
                    String serverName = "";
                    String playerId = "";
                    String playerName = "";
                    String playerLevel = "";
                    // The catch swallows a missing key, and the RoleData is still submitted with
                    // whatever was read before it. For example, JSON with serverId and serverName
                    // but no playerId submits those two values with an empty role id, name and
                    // level.
                    try {
                        JSONObject data = new JSONObject(userinfo);
                        serverId = data.getString("serverId");
                        serverName = data.getString("serverName");
                        playerId = data.getString("playerId");
                        playerName = data.getString("playerName");
                        playerLevel = data.getString("playerLevel");
                    } catch (NumberFormatException e1) {
                        e1.printStackTrace();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    RoleData gameRoleInfo = new RoleData();
                    gameRoleInfo.setLevel(playerLevel);// 角色等级
                    gameRoleInfo.setRoleId(playerId);// 角色id
                    gameRoleInfo.setRoleName(playerName);// 角色名称
                    gameRoleInfo.setServerId(serverId);// 区服id
                    gameRoleInfo.setServerName(serverName);// 区服名称
                    // The zone id and zone name are always these fixed values, whatever userinfo
                    // holds.
                    gameRoleInfo.setZoneId("1");// Zone id
                    gameRoleInfo.setZoneName("1大区");// Zone name
                    MiCommplatform.getInstance().submitRoleData(mact, gameRoleInfo);
                }
            });
        }

    }

    public static void onDestroy(Activity act) {
        // act is not read; this only tells the SDK the main activity is going away, matching
        // onMainActivityCreate in initSDK.
        MiCommplatform.getInstance().onMainActivityDestory();

    }

}

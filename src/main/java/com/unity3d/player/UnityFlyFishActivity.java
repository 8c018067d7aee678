/*
 * Adapts LingliuSdk to the IUnitySDKActivity calls made by the Unity host. Every call works on
 * UnityActivity.currentActivity, and results go back to Unity as named events through
 * sendCallback. flyFishInit, reached from initSDK or a permission result, builds llsdk and must
 * run before login, pay and the lifecycle forwards, which use llsdk without a null check; onStart
 * is the only one that checks. SDK results return through the callback field, which is registered
 * during init. hasStart, cleared by initSDK and set by onStart, makes flyFishInit repeat
 * outOnStart when it runs after the activity has started.
 */
package com.unity3d.player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.pridebex.agent.aidl.CallBackListener;
import com.pridebex.agent.aidl.LingliuSdk;
import com.pridebex.agent.aidl.SdkCallBack;
import com.pridebex.agent.othersdk.ExitCallBack;

import org.json.JSONObject;

public class UnityFlyFishActivity implements IUnitySDKActivity {

    private LingliuSdk llsdk;
    /**
     * Set by the outInitLaunch listener and false until that runs. It decides whether exit uses
     * the SDK's quit flow or a local dialog, and it is what isSupportExit reports.
     */
    private boolean hasExitBox;

    /**
     * appId and pId fill payUrl in orderAndPay, and getSDKInfo reports all three ids to Unity.
     */
    private int appId = 300;
    private int pId = 301;
    private int channelId = 301;
    /**
     * cpid, gameid and gkid go to llsdk.init; gkid is also passed to callBack, login and pay.
     */
    private String cpid = "YOUR_CP_ID";
    private String gameid = "YOUR_GAME_ID";
    private String gkid = "YOUR_GAME_KEY";
    private String gamename = "晴空幻想";

    /**
     * Has two %d slots, filled with pId and then appId, so with 301 and 300 the path gains 301
     * followed by 300.
     */
    private String payUrl = "http://203.0.113.10:10082/pay/%d/%d/1";
    private boolean hasStart = false;
    /**
     * 初始化SDK
     */
    public void initSDK() {
        Log.d("Unity", "InitSDK");
        hasStart = false;
        flyFishInit();
    }

    private void flyFishInit() {
        Log.d("Unity", "flyFishInit 1");
        // The SDK instance is tied to the current activity; the listener, callback and lifecycle
        // calls below all go to this same instance.
        llsdk = LingliuSdk.getInstance(UnityActivity.currentActivity);
        llsdk.setDebug(true);

        // The listener stores hasExitBox and calls init with the game ids only when state is 0;
        // any other state skips init.
        llsdk.outInitLaunch(UnityActivity.currentActivity, true, new CallBackListener() {
            @Override
            public void callback(int state, boolean isHasExitBox) {
                hasExitBox = isHasExitBox;
                Log.d("Unity", "outInitLaunch callback: " + state);
                if (state == 0) {
                    llsdk.init(cpid, gameid, gkid, gamename);
                }
            }
        });
        // Sends the SDK's init, login, pay and query results to the callback field at the end of
        // this class.
        llsdk.callBack(callback, gkid);

        llsdk.outOnCreate(UnityActivity.currentActivity);
        Log.d("Unity", "flyFishInit 2");

        // Replays a start that was recorded before this setup ran, such as when the SDK is rebuilt
        // after a permission result.
        if (hasStart) {
            llsdk.outOnStart(UnityActivity.currentActivity);
        }
    }

    @Override
    public void login() {
        // The login outcome comes back through callback.loginback, not from this call.
        llsdk.login(UnityActivity.currentActivity,"myself",gkid);
    }

    @Override
    public void logout() {
        // Forwards to the SDK even though isSupportLogout reports false to Unity.
        llsdk.outLogout(UnityActivity.currentActivity);
    }

    @Override
    public void exit() {
        Log.d("Unity", "exit: " + hasExitBox);
        // With the SDK's exit box, the app closes only when the SDK reports quit as true;
        // otherwise a local confirm dialog is shown.
        if (hasExitBox) {
            llsdk.outQuitCallBack(UnityActivity.currentActivity, new ExitCallBack() {
                @Override
                public void callback(boolean quit) {
                    if (quit) {
                        UnityActivity.currentActivity.finish();
                        // Calling System.exit after finish ends the process instead of leaving it
                        // alive in the background.
                        System.exit(0);
                    }

                }
            });
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(UnityActivity.currentActivity);
            builder.setTitle("退出")
                    .setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // On confirm the SDK is told to quit and Unity gets OnExit before the
                            // activity and process end. Cancel has a null listener and only
                            // dismisses the dialog.
                            llsdk.outQuit(UnityActivity.currentActivity);
                            UnityActivity.currentActivity.sendCallback("OnExit", null);
                            UnityActivity.currentActivity.finish();
                            System.exit(0);
                        }
                    })
                    .setNegativeButton("取消", null).show();
        }
    }

    @Override
    public boolean isSupportLogout() {
        return false;
    }

    @Override
    public boolean isSupportExit() {
        return hasExitBox;
    }

    /**
     * isIdentify and isAudlt give fixed answers and never ask the SDK.
     */
    @Override
    public boolean isIdentify() {
        return false;
    }

    @Override
    public boolean isAudlt() {
        return false;
    }

    @Override
    public void orderAndPay(String jsonOrder) {

        JSONObject order;
        try {
            order = new JSONObject(jsonOrder);
            // The price is divided by 100 with integer division: price 650 is sent as "6" and
            // price 99 as "0". "extension" fills both the second and the sixth argument. A missing
            // key or bad JSON is caught and printed, and no payment starts.
            llsdk.pay(UnityActivity.currentActivity, order.getString("extension"), String.format(payUrl, pId, appId),
                            String.format("%d", order.getInt("price") / 100), order.getString("productName"),
                                            order.getString("extension"), gkid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dataCollection(String type, String jsonRole) {
        Log.d("Unity", "method: " + type
                + "dataCollection: " + jsonRole);
            // contains is used, so any type name holding one of these words is sent on; all other
            // types are only logged.
            if (type.contains("CreateRole") || type.contains("EnterGame") || type.contains("UpgradeInfo")) {

                try {
                    JSONObject data = new JSONObject(jsonRole);
                    JSONObject userinfo = new JSONObject();
                    // Unity's keys are renamed for outInGame, e.g. "balance" becomes "ingot" and
                    // "partName" becomes "factionName". All eight keys plus createTime must be
                    // present, or getString throws and the whole report is dropped.
                    userinfo.put("ingot", data.getString("balance"));// 游戏币

                    userinfo.put("playerId", data.getString("roleId"));// 角色Id
                    userinfo.put("factionName", data.getString("partName"));// 公会
                    userinfo.put("vipLevel", data.getString("vip"));// vip等级
                    userinfo.put("serverName", data.getString("serverName"));// 服务器名字
                    userinfo.put("playerLevel", data.getString("level"));// 角色等级
                    userinfo.put("serverId", data.getString("serverId"));// 服务器Id
                    userinfo.put("playerName", data.getString("roleName"));// 角色名字

                    // Fields Unity does not supply are sent as fixed defaults.
                    userinfo.put("campId", "");// 角色阵营Id
                    userinfo.put("roleSex", "0");// 角色性别
                    userinfo.put("careerId", "0");// 角色职业Id
                    userinfo.put("experience", "0");// 角色当前经验
                    userinfo.put("coin", "0");// 游戏币
                    userinfo.put("payment", "0");// 游戏内角色充值总金额
                    userinfo.put("roleCTime", data.getString("createTime"));// 角色创建时间

                    // sceneValue marks the event: 1 for create role, 0 for enter game, 2 for
                    // upgrade. The checks run in this order, so a type holding both CreateRole and
                    // EnterGame gets 1.
                    if (type.contains("CreateRole")) {
                        userinfo.put("sceneValue", "1");
                    } else if (type.contains("EnterGame")) {
                        userinfo.put("sceneValue", "0");
                    } else if (type.contains("UpgradeInfo")) {
                        userinfo.put("sceneValue", "2");
                    }
                    Log.d("Unity", "userinfo: " + userinfo.toString());
                    llsdk.outInGame(userinfo.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

    }

    @Override
    public void getSDKInfo() {
        Log.d("Unity", "getSDKInfo");
        // Sends the ids as JSON numbers, e.g. {"channelID":301,"pID":301,"appID":300}, to Unity as
        // OnGetSDKInfo.
        JSONObject json = new JSONObject();
        try {
            json.put("channelID", channelId);
            json.put("pID", pId);
            json.put("appID", appId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UnityActivity.currentActivity.sendCallback("OnGetSDKInfo", json.toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This and the lifecycle forwards below, other than onStart, assume flyFishInit has
        // already built llsdk.
        llsdk.outActivityResult(UnityActivity.currentActivity,requestCode, resultCode, data);
    }



    @Override
    public void onStart() {
        // Recorded even when llsdk does not exist yet, so a later flyFishInit can replay
        // outOnStart.
        hasStart = true;
        if (llsdk != null) {
            llsdk.outOnStart(UnityActivity.currentActivity);
        }

    }

    @Override
    public void onPause() {
        llsdk.outOnPause(UnityActivity.currentActivity);
    }

    @Override
    public void onResume() {
        llsdk.outOnResume(UnityActivity.currentActivity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        llsdk.outNewIntent(UnityActivity.currentActivity, intent);
    }

    @Override
    public void onStop() {
        llsdk.outOnStop(UnityActivity.currentActivity);
    }

    @Override
    public void onDestroy() {
        llsdk.outDestroy(UnityActivity.currentActivity);
    }

    @Override
    public void onRestart() {
        llsdk.outRestart(UnityActivity.currentActivity);
    }

    @Override
    public void OnRequestPermisionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("Unity", "OnRequestPermisionsResult success");
        // Rebuilds the SDK setup without clearing hasStart, so if the activity has already
        // started, outOnStart is sent again.
        flyFishInit();
    }

    // Falls back to 22 when the application info cannot be read
    private int GetTargetSdkVersion() {
        int targetVersion = 22;
        // Any exception while reading leaves the fallback in place, because the catch only prints
        // it.
        try {
            ApplicationInfo info = UnityActivity.currentActivity.getApplicationInfo();
            if (info != null) {
                targetVersion = info.targetSdkVersion;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("Unity", "GetTargetSdkVersion : " + targetVersion);
        return targetVersion;
    }

    /**
     * Receives every LingliuSdk result and turns the SDK's string codes into Unity events.
     */
    public SdkCallBack callback = new SdkCallBack() {

        @Override
        public void initback(String msg) {
            Log.d("Unity", "initback ----> " + msg);
            // Only msg "0" counts as success: it sets UnityActivity.initOK and sends OnInitSuc.
            // Any other value is only logged, so Unity receives no failure event.
            if ("0".equals(msg)) {
                UnityActivity.initOK = true;
                UnityActivity.currentActivity.sendCallback("OnInitSuc", null);
                Log.d("Unity", "InitSDK onSuccess");
            } else {
                Log.d("Unity", "初始化失败");
            }
        }

        @Override
        public void loginback(String msg, String userId, String islogin, String str) {
            Log.d("Unity", "loginback ----> " + msg
                    + " = " + userId
                    + " = " + islogin
                    + " = " + str);

            // islogin "0" is a login: msg is sent as the token and userId as userID, with the
            // other fields empty. "2" sends OnLogout, and any other value sends nothing to Unity.
            if ("0".equals(islogin)) {
                JSONObject json = new JSONObject();
                try {
                    json.put("userID", userId);
                    json.put("sdkUserID", "");
                    json.put("username", "");
                    json.put("sdkUsername", "");
                    json.put("token", msg);
                    json.put("extension", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UnityActivity.currentActivity.sendCallback("OnLoginSuc", json.toString());
            } else if ("2".equals(islogin)) {
                UnityActivity.currentActivity.sendCallback("OnLogout", null);
            }
        }

        @Override
        public void payback(String msg, String status, String sum,
                            String chargetype, String custom_orderid, String str) {
            // Payment outcomes are only logged here; Unity gets no pay event from this handler.
            Log.d("Unity", "payback ----> " + msg
                    + " = " + status
                    + " = " + sum
                    + "=" + chargetype
                    + " = " + custom_orderid
                    + " = " + str);
        }

        @Override
        public void queryback(String status, String sum, String chargetype,
                              String str) {
            // Query results are only logged and never reach Unity.
            Log.d("Unity", "queryback ----> " + status
                    + " = " + sum
                    + "=" + chargetype
                    + " = " + str);
        }
    };
}

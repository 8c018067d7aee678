/*
 * The agent the game's adapter talks to. It keeps the game's ids and the registered SdkCallBack,
 * and hands each call to MIGAMESDK; the Xiaomi SDK's results come back through MyRemoteService,
 * which turns them into SdkCallBack calls.
 */
package com.pridebex.agent.aidl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.pridebex.agent.othersdk.ExitCallBack;
import com.pridebex.agent.othersdk.MIGAMESDK;
import com.pridebex.agent.sdk.SkipActivity;
import com.pridebex.agent.tools.MLog;

public class LingliuSdk {

    private static LingliuSdk instance;
    /**
     * Any fxid but "0" pays through the Xiaomi SDK; "0" would open the agent's own ChargeActivity.
     */
    private static final String fxid = "1";

    /** Registered by callBack and read by MyRemoteService. */
    static SdkCallBack sdkCallBack;
    private String cpid = "";
    private String gameid = "";

    public static LingliuSdk getInstance(Activity act) {
        if (instance == null) {
            instance = new LingliuSdk();
        }
        return instance;
    }

    public void setDebug(boolean debug) {
        MLog.setDebug(debug);
    }

    public void outInitLaunch(Activity act, boolean issdkquit, CallBackListener callBackListener) {
        MIGAMESDK.InitLaunch(act, issdkquit, callBackListener);
    }

    /**
     * Keeps the ids for pay. The result is posted to the main thread, so it reaches the SdkCallBack
     * that callBack registers right after init.
     */
    public void init(String cpid, String gameid, String gkid, String gamename) {
        this.cpid = cpid;
        this.gameid = gameid;
        MLog.a("init " + gamename);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sdkCallBack.initback("0");
            }
        });
    }

    public void callBack(SdkCallBack callBack, String gkid) {
        sdkCallBack = callBack;
    }

    public void outOnCreate(Activity act) {
        MIGAMESDK.initSDK(act);
    }

    public void outDestroy(Activity act) {
        MIGAMESDK.onDestroy(act);
    }

    public void outOnStart(Activity act) {
        MLog.a("outOnStart");
    }

    public void outOnPause(Activity act) {
        MLog.a("outOnPause");
    }

    public void outOnResume(Activity act) {
        MLog.a("outOnResume");
    }

    public void outOnStop(Activity act) {
        MLog.a("outOnStop");
    }

    public void outRestart(Activity act) {
        MLog.a("outRestart");
    }

    public void outNewIntent(Activity act, Intent intent) {
        MLog.a("outNewIntent " + intent);
    }

    public void outActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        MLog.a("outActivityResult " + requestCode + " " + resultCode);
    }

    /** str comes back as loginback's last argument. */
    public void login(Activity act, String str, String gkid) {
        MIGAMESDK.loginSDK(act, new Intent().putExtra("str", str));
    }

    public void outLogout(Activity act) {
        sdkCallBack.loginback("logout", "", "2", "");
    }

    public void outQuitCallBack(Activity act, ExitCallBack exitCallBack) {
        MIGAMESDK.doSdkQuit(act, exitCallBack);
    }

    public void outQuit(Activity act) {
        MIGAMESDK.exit(act);
    }

    /** The extras are the ones MIGAMESDK.paySDK and ChargeActivity read. */
    public void pay(Activity act, String orderId, String url, String account, String desc, String callBackData,
                    String gkid) {
        Intent intent = new Intent()
                .putExtra("url", url)
                .putExtra("account", account)
                .putExtra("cpid", cpid)
                .putExtra("gameid", gameid)
                .putExtra("desc", desc)
                .putExtra("callBackData", callBackData)
                .putExtra("merchantsOrder", orderId);
        MIGAMESDK.paySDK(act, intent, orderId, "", fxid, cpid, gameid);
    }

    /** Keeps the role for the next pay's extra info and reports it to the Xiaomi SDK. */
    public void outInGame(String userinfo) {
        SkipActivity.userInfo = userinfo;
        MIGAMESDK.submitData(userinfo);
    }
}

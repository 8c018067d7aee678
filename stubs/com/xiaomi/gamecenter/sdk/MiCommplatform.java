/*
 * Stand-in for the Xiaomi game SDK's platform (a sign-in, billing and exit-dialog service that is
 * not rebuilt here): only the members the agent calls. Each call is logged under the tag
 * MiCommplatform. miLogin signs in at once with a new session id, miUniPay answers unpaid, and
 * miAppExit shows a plain exit dialog: its positive button answers MI_XIAOMI_EXIT (the player
 * confirmed the exit), its negative button MI_XIAOMI_GAMECENTER_ERROR_CANCEL.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Collections;
import java.util.UUID;

public class MiCommplatform {

    private static final String TAG = "MiCommplatform";
    private static final MiCommplatform instance = new MiCommplatform();
    /** What miUniPay answers: no payment is made here, so the order stays unpaid. */
    private static int payCode = MiErrorCode.MI_XIAOMI_GAMECENTER_ERROR_CANCEL;

    public static MiCommplatform getInstance() {
        return instance;
    }

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        Log.i(TAG, "Init " + appInfo.getAppId());
        listener.finishInitProcess(Collections.<String>emptyList(), 0);
        listener.onMiSplashEnd();
    }

    public void onMainActivityCreate(Activity act) {
        Log.i(TAG, "onMainActivityCreate " + act.getLocalClassName());
    }

    public void onMainActivityDestory() {
        Log.i(TAG, "onMainActivityDestory");
    }

    public void miLogin(Activity act, OnLoginProcessListener listener) {
        MiAccountInfo account = new MiAccountInfo(UUID.randomUUID().toString());
        Log.i(TAG, "miLogin " + account.getSessionId());
        listener.finishLoginProcess(MiErrorCode.MI_XIAOMI_GAMECENTER_SUCCESS, account);
    }

    public void miUniPay(Activity act, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        Log.i(TAG, "miUniPay " + buyInfo + " -> " + payCode);
        listener.finishPayProcess(payCode);
    }

    public void miAppExit(Activity act, final OnExitListner listener) {
        Log.i(TAG, "miAppExit");
        new AlertDialog.Builder(act).setMessage("退出游戏?")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(MiErrorCode.MI_XIAOMI_EXIT);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(MiErrorCode.MI_XIAOMI_GAMECENTER_ERROR_CANCEL);
                    }
                }).show();
    }

    public void submitRoleData(Activity act, RoleData roleData) {
        Log.i(TAG, "submitRoleData " + roleData);
    }
}

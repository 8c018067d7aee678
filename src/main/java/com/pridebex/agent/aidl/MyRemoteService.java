/*
 * Started by MIGAMESDK with the Xiaomi SDK's results; the "flag" extra names the event, and each
 * one is handed to the SdkCallBack registered with LingliuSdk.
 */
package com.pridebex.agent.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class MyRemoteService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle b = intent.getExtras();
        String flag = b.getString("flag");
        if ("login".equals(flag)) {
            LingliuSdk.sdkCallBack.loginback(b.getString("userinfo"), b.getString("userinfo"), "0", b.getString("str"));
        } else if ("pay".equals(flag)) {
            LingliuSdk.sdkCallBack.payback(b.getString("msg"), b.getString("status"), b.getString("sum"),
                    b.getString("chargetype"), b.getString("customorderid"), b.getString("custominfo"));
        } else if ("sec_confirmation".equals(flag)) {
            LingliuSdk.sdkCallBack.payback(b.getString("desc"), "0", b.getString("account"), "pay",
                    b.getString("merchantsOrder"), b.getString("callBackData"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}

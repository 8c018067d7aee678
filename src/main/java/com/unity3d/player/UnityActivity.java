/*
 * The Unity host activity. It creates the channel adapter and starts its init, forwards each
 * Android callback to it, lets Unity reach the adapter's calls through getSDK, and sends the
 * adapter's events to Unity's SDKCallback GameObject.
 */
package com.unity3d.player;

import android.content.Intent;
import android.os.Bundle;

public class UnityActivity extends UnityPlayerActivity {

    public static UnityActivity currentActivity;
    public static boolean initOK = false;
    private IUnitySDKActivity sdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        sdk = new UnityFlyFishActivity();
        sdk.initSDK();
    }

    public IUnitySDKActivity getSDK() {
        return sdk;
    }

    /** A null json is sent as an empty message. */
    public void sendCallback(String name, String json) {
        UnityPlayer.UnitySendMessage("SDKCallback", name, json == null ? "" : json);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.OnRequestPermisionsResult(requestCode, permissions, grantResults);
    }
}

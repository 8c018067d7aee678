/*
 * Declares the calls a Unity host activity makes into a channel SDK adapter: account and payment
 * actions, capability queries such as isSupportExit, role data reports, and forwarding of each
 * Android lifecycle and permission callback.
 */
package com.unity3d.player;

import android.content.Intent;

public interface IUnitySDKActivity {

    void initSDK();

    void login();

    void logout();

    void exit();

    boolean isSupportLogout();

    boolean isSupportExit();

    boolean isIdentify();

    boolean isAudlt();

    void orderAndPay(String jsonOrder);

    void dataCollection(String type, String jsonRole);

    void getSDKInfo();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent intent);

    void onStop();

    void onDestroy();

    void onRestart();

    void OnRequestPermisionsResult(int requestCode, String[] permissions, int[] grantResults);
}

/* The app's Application: keeps the context MIGAMESDK needs, then registers the app with the Xiaomi SDK. */
package com.pridebex.agent.sdk;

import android.app.Application;
import android.content.Context;

import com.pridebex.agent.othersdk.MIGAMESDK;

public class MyApplication extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        MIGAMESDK.applicationOnCreate(this);
    }
}

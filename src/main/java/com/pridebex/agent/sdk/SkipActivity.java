/* Shows the agent's messages over an activity, and keeps the last role JSON for MIGAMESDK.paySDK. */
package com.pridebex.agent.sdk;

import android.app.Activity;
import android.widget.Toast;

public class SkipActivity {

    /** Empty until the game reports a role, so paySDK then pays without extra info. */
    public static String userInfo = "";
    private final Activity act;

    public SkipActivity(Activity act) {
        this.act = act;
    }

    public void showMsg(String msg) {
        Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
    }
}

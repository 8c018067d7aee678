/* The agent's debug log: MLog.a writes under the tag MLog only while LingliuSdk.setDebug has it on. */
package com.pridebex.agent.tools;

import android.util.Log;

public class MLog {
    private static boolean debug = false;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void a(String msg) {
        if (debug) {
            Log.d("MLog", msg);
        }
    }
}

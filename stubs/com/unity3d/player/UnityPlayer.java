/*
 * Stand-in for the Unity engine's player: UnitySendMessage logs, under the tag UnityPlayer, the
 * message that Unity's GameObject would receive.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }
}

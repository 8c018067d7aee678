/*
 * The start example. Robolectric plays the Android host and this class plays the Unity game: it
 * starts UnityActivity and reads Unity's calls from the file named by -Dcalls (unity-calls.txt by
 * default), one a line: a method of IUnitySDKActivity and its arguments, the last argument being
 * the rest of the line. The host's own events are lines too: pause, resume, stop, restart,
 * newIntent, activityResult, permissionResult and destroy; "cancel" presses the open dialog's
 * negative button (the exit dialog's confirm would end this process). "paid <call>" makes the
 * call with the billing stand-in set to paid, and "charge <url>" calls MIGAMESDK.paySDK with fxid
 * "0". After each line it runs what the app started and prints what the log (Unity's messages
 * under the tag UnityPlayer) and the toasts get.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.pridebex.agent.othersdk.MIGAMESDK;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.MiErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        try {
            ActivityController<UnityActivity> host = Robolectric.buildActivity(UnityActivity.class).setup();
            runStarted();
            for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "unity-calls.txt")))) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                int toasts = ShadowToast.shownToastCount();
                Object result = call(host, line.trim());
                runStarted();
                if (result != null) {
                    System.out.println("= " + result);
                }
                if (ShadowToast.shownToastCount() > toasts) {
                    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                }
            }
        } finally {
            ShadowLog.stream = null;
        }
    }

    private static Object call(ActivityController<UnityActivity> host, String line) throws Exception {
        String[] words = line.split(" ", 2);
        String args = words.length > 1 ? words[1] : "";
        UnityActivity activity = host.get();
        switch (words[0]) {
            case "pause": host.pause(); return null;
            case "resume": host.resume(); return null;
            case "stop": host.stop(); return null;
            case "restart": host.restart(); return null;
            case "destroy": host.destroy(); return null;
            case "cancel": ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); return null;
            case "newIntent": host.newIntent(new Intent()); return null;
            case "activityResult": shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, new Intent()); return null;
            case "permissionResult": activity.onRequestPermissionsResult(1, new String[0], new int[0]); return null;
            case "charge":
                MIGAMESDK.paySDK(activity, new Intent().putExtra("url", args), "", "", "0", "", "");
                return null;
            case "paid":
                return paid(() -> call(host, words[1]));
        }
        for (Method method : IUnitySDKActivity.class.getMethods()) {
            if (method.getName().equals(words[0])) {
                Object[] values = args.isEmpty() ? new Object[0] : args.split(" ", method.getParameterCount());
                return method.invoke(activity.getSDK(), values);
            }
        }
        throw new IllegalArgumentException("no such call: " + line);
    }

    /**
     * Runs the main looper, then builds each service and activity the app started (Robolectric only
     * records them), until nothing more is started. Returns the activities it built.
     */
    public static List<Activity> runStarted() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        List<Activity> activities = new ArrayList<>();
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent intent; (intent = app.getNextStartedService()) != null || (intent = app.getNextStartedActivity()) != null; ) {
            System.out.println("started " + intent.getComponent().getShortClassName() + " " + intent.getExtras());
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (Service.class.isAssignableFrom(type)) {
                Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
            } else {
                activities.add(Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get());
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activities;
    }

    /** Makes the call with the billing stand-in answering paid, then sets it back to unpaid. */
    public static <T> T paid(Callable<T> call) throws Exception {
        Field payCode = MiCommplatform.class.getDeclaredField("payCode");
        payCode.setAccessible(true);
        int unpaid = payCode.getInt(null);
        payCode.setInt(null, MiErrorCode.MI_XIAOMI_GAMECENTER_SUCCESS);
        try {
            return call.call();
        } finally {
            payCode.setInt(null, unpaid);
        }
    }
}

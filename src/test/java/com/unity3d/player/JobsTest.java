/*
 * Each job of the Unity adapter, started as the host starts it: MyApplication from the manifest,
 * UnityActivity built by Robolectric, the adapter reached through UnityActivity.getSDK, and what
 * the app starts run by UnityHost.runStarted. Unity's messages are read from the UnityPlayer
 * stand-in's log, SdkCallBack results from the adapter's "Unity" log.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pridebex.agent.othersdk.MIGAMESDK;
import com.pridebex.agent.sdk.ChargeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    private static final String ORDER = "{\"price\":650,\"productName\":\"Gems\",\"extension\":\"order-7\"}";
    private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"Aria\",\"level\":\"12\",\"vip\":\"3\","
            + "\"balance\":\"500\",\"partName\":\"Dawn\",\"serverId\":\"s1\",\"serverName\":\"S1\",\"createTime\":\"1\"}";

    /**
     * Built fresh for each test with all of setup's lifecycle steps, so every test starts from an
     * activity that is already resumed.
     */
    private ActivityController<UnityActivity> host;
    private IUnitySDKActivity sdk;

    /**
     * The adapter's init results can come back through a started service, so runStarted runs
     * before any test looks at the log. getSDK then returns the same adapter that UnityActivity
     * forwards its callbacks to.
     */
    @Before
    public void start() throws Exception {
        host = Robolectric.buildActivity(UnityActivity.class).setup();
        UnityHost.runStarted();
        sdk = host.get().getSDK();
    }

    private static String log(String tag) {
        // Each message is followed by a newline, so count can match whole log lines. For example,
        // two entries give "a\nb\n".
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    /** The message Unity's SDKCallback got for the event, or null. */
    private static String unity(String event) {
        // This takes the first matching entry only. "SDKCallback.OnLogout()" loses its prefix and
        // closing parenthesis and gives "".
        String call = "SDKCallback." + event + "(";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            if (item.msg.startsWith(call)) {
                return item.msg.substring(call.length(), item.msg.length() - 1);
            }
        }
        return null;
    }

    private static int count(String text, String line) {
        // The split argument is a regular expression, and the limit of -1 keeps trailing empty
        // pieces. So "x\noutOnStart\n" splits into "x\n" and "", and the result is 1.
        return text.split(line + "\n", -1).length - 1;
    }

    @Test
    public void startInitializesAndTellsUnity() {
        assertTrue(UnityActivity.initOK);
        assertEquals("", unity("OnInitSuc"));
        assertTrue(log("MiCommplatform").contains("onMainActivityCreate"));
    }

    @Test
    public void loginSendsTheSignInSessionToUnity() throws Exception {
        sdk.login();
        UnityHost.runStarted();
        // This takes everything after the first "miLogin " up to the end, so it only works while
        // miLogin is the last MiCommplatform entry. trim drops the trailing newline.
        String session = log("MiCommplatform").split("miLogin ")[1].trim();
        JSONObject login = new JSONObject(unity("OnLoginSuc"));
        assertEquals(session, login.getString("userID"));
        assertEquals(session, login.getString("token"));
    }

    @Test
    public void logoutTellsUnity() {
        // No runStarted is needed here, because outLogout calls loginback directly instead of
        // going through MyRemoteService.
        sdk.logout();
        assertEquals("", unity("OnLogout"));
    }

    /**
     * Runs what was posted to open the exit dialog, clicks its button and returns the status the
     * process exited with, or null.
     */
    private static Integer clickExitDialog(int button) {
        // Running the main looper first shows the dialog that the exit call posted.
        shadowOf(Looper.getMainLooper()).idle();
        // The status is held in an array so the anonymous SecurityManager can write to it.
        final Integer[] status = {null};
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission lets every other check pass, including the one made when
            // the manager is set back to null.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                // Throwing stops System.exit, so the test process keeps running. The catch below
                // swallows it.
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException exited) {
        } finally {
            System.setSecurityManager(null);
        }
        return status[0];
    }

    @Test
    public void exitShowsTheCodesNameAndEndsTheAppWhenConfirmed() {
        sdk.exit();
        // With the negative button, nothing exits and the toast shows the result code's name.
        assertEquals(null, clickExitDialog(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("MI_XIAOMI_GAMECENTER_ERROR_CANCEL", ShadowToast.getTextOfLatestToast());
        assertFalse(host.get().isFinishing());
        sdk.exit();
        assertEquals(Integer.valueOf(0), clickExitDialog(AlertDialog.BUTTON_POSITIVE));
        assertTrue(host.get().isFinishing());
    }

    @Test
    public void confirmedSdkExitDialogEndsTheApp() {
        // This calls MIGAMESDK directly rather than going through the adapter, and the app must
        // end the same way.
        MIGAMESDK.exit(host.get());
        assertEquals(Integer.valueOf(0), clickExitDialog(AlertDialog.BUTTON_POSITIVE));
        assertTrue(host.get().isFinishing());
    }

    @Test
    public void capabilityQueries() {
        assertTrue(sdk.isSupportExit());
        assertFalse(sdk.isSupportLogout());
        assertFalse(sdk.isIdentify());
        assertFalse(sdk.isAudlt());
    }

    @Test
    public void unpaidOrderReportsStatusOne() throws Exception {
        // The stub's payCode starts as the cancel code, so the adapter reports status 1. The
        // expected line shows 6 as the sum for the price of 650, and order-7 both as order id and
        // as custom info.
        sdk.orderAndPay(ORDER);
        UnityHost.runStarted();
        assertTrue(log("Unity").contains("payback ----> Gems = 1 = 6=pay = order-7 = order-7"));
    }

    @Test
    public void paidOrderReportsStatusZero() throws Exception {
        // Both the pay call and runStarted run inside paid, because the stub answers as soon as
        // miUniPay is called and paid restores payCode afterwards.
        UnityHost.paid(() -> {
            sdk.orderAndPay(ORDER);
            return UnityHost.runStarted();
        });
        assertTrue(log("Unity").contains("payback ----> Gems = 0 = 6=pay = order-7 = order-7"));
    }

    @Test
    public void roleReachesTheSdkAndTheNextPay() throws Exception {
        sdk.login();
        UnityHost.runStarted();
        sdk.dataCollection("EnterGame", ROLE);
        sdk.orderAndPay(ORDER);
        String xiaomi = log("MiCommplatform");
        assertTrue(xiaomi.contains("submitRoleData RoleData{roleId=r1, roleName=Aria, level=12, serverId=s1,"));
        // The text after "extraInfo=" is what the stub logged for miUniPay's buy info. The role's
        // partName must show up there as partyName.
        String extra = xiaomi.split("extraInfo=")[1];
        assertTrue(extra.contains("roleId=r1") && extra.contains("partyName=Dawn") && extra.contains("balance=500"));
    }

    @Test
    public void sdkInfoGoesToUnity() {
        sdk.getSDKInfo();
        assertEquals("{\"channelID\":301,\"pID\":301,\"appID\":300}", unity("OnGetSDKInfo"));
    }

    @Test
    public void permissionResultAfterStartReplaysStartAndDestroyReachesTheSdk() {
        // The count only grows while the adapter has MLog's debug on, because MLog.a writes
        // nothing otherwise.
        int starts = count(log("MLog"), "outOnStart");
        host.get().onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(starts + 1, count(log("MLog"), "outOnStart"));
        // The host must be paused and stopped before it is destroyed, in the order Android uses.
        host.pause().stop().destroy();
        assertTrue(log("MiCommplatform").contains("onMainActivityDestory"));
    }

    @Test
    public void fxidZeroOpensTheChargePageOnThePayUrl() throws Exception {
        String url = "http://localhost:10082/pay/301/300/1";
        MIGAMESDK.paySDK(host.get(), new Intent().putExtra("url", url), "order-7", "", "0", "", "");
        List<Activity> started = UnityHost.runStarted();
        // The charge page is the first activity runStarted builds.
        ChargeActivity charge = (ChargeActivity) started.get(0);
        // setContentView put the WebView as the only child of the content frame.
        WebView page = (WebView) ((ViewGroup) charge.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void badOrdersStartNoPayment() throws Exception {
        // The second order has no extension. Neither order may reach miUniPay or produce a
        // payback.
        sdk.orderAndPay("not json");
        sdk.orderAndPay("{\"price\":650,\"productName\":\"Gems\"}");
        UnityHost.runStarted();
        assertFalse(log("MiCommplatform").contains("miUniPay"));
        assertFalse(log("Unity").contains("payback"));
    }

    @Test
    public void roleEventsSetTheirSceneValueAndOtherTypesSendNothing() {
        sdk.dataCollection("LevelUp", ROLE);
        // LevelUp is checked before any other event is sent, so no earlier report can hide it.
        assertFalse(log("Unity").contains("userinfo"));
        sdk.dataCollection("CreateRole", ROLE);
        sdk.dataCollection("EnterGame", ROLE);
        sdk.dataCollection("UpgradeInfo", ROLE);
        // The three reports split the log into four pieces, and piece 0 is the text before the
        // first one. They arrive as CreateRole 1, EnterGame 0 and UpgradeInfo 2.
        String[] reports = log("Unity").split("userinfo: ");
        assertEquals(4, reports.length);
        assertTrue(reports[1].contains("\"sceneValue\":\"1\""));
        assertTrue(reports[2].contains("\"sceneValue\":\"0\""));
        assertTrue(reports[3].contains("\"sceneValue\":\"2\""));
    }

    @Test
    public void otherSdkResultsSendNothingToUnity() {
        // The reset clears the OnInitSuc message from start, so any UnityPlayer entry must come
        // from the two calls below.
        ShadowLog.reset();
        UnityFlyFishActivity adapter = (UnityFlyFishActivity) sdk;
        // An islogin of "1" and an init message of "1" are results that the adapter must not pass
        // on to Unity.
        adapter.callback.loginback("msg", "u1", "1", "");
        adapter.callback.initback("1");
        assertTrue(ShadowLog.getLogsForTag("UnityPlayer").isEmpty());
    }

    @Test
    public void roleBeforeAnyLoginOrPayIsNotSubmitted() throws Exception {
        Field mact = MIGAMESDK.class.getDeclaredField("mact");
        mact.setAccessible(true);
        // mact is static, so set(null, null) clears it. This undoes whatever start stored there,
        // leaving no activity to submit through.
        mact.set(null, null);
        sdk.dataCollection("EnterGame", ROLE);
        // The main looper is run in case the submit is posted rather than made at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(log("MiCommplatform").contains("submitRoleData"));
    }
}

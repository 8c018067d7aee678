/* Stand-in for the Xiaomi game SDK's result codes: the ones the agent names, with values of its own. */
package com.xiaomi.gamecenter.sdk;

public class MiErrorCode {
    public static final int MI_XIAOMI_GAMECENTER_SUCCESS = 0;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_RETRY_COUNTS_EXCEED = -1;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_LOGIN_FAIL = -2;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_GET_INFO_FAIL = -3;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_CANCEL = -4;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_ACTION_EXECUTED = -5;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_ACCESS_TOKEN_EXPIRED = -6;
    /** miAppExit's answer when the player confirmed the exit. */
    public static final int MI_XIAOMI_EXIT = 1;
}

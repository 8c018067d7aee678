/* The game's receiver for the agent's init, login, pay and query results, registered with LingliuSdk.callBack. */
package com.pridebex.agent.aidl;

public interface SdkCallBack {
    void initback(String msg);

    void loginback(String msg, String userId, String islogin, String str);

    void payback(String msg, String status, String sum, String chargetype, String custom_orderid, String str);

    void queryback(String status, String sum, String chargetype, String str);
}

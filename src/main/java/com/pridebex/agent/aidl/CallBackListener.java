/* Told by LingliuSdk.outInitLaunch whether the launch succeeded (state 0) and whether the SDK has its own exit box. */
package com.pridebex.agent.aidl;

public interface CallBackListener {
    void callback(int state, boolean isHasExitBox);
}

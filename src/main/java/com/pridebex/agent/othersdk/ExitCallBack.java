/* Told whether the player chose to quit in the SDK's exit flow. */
package com.pridebex.agent.othersdk;

public interface ExitCallBack {
    void callback(boolean quit);
}

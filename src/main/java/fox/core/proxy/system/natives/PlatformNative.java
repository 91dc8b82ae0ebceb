/*
 * Handles exitApp, sending success before asking the platform to exit.
 */
package fox.core.proxy.system.natives;

import fox.core.Platform;
import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;

/** Module Platform: exitApp. */
public class PlatformNative {
    public void call(String action, String params, RealBridgeCallBack callBack) throws YUParamsException {
        if (!"exitApp".equals(action)) {
            throw new YUParamsException("2", "unknown action " + action);
        }
        // The answer is sent before exitApp, while the app is still running.
        callBack.run("0", "", null);
        Platform.getInstance().exitApp();
    }
}

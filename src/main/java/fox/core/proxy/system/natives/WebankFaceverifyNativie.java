/*
 * Requests camera permission through PermissionUtils for the base activity. The lambda later
 * reports "0" if it is granted or "2" if it is refused.
 */
package fox.core.proxy.system.natives;

import fox.core.Platform;
import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;
import fox.core.view.tencenttrc.PermissionUtils;

/** Module webankFaceverify: start asks for the camera: "0" granted, "2" refused. */
public class WebankFaceverifyNativie {
    public void call(String action, String params, RealBridgeCallBack callBack) throws YUParamsException {
        if (!"start".equals(action)) {
            throw new YUParamsException("2", "unknown action " + action);
        }
        PermissionUtils.getInstance(Platform.getInstance().getBaseActivity(), null).requestCamera(granted ->
                callBack.run(granted ? "0" : "2", granted ? "" : "camera permission denied", null));
    }
}

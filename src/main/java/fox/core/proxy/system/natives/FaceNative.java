package fox.core.proxy.system.natives;

import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;

/** Module Face: verify takes a photo as MediaNative does -> {path}. */
public class FaceNative {
    public void call(String action, String params, RealBridgeCallBack callBack) throws YUParamsException {
        if (!"verify".equals(action)) {
            throw new YUParamsException("2", "unknown action " + action);
        }
        new MediaNative().call("takePhoto", params, callBack);
    }
}

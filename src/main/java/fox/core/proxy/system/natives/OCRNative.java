package fox.core.proxy.system.natives;

import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;

/** Module OCR: recognize takes a photo as MediaNative does -> {path}. */
public class OCRNative {
    public void call(String action, String params, RealBridgeCallBack callBack) throws YUParamsException {
        if (!"recognize".equals(action)) {
            throw new YUParamsException("2", "unknown action " + action);
        }
        new MediaNative().call("takePhoto", params, callBack);
    }
}

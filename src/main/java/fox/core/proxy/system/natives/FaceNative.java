package fox.core.proxy.system.natives;

import fox.core.exception.YUException;
import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;

/**
 * 模块 Face：verify 拍一张照片（同 MediaNative.takePhoto）→ {path}，由页面交给自己的识别服务
 */
public class FaceNative {
    public void call(String action, String params, RealBridgeCallBack callBack) throws YUException {
        if (!"verify".equals(action)) {
            throw new YUParamsException("2", "unknown action " + action);
        }
        new MediaNative().call("takePhoto", params, callBack);
    }
}

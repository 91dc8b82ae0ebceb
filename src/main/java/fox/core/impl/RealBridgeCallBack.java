package fox.core.impl;

import fox.core.IWebViewBridge;
import fox.core.Platform;
import fox.core.bridge.BridgeExecuteJsParam;

/**
 * 功能描述: 把模块结果回给发起调用的 WebView 桥
 */
public class RealBridgeCallBack {
    private final String bridgeId;
    private final String callbackId;

    public RealBridgeCallBack(String bridgeId, String callbackId) {
        this.bridgeId = bridgeId;
        this.callbackId = callbackId;
    }

    public String getCallbackId() {
        return callbackId;
    }

    /**
     * 桥已解除（窗口关闭）时结果被丢弃
     */
    public void run(String status, String message, Object payload) {
        IWebViewBridge bridge = Platform.getInstance().getWebViewBridge(bridgeId);
        if (bridge != null) {
            bridge.executeJs(callbackId, new BridgeExecuteJsParam(status, message, payload));
        }
    }
}

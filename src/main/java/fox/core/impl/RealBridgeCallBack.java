package fox.core.impl;

import fox.core.IWebViewBridge;
import fox.core.Platform;
import fox.core.bridge.BridgeExecuteJsParam;

/** Answers a page call on the bridge it came from; dropped once that bridge is gone. */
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

    public void run(String status, String message, Object payload) {
        IWebViewBridge bridge = Platform.getInstance().getWebViewBridge(bridgeId);
        if (bridge != null) {
            bridge.executeJs(callbackId, new BridgeExecuteJsParam(status, message, payload));
        }
    }
}

package fox.core;

import fox.core.bridge.BridgeExecuteJsParam;

/**
 * One web view's way of running a page callback, given the callback id and its status, message and
 * payload.
 */
public interface IWebViewBridge {
    void executeJs(String methodId, BridgeExecuteJsParam bridgeExecuteJsParam);
}

/*
 * Lazily created singleton that links a YuWebView to native modules. initWVBridge creates a
 * YUWebViewBridge keyed by the web view's id, registers it with Platform, and exposes to page
 * script an XapiCall carrying that id as __FOX_NATIVE_CALL__. callNative then checks the class and
 * action names and dispatches to YUModuleManager, answering through a RealBridgeCallBack built
 * from the bridge id and the caller's callback id.
 */
package fox.core.view;

import android.text.TextUtils;

import fox.core.Platform;
import fox.core.exception.YUException;
import fox.core.impl.RealBridgeCallBack;
import fox.core.proxycall.ProxyLoaderManager;
import fox.core.proxycall.YUModuleManager;
import fox.core.view.exception.BridgeErrorCode;

import java.util.Map;

/**
 * 功能描述: 负责兼容H5与Native调用桥
 *
 **/
public class YUBridgeManager {

    static volatile YUBridgeManager mBridgeManager; //桥接管理类
    private Class TAG = YUBridgeManager.class;

    /**
     * Double-checked locking on a volatile field: other threads see the instance only once it is
     * fully built, and later calls skip the lock.
     */
    public static YUBridgeManager getInstance() {
        if (mBridgeManager == null) {
            synchronized (YUBridgeManager.class) {
                if (mBridgeManager == null) {
                    mBridgeManager = new YUBridgeManager();
                }
            }
        }
        return mBridgeManager;
    }

    public void initWVBridge(YuWebView mWebView){
        YUWebViewBridge webViewBridge = new YUWebViewBridge(mWebView);
        Platform.getInstance().addWebViewBridge(webViewBridge.getBridgeId(), webViewBridge);
        mWebView.addJavascriptInterface(new XapiCall(webViewBridge.getBridgeId()), "__FOX_NATIVE_CALL__");
    }

    public void unRelateBridge(YuWebView webView){
        // The bridge id equals the web view id, so this removes the entry that initWVBridge added.
        Platform.getInstance().removeWebViewBridge(webView.getWebViewId());
    }

    /**
     * 注入代理
     * @param mWebView webview
     * @return boolean
     */
    private boolean injectProxy(YuWebView mWebView) {
        // Each proxy object from ProxyLoaderManager is exposed to script under its map key as the
        // JavaScript name.
        Map<String, Object> proxyMap = ProxyLoaderManager.getInstance().getAll();
        for (String key : proxyMap.keySet()) {
            mWebView.addJavascriptInterface(proxyMap.get(key), key);
        }
        return true;
    }

    /**
     * 动态注册代理调用方法
     * 对应XapiCall call
     */
    public void callNative(String bridgeId, String className, String action, String data, String callbackId) {
        // The class name is checked first, so when both are empty the error is YU_ERR_JSFUNC_NAME.
        BridgeErrorCode errorResult = TextUtils.isEmpty(className) ? BridgeErrorCode.YU_ERR_JSFUNC_NAME :
                TextUtils.isEmpty(action) ? BridgeErrorCode.YU_ERR_JSFUNC_ACTION : null;
        if (errorResult != null) {
            getCallback(bridgeId, callbackId).run("2", errorResult.getMessage(), null);
        } else {
            try {
                YUModuleManager.getInstance().callNativeModule(className, action, data, getCallback(bridgeId, callbackId));
            } catch (YUException e) {
                // A module's YUException goes back to the page with that exception's own error
                // code and message.
                getCallback(bridgeId, callbackId).run(e.getErrorCode(), e.getMessage(), null);
            }
        }
    }

    private RealBridgeCallBack getCallback(String bridgeId, String callbackId) {
        return new RealBridgeCallBack(bridgeId, callbackId);
    }
}

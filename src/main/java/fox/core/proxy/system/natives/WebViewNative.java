/*
 * Dispatches web view actions to the platform's IWebViewManager. width and height are always
 * collected, as empty strings when absent, although only create and open use them. The query
 * actions send their answer as the result, and the others send "0" with no data after the manager
 * call.
 */
package fox.core.proxy.system.natives;

import fox.core.IWebViewManager;
import fox.core.Platform;
import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;
import fox.core.util.JsonHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/** Module Webview: actions named after IWebViewManager's methods; data {url, id, width, height, animType}. */
public class WebViewNative {
    public void call(String action, String params, RealBridgeCallBack callBack) throws YUParamsException {
        IWebViewManager manager = Platform.getInstance().getWebViewManager();
        JSONObject data = JsonHelper.params(params);
        // optString gives "" for a missing key, so the map always holds both entries.
        HashMap<String, String> size = new HashMap<>();
        size.put("width", data.optString("width"));
        size.put("height", data.optString("height"));
        switch (action) {
            case "createWebView":
                manager.createWebView(JsonHelper.require(data, "url"), JsonHelper.require(data, "id"), size);
                break;
            case "openWebView":
                manager.openWebView(JsonHelper.require(data, "url"), JsonHelper.require(data, "id"), size);
                break;
            case "showWebView":
                manager.showWebView(JsonHelper.require(data, "id"));
                break;
            case "hideWebView":
                manager.hideWebView(JsonHelper.require(data, "id"));
                break;
            case "closeWebView":
                manager.closeWebView(JsonHelper.require(data, "id"));
                break;
            case "reloadWebView":
                // reloadWebView is the only action where id is optional, and it may be passed as
                // null.
                manager.reloadWebView(JsonHelper.getValue(data, "id", null));
                break;
            case "pushNewWebWindow":
                manager.pushNewWebWindow(JsonHelper.require(data, "url"), JsonHelper.getValue(data, "animType", null));
                break;
            case "getAllWebView":
                // The manager's views are wrapped in a JSONArray. Returning here skips the generic
                // success call below.
                callBack.run("0", "", new JSONArray(manager.getAllWebView()));
                return;
            case "webViewIsExist":
                // The existence answer itself is sent as the result.
                callBack.run("0", "", manager.webViewIsExist(JsonHelper.require(data, "id")));
                return;
            default:
                throw new YUParamsException("2", "unknown action " + action);
        }
        callBack.run("0", "", null);
    }
}

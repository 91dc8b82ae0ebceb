/*
 * Maps setItem, getItem and removeItem onto the preferences helper, each keyed by the key param.
 */
package fox.core.proxy.system.natives;

import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;
import fox.core.util.JsonHelper;
import fox.core.util.PreferencesUtil;

import org.json.JSONObject;

/** Module Storage: setItem {key, value}, getItem {key} -> value, removeItem {key}. */
public class StorageNative {
    public void call(String action, String params, RealBridgeCallBack callBack) throws YUParamsException {
        JSONObject data = JsonHelper.params(params);
        // key is read for every action, before the action itself is checked.
        String key = JsonHelper.require(data, "key");
        if ("setItem".equals(action)) {
            PreferencesUtil.getInstance().saveParam(key, JsonHelper.require(data, "value"));
            callBack.run("0", "", null);
        } else if ("getItem".equals(action)) {
            // Sends the stored value, with null as the default passed for a missing key.
            callBack.run("0", "", PreferencesUtil.getInstance().getParam(key, null));
        } else if ("removeItem".equals(action)) {
            // Removal writes null under the key; there is no separate remove call.
            PreferencesUtil.getInstance().saveParam(key, null);
            callBack.run("0", "", null);
        } else {
            throw new YUParamsException("2", "unknown action " + action);
        }
    }
}

/*
 * Posts a local notification with a title and content through the local notification manager and
 * reports "0" right after.
 */
package fox.core.proxy.system.natives;

import fox.core.Platform;
import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;
import fox.core.push.notification.LocalNotificationManager;
import fox.core.util.JsonHelper;

import org.json.JSONObject;

/** Module ServiceNotification: notify {title, content}. */
public class ServiceNotificationNative {
    public void call(String action, String params, RealBridgeCallBack callBack) throws YUParamsException {
        if (!"notify".equals(action)) {
            throw new YUParamsException("2", "unknown action " + action);
        }
        JSONObject data = JsonHelper.params(params);
        // The application context is passed, so no activity needs to be showing; both fields are
        // read with require.
        LocalNotificationManager.getInstance().notify(Platform.getInstance().getApplicationContext(),
                JsonHelper.require(data, "title"), JsonHelper.require(data, "content"));
        callBack.run("0", "", null);
    }
}

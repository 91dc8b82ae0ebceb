/*
 * Handles openApp from the page: it launches an installed app by package name, or else opens a url
 * in whatever activity handles a view intent, and replies with status 0 once the activity is
 * started.
 */
package fox.core.proxy.system.natives;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import fox.core.Platform;
import fox.core.exception.YUException;
import fox.core.exception.YUModuleException;
import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;
import fox.core.util.JsonHelper;

import org.json.JSONObject;

/** Module Application: openApp {packageName} or {url}. */
public class ApplicationNative {
    public void call(String action, String params, RealBridgeCallBack callBack) throws YUException {
        if (!"openApp".equals(action)) {
            throw new YUParamsException("2", "unknown action " + action);
        }
        JSONObject data = JsonHelper.params(params);
        Activity activity = Platform.getInstance().getBaseActivity();
        String packageName = JsonHelper.getValue(data, "packageName", null);
        // packageName wins when both are given; url is required only when packageName is absent.
        Intent intent = packageName != null ? activity.getPackageManager().getLaunchIntentForPackage(packageName)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(JsonHelper.require(data, "url")));
        // getLaunchIntentForPackage gives null for an app that is not installed, and a url that no
        // activity can show does not resolve; both become app not found instead of an
        // ActivityNotFoundException.
        if (intent == null || intent.resolveActivity(activity.getPackageManager()) == null) {
            throw new YUModuleException("2", "app not found");
        }
        activity.startActivity(intent);
        callBack.run("0", "", null);
    }
}

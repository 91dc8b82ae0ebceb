/*
 * Collects the device model, the OS release, the app's versionName and the display size in pixels
 * into one JSON result, sent synchronously.
 */
package fox.core.proxy.system.natives;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import fox.core.Platform;
import fox.core.exception.YUException;
import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;
import fox.core.util.JsonHelper;

/** Module SystemInfo: getSystemInfo -> {model, osVersion, appVersion, screenWidth, screenHeight}. */
public class SystemInfoNative {
    public void call(String action, String params, RealBridgeCallBack callBack) throws YUException {
        if (!"getSystemInfo".equals(action)) {
            throw new YUParamsException("2", "unknown action " + action);
        }
        Context context = Platform.getInstance().getApplicationContext();
        // The metrics come from the application context's resources.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        String appVersion;
        try {
            // The app looks up its own package. The checked NameNotFoundException is still
            // converted into a YUException with "2".
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new YUException("2", e.getMessage());
        }
        // Screen sizes are raw pixel counts, for example screenWidth 1080 and screenHeight 2340.
        callBack.run("0", "", JsonHelper.object("model", Build.MODEL, "osVersion", Build.VERSION.RELEASE,
                "appVersion", appVersion, "screenWidth", metrics.widthPixels, "screenHeight", metrics.heightPixels));
    }
}

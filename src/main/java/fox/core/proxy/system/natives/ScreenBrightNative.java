/*
 * Reads or sets the screenBrightness of the base activity's window. Setting parses the value on
 * the calling thread and applies it on the UI thread.
 */
package fox.core.proxy.system.natives;

import android.view.Window;
import android.view.WindowManager;

import fox.core.Platform;
import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;
import fox.core.util.JsonHelper;

/** Module Screen: setBrightness {value 0..1}, getBrightness -> the window's brightness. */
public class ScreenBrightNative {
    public void call(String action, String params, String callbackId, RealBridgeCallBack callBack) throws YUParamsException {
        Window window = Platform.getInstance().getBaseActivity().getWindow();
        if ("getBrightness".equals(action)) {
            // Sends the raw window value; a window that never set it reports
            // BRIGHTNESS_OVERRIDE_NONE (-1), meaning the system brightness applies.
            callBack.run("0", "", window.getAttributes().screenBrightness);
        } else if ("setBrightness".equals(action)) {
            float value;
            try {
                // value is parsed as a float, so "0.5" gives half brightness. A non-number becomes
                // a params error carrying the parse message.
                value = Float.parseFloat(JsonHelper.require(JsonHelper.params(params), "value"));
            } catch (NumberFormatException e) {
                throw new YUParamsException("2", e.getMessage());
            }
            // The attributes are changed on the UI thread, and it is the write-back through
            // setAttributes that applies the new value.
            Platform.getInstance().runOnUiThread(() -> {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.screenBrightness = value;
                window.setAttributes(attributes);
                callBack.run("0", "", null);
            });
        } else {
            throw new YUParamsException("2", "unknown action " + action);
        }
    }
}

/*
 * Shows or hides the soft keyboard for the base activity on the UI thread, then reports "0".
 */
package fox.core.proxy.system.natives;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import fox.core.Platform;
import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;

/** Module Keyboard: show, hide. */
public class KeyboardNative {
    public void call(String action, String params, String callbackId, RealBridgeCallBack callBack) throws YUParamsException {
        // Any action other than show or hide is rejected below, so a false show means hide.
        boolean show = "show".equals(action);
        if (!show && !"hide".equals(action)) {
            throw new YUParamsException("2", "unknown action " + action);
        }
        Activity activity = Platform.getInstance().getBaseActivity();
        Platform.getInstance().runOnUiThread(() -> {
            InputMethodManager manager = activity.getSystemService(InputMethodManager.class);
            // Falls back to the window's decor view when nothing has focus, so there is always a
            // view and window token to pass.
            View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
            if (show) {
                manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            } else {
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // Success is sent from the UI thread once the keyboard request has been issued.
            callBack.run("0", "", null);
        });
    }
}

/*
 * Writes plain text to the system clipboard or reads it back, and replies on the callback.
 */
package fox.core.proxy.system.natives;

import android.content.ClipData;
import android.content.ClipboardManager;

import fox.core.Platform;
import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;
import fox.core.util.JsonHelper;

/** Module PastBoard: setString {text}, getString -> text. */
public class ClipboardNative {
    public void call(String action, String params, RealBridgeCallBack callBack) throws YUParamsException {
        ClipboardManager clipboard = Platform.getInstance().getApplicationContext().getSystemService(ClipboardManager.class);
        if ("setString".equals(action)) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", JsonHelper.require(JsonHelper.params(params), "text")));
            callBack.run("0", "", null);
        } else if ("getString".equals(action)) {
            ClipData clip = clipboard.getPrimaryClip();
            // An empty clipboard gives an empty string; otherwise the first item is coerced to
            // text, so a uri or intent item still yields a string.
            callBack.run("0", "", clip == null ? "" : String.valueOf(clip.getItemAt(0).coerceToText(Platform.getInstance().getApplicationContext())));
        } else {
            throw new YUParamsException("2", "unknown action " + action);
        }
    }
}

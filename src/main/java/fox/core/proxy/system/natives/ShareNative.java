/*
 * Opens the system share chooser with plain text. It reports "0" once the chooser has started, not
 * when the user picks a target.
 */
package fox.core.proxy.system.natives;

import android.content.Intent;

import fox.core.Platform;
import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;
import fox.core.util.JsonHelper;

import org.json.JSONObject;

/** Module Share: share {title, text}. */
public class ShareNative {
    public void call(String action, String params, RealBridgeCallBack callBack) throws YUParamsException {
        if (!"share".equals(action)) {
            throw new YUParamsException("2", "unknown action " + action);
        }
        JSONObject data = JsonHelper.params(params);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, JsonHelper.require(data, "text"));
        // title only labels the chooser and may be null; the shared content is just the text
        // extra.
        Platform.getInstance().getBaseActivity().startActivity(Intent.createChooser(send, JsonHelper.getValue(data, "title", null)));
        callBack.run("0", "", null);
    }
}

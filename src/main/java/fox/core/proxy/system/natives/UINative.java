/*
 * Drives three UI features from one entry point: an action sheet that answers with the tapped
 * index, one loading dialog tracked in a static field, and short toasts. All UI work is posted to
 * the UI thread. Except for actionSheet, "0" is sent right after the work is posted, before it has
 * run.
 */
package fox.core.proxy.system.natives;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.Toast;

import fox.core.Platform;
import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;
import fox.core.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/** Modules ActionSheet, Loading, Toast: actionSheet {title, items} -> {index}; showLoading {message}, hideLoading; toast {message}. */
public class UINative {
    /**
     * Tracks at most one loading dialog. The field is static, so all instances share it, and each
     * showLoading replaces it.
     */
    private static ProgressDialog loading;

    public void call(String action, String params, RealBridgeCallBack callBack) throws YUParamsException {
        JSONObject data = JsonHelper.params(params);
        Activity activity = Platform.getInstance().getBaseActivity();
        Platform platform = Platform.getInstance();
        if ("actionSheet".equals(action)) {
            JSONArray items = data.optJSONArray("items");
            if (items == null) {
                throw new YUParamsException("2", "missing param items");
            }
            // Each item becomes a label through optString, so non-string items are converted to
            // text.
            String[] labels = new String[items.length()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = items.optString(i);
            }
            platform.runOnUiThread(() -> new AlertDialog.Builder(activity)
                    .setTitle(JsonHelper.getValue(data, "title", null))
                    .setItems(labels, (dialog, which) -> callBack.run("0", "", JsonHelper.object("index", which)))
                    .setOnCancelListener(dialog -> callBack.run("2", "cancelled", null))
                    .show());
            // Returns early so the shared success call below does not fire before the user
            // chooses.
            return;
        } else if ("showLoading".equals(action)) {
            platform.runOnUiThread(() -> {
                // Any earlier dialog is dismissed first, so the static field never loses track of
                // one still showing.
                hideLoading();
                loading = ProgressDialog.show(activity, null, JsonHelper.getValue(data, "message", ""));
            });
        } else if ("hideLoading".equals(action)) {
            // With no dialog showing this does nothing, yet success is still reported.
            platform.runOnUiThread(UINative::hideLoading);
        } else if ("toast".equals(action)) {
            // message is read before posting, so the lookup runs on the calling thread.
            String message = JsonHelper.require(data, "message");
            platform.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
        } else {
            throw new YUParamsException("2", "unknown action " + action);
        }
        callBack.run("0", "", null);
    }

    private static void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }
}

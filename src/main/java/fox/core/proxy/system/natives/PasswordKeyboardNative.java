/*
 * Asks the user for a secret in a dialog with a masked text field. OK sends "0" with {value}
 * holding the typed text, and Cancel sends "2"; call returns before the user answers.
 */
package fox.core.proxy.system.natives;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import fox.core.Platform;
import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;
import fox.core.util.JsonHelper;

/** Module PasswordKeyboard: open {title} -> {value}. */
public class PasswordKeyboardNative {
    public void call(String action, String params, RealBridgeCallBack callBack) throws YUParamsException {
        if (!"open".equals(action)) {
            throw new YUParamsException("2", "unknown action " + action);
        }
        // title is optional; null leaves the dialog without a title.
        String title = JsonHelper.getValue(JsonHelper.params(params), "title", null);
        Activity activity = Platform.getInstance().getBaseActivity();
        // The dialog and its field are built on the UI thread, since views must be created there.
        Platform.getInstance().runOnUiThread(() -> {
            EditText input = new EditText(activity);
            // The password variation masks the characters as they are typed.
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setView(input)
                    .setPositiveButton(android.R.string.ok, (dialog, which) ->
                            callBack.run("0", "", JsonHelper.object("value", input.getText().toString())))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> callBack.run("2", "cancelled", null))
                    .show();
        });
    }
}

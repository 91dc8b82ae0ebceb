/*
 * Opens the dialer with the given number filled in and reports "0". It does not place the call
 * itself.
 */
package fox.core.proxy.system.natives;

import android.content.Intent;
import android.net.Uri;

import fox.core.Platform;
import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;
import fox.core.util.JsonHelper;

/** Module Telephony: call {phoneNumber} opens the dialer. */
public class TelephonyNative {
    public void call(String action, String params, RealBridgeCallBack callBack) throws YUParamsException {
        if (!"call".equals(action)) {
            throw new YUParamsException("2", "unknown action " + action);
        }
        String phoneNumber = JsonHelper.require(JsonHelper.params(params), "phoneNumber");
        // ACTION_DIAL only shows the number to the user, so no call permission is needed; the
        // number is appended after "tel:" as given.
        Platform.getInstance().getBaseActivity().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
        callBack.run("0", "", null);
    }
}

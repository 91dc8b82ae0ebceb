/*
 * Starts an external scanner through its SCAN intent using BaseActivity.startForResult, and
 * answers with the SCAN_RESULT extra as text, or with status 2 if the scan is cancelled.
 */
package fox.core.proxy.system.natives;

import android.content.Intent;

import fox.core.Platform;
import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;
import fox.core.util.JsonHelper;

/** Module BarCode: scan -> {text}. */
public class BarCodeNative {
    public void call(String action, String params, RealBridgeCallBack callBack) throws YUParamsException {
        if (!"scan".equals(action)) {
            throw new YUParamsException("2", "unknown action " + action);
        }
        Platform.getInstance().getBaseActivity().startForResult(new Intent("com.google.zxing.client.android.SCAN"), callBack,
                data -> JsonHelper.object("text", data.getStringExtra("SCAN_RESULT")));
    }
}

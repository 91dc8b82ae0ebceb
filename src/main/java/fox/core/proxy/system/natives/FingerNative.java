/*
 * Turns a fingerprint authenticate request into a system fingerprint scan through the plugin
 * manager and relays the outcome to the bridge: success sends "0" and an error sends "2" with the
 * system's error text.
 */
package fox.core.proxy.system.natives;

import android.hardware.fingerprint.FingerprintManager;

import fox.core.exception.YUException;
import fox.core.exception.YUModuleException;
import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;
import fox.core.plugin_finger.PluginFingerManger;

/** Module TouchId: authenticate; no hardware or none enrolled answers "2". */
public class FingerNative {
    public void call(String action, String params, RealBridgeCallBack callBack) throws YUException {
        if (!"authenticate".equals(action)) {
            throw new YUParamsException("2", "unknown action " + action);
        }
        // The result arrives later through callBack, after call has returned. Only success and
        // error are overridden, so the other callbacks keep their default no-op and send nothing.
        boolean started = PluginFingerManger.authenticate(new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                callBack.run("0", "", null);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                callBack.run("2", String.valueOf(errString), null);
            }
        });
        // A false return means no scan was started, so this case is reported by throwing rather
        // than through callBack.
        if (!started) {
            throw new YUModuleException("2", "no fingerprint hardware or none enrolled");
        }
    }
}

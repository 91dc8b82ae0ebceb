/*
 * Speaks text through the shared SystemTTS instance. It reports "2" when the engine does not
 * accept the request.
 */
package fox.core.proxy.system.natives;

import fox.core.Platform;
import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;
import fox.core.proxy.system.tts.SystemTTS;
import fox.core.util.JsonHelper;

/** Module Voice: speak {text}. */
public class VoiceNative {
    public void call(String action, String params, RealBridgeCallBack callBack) throws YUParamsException {
        if (!"speak".equals(action)) {
            throw new YUParamsException("2", "unknown action " + action);
        }
        String text = JsonHelper.require(JsonHelper.params(params), "text");
        boolean spoken = SystemTTS.getInstance(Platform.getInstance().getApplicationContext()).speak(text);
        // speak returns false when the engine rejects the request, for example while it is still
        // initializing after first use.
        callBack.run(spoken ? "0" : "2", spoken ? "" : "speech engine not ready", null);
    }
}

/*
 * Exposes the JPush registration ID and alias setting to the bridge. Both actions answer at once
 * with "0".
 */
package fox.core.proxy.system.natives;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import fox.core.Platform;
import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;
import fox.core.util.JsonHelper;

/** Module Push: getRegistrationID -> {registrationId}; setAlias {alias}. */
public class PushNative {
    /**
     * Sequence number passed to JPush with each setAlias. It is pre-incremented, so the first call
     * uses 1, and it is shared by all instances without synchronization.
     */
    private static int sequence;

    public void call(String action, String params, RealBridgeCallBack callBack) throws YUParamsException {
        Context context = Platform.getInstance().getApplicationContext();
        if ("getRegistrationID".equals(action)) {
            callBack.run("0", "", JsonHelper.object("registrationId", JPushInterface.getRegistrationID(context)));
        } else if ("setAlias".equals(action)) {
            JPushInterface.setAlias(context, ++sequence, JsonHelper.require(JsonHelper.params(params), "alias"));
            // Success is reported as soon as the alias request is made; its outcome is not
            // awaited.
            callBack.run("0", "", null);
        } else {
            throw new YUParamsException("2", "unknown action " + action);
        }
    }
}

package fox.core.proxy.system.natives;

import fox.core.Platform;
import fox.core.exception.YUException;
import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;
import fox.core.util.JsonHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 模块 EventListener：add {event} 以本次回调接收该事件，remove {event} 取消该事件的监听
 */
public class EventListenerNative {
    public void call(String action, String params, String callbackId, RealBridgeCallBack callBack) throws YUException {
        String event = JsonHelper.require(JsonHelper.params(params), "event");
        Map<String, List<RealBridgeCallBack>> registry = Platform.getInstance().getExtensionRegistry();
        if ("add".equals(action)) {
            registry.computeIfAbsent(event, key -> new CopyOnWriteArrayList<>()).add(callBack);
        } else if ("remove".equals(action)) {
            registry.remove(event);
            callBack.run("0", "", null);
        } else {
            throw new YUParamsException("2", "unknown action " + action);
        }
    }
}

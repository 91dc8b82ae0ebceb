/*
 * Maintains Platform's event registry for the page: add appends the callback to that event's
 * listener list, and remove drops every listener for the event.
 */
package fox.core.proxy.system.natives;

import fox.core.Platform;
import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;
import fox.core.util.JsonHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Module EventListener: add {event} keeps this callback for the event; remove {event} drops its listeners. */
public class EventListenerNative {
    public void call(String action, String params, String callbackId, RealBridgeCallBack callBack) throws YUParamsException {
        String event = JsonHelper.require(JsonHelper.params(params), "event");
        Map<String, List<RealBridgeCallBack>> registry = Platform.getInstance().getExtensionRegistry();
        if ("add".equals(action)) {
            // add sends no reply now; the callback is kept and answered each time the event fires,
            // as with BaseActivity's back event. CopyOnWriteArrayList lets listeners be added
            // while another thread is iterating the list.
            registry.computeIfAbsent(event, key -> new CopyOnWriteArrayList<>()).add(callBack);
        } else if ("remove".equals(action)) {
            // Drops the listeners of every page registered for this event, not just the caller's.
            registry.remove(event);
            callBack.run("0", "", null);
        } else {
            throw new YUParamsException("2", "unknown action " + action);
        }
    }
}

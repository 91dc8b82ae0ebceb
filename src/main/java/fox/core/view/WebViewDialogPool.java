/*
 * A single synchronized registry of web dialog fragments keyed by container id. A LinkedHashMap
 * keeps them in the order they were added.
 */
package fox.core.view;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** Web windows by id, in creation order. */
public class WebViewDialogPool {
    private static final WebViewDialogPool INSTANCE = new WebViewDialogPool();
    private final Map<String, WebViewDialogFragment> dialogs = new LinkedHashMap<>();

    public static WebViewDialogPool getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String containerId, WebViewDialogFragment fragment) {
        // LinkedHashMap.put on an existing key keeps that key's old position. Removing it first
        // moves a re-added id to the end: with a and b stored, putting a again gives the order b,
        // a.
        dialogs.remove(containerId);
        dialogs.put(containerId, fragment);
    }

    public synchronized WebViewDialogFragment get(String containerId) {
        return dialogs.get(containerId);
    }

    public synchronized WebViewDialogFragment remove(String containerId) {
        return dialogs.remove(containerId);
    }

    public synchronized ArrayList<String> getWebViews() {
        // This returns a copy, so callers can iterate over it while the pool changes.
        return new ArrayList<>(dialogs.keySet());
    }

    public synchronized void clear() {
        dialogs.clear();
    }
}

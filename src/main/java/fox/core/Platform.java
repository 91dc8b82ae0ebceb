/*
 * Process-wide singleton shared by native modules and activities. It holds the application
 * context, the current activity, the main-thread executor, the web view manager, bridges by id and
 * page event listeners by event name. Setters are called during startup, and getters return null
 * until then. RealBridgeCallBack looks its bridge up here at reply time, so removing a bridge
 * drops later replies to that page.
 */
package fox.core;

import android.content.Context;

import fox.core.base.BaseActivity;
import fox.core.impl.RealBridgeCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** App context, current activity, bridges by id, web view manager and page event listeners. */
public class Platform {
    private static final Platform INSTANCE = new Platform();
    /**
     * setVoiceParams replaces this list as a whole instead of filling it.
     */
    public static List<String> voiceList = Collections.synchronizedList(new ArrayList<>());
    /**
     * A concurrent map, so bridges can be added, removed and looked up from several threads
     * without extra locking.
     */
    private final Map<String, IWebViewBridge> webViewBridges = new ConcurrentHashMap<>();
    /** event name -> page callbacks */
    private final Map<String, List<RealBridgeCallBack>> extensionRegistry = new ConcurrentHashMap<>();
    private Context applicationContext;
    private BaseActivity baseActivity;
    private UIEventExecutor uiEventExecutor;
    private IWebViewManager webViewManager;

    public static Platform getInstance() {
        return INSTANCE;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context context) {
        // Keeps the application context rather than the object passed in, so an activity passed
        // here is not held.
        applicationContext = context.getApplicationContext();
    }

    public BaseActivity getBaseActivity() {
        return baseActivity;
    }

    public void setBaseActivity(BaseActivity activity) {
        baseActivity = activity;
    }

    /**
     * Must run before runOnUiThread, which uses the executor without a null check.
     */
    public void initUIEventExecutor() {
        uiEventExecutor = new UIEventExecutor();
    }

    public UIEventExecutor getUIEventExecutor() {
        return uiEventExecutor;
    }

    public void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once and synchronously; on any other thread it
        // is posted and runs later.
        if (uiEventExecutor.isUIThread()) {
            runnable.run();
        } else {
            uiEventExecutor.run(runnable);
        }
    }

    public void exitApp() {
        // Finishes the activity's task stack first when an activity is set, then kills the process
        // in either case.
        if (baseActivity != null) {
            baseActivity.finishAffinity();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void setVoiceParams(List<String> params) {
        voiceList = params;
    }

    public void addWebViewBridge(String bridgeId, IWebViewBridge bridge) {
        webViewBridges.put(bridgeId, bridge);
    }

    public void removeWebViewBridge(String bridgeId) {
        webViewBridges.remove(bridgeId);
    }

    public IWebViewBridge getWebViewBridge(String bridgeId) {
        return webViewBridges.get(bridgeId);
    }

    public IWebViewManager getWebViewManager() {
        return webViewManager;
    }

    public void setWebViewManager(IWebViewManager manager) {
        webViewManager = manager;
    }

    /**
     * Returns the live map, not a copy: EventListenerNative changes it and BaseActivity reads the
     * back listeners from it.
     */
    public Map<String, List<RealBridgeCallBack>> getExtensionRegistry() {
        return extensionRegistry;
    }

    public void cleanExtensionRegistry() {
        extensionRegistry.clear();
    }
}

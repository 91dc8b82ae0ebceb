/*
 * Clears the singletons that outlive a test, then drives MainActivity through create, start and
 * resume with Robolectric. start accepts the privacy dialog, waits for the page URL and fakes load
 * complete. send hands a JSON message to the app's JavaScript interface; answer waits for the
 * script the app evaluates back for that callback id and parses its arguments as [status, message,
 * payload].
 */
package fox.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.webkit.WebView;

import fox.core.Platform;
import fox.core.view.WebViewDialogPool;
import fox.core.view.XapiCall;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Plays the host's part for MainActivity under Robolectric, and the page's in bridge calls. */
public class AppHost {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    /**
     * This counter gives callback ids c1, c2 and so on, unique within one host.
     */
    private int calls;

    public AppHost() {
        // one JVM runs many app starts
        WebViewDialogPool.getInstance().clear();
        Platform.getInstance().cleanExtensionRegistry();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Polls the condition and runs queued main-looper work between checks so that posted tasks can
     * finish. It returns false after about 3000 ms instead of throwing, leaving the caller to
     * decide.
     */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 3000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        return true;
    }

    public AlertDialog dialog(String tag) {
        // Idling first commits any pending fragment transactions, so a newly shown dialog fragment
        // can be found by its tag.
        ShadowLooper.idleMainLooper();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    public void click(String tag, int button) {
        // dialog(tag) is null when no fragment has that tag, so this then fails with a
        // NullPointerException.
        dialog(tag).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Agrees, waits for the page and reports it loaded. */
    public AppHost start() {
        click("YuFragmentDialog", AlertDialog.BUTTON_POSITIVE);
        await(() -> shadowOf(webView()).getLastLoadedUrl() != null);
        // Robolectric never runs the page, so the chrome client's 100 percent progress is called
        // by hand to trigger the app's load-complete handling.
        shadowOf(webView()).getWebChromeClient().onProgressChanged(webView(), 100);
        ShadowLooper.idleMainLooper();
        return this;
    }

    public WebView webView() {
        ViewGroup container = activity.findViewById(com.yusys.mobile.webview.R.id.webViewFl);
        // The container's first child is the TBS WebView. The cast assumes that getView yields the
        // platform WebView, which Robolectric's shadow can inspect.
        return (WebView) ((com.tencent.smtt.sdk.WebView) container.getChildAt(0)).getView();
    }

    private static XapiCall bridge(WebView webView) {
        // This is the name under which the app registered its bridge object.
        return (XapiCall) shadowOf(webView).getJavascriptInterface("__FOX_NATIVE_CALL__");
    }

    private static String evaluated(WebView webView, String callbackId) {
        // Quotes in the id are escaped to match the generated script. For callback c1 the prefix
        // is window.__FOX_NATIVE_EVAL__('c1', .
        String prefix = "window.__FOX_NATIVE_EVAL__('" + callbackId.replace("'", "\\'") + "',";
        // Only the most recently evaluated script is checked, so an answer that a later evaluation
        // replaces during the wait yields null.
        return await(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).startsWith(prefix))
                ? shadowOf(webView).getLastEvaluatedJavascript() : null;
    }

    /** The JavaScript answer to a page's message, or null. */
    public static String callRaw(WebView webView, String message) throws Exception {
        bridge(webView).call(message);
        // The message must be JSON with a callbackid key; otherwise getString throws.
        return evaluated(webView, new JSONObject(message).getString("callbackid"));
    }

    public String send(String classname, String action, String data) throws Exception {
        // Pre-increment makes the first id c1.
        String callbackId = "c" + ++calls;
        bridge(webView()).call(new JSONObject().put("classname", classname).put("action", action)
                .put("data", data == null ? null : new JSONObject(data)).put("callbackid", callbackId).toString());
        return callbackId;
    }

    /** [status, message, payload], or null. */
    public JSONArray answer(String callbackId) throws Exception {
        String js = evaluated(webView(), callbackId);
        // Keeps the text after the first comma and drops the last character, the closing
        // parenthesis. For example, window.__FOX_NATIVE_EVAL__('c1',"0","ok",{}) becomes
        // ["0","ok",{}].
        return js == null ? null : new JSONArray("[" + js.substring(js.indexOf(',') + 1, js.length() - 1) + "]");
    }

    public JSONArray call(String classname, String action, String data) throws Exception {
        return answer(send(classname, action, data));
    }
}

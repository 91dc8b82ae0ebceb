/*
 * Exercises the JavaScript bridge and the web shell around it: routing of calls to modules and the
 * error replies, secondary web windows with their own bridges, the back key sequence, URL and SSL
 * handling in the WebViewClient, permission and file chooser handling in the WebChromeClient, and
 * voice debouncing. AppHost.call returns the reply array directly, while send returns an id whose
 * reply is read later with answer; send is used where the reply comes only after a permission
 * result, a key press or a delay. Platform and WebViewDialogPool are singletons, so the checks on
 * them hold within one test.
 */
package fox.core.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fox.app.AppHost;
import fox.core.Platform;
import fox.core.proxy.system.tts.SystemTTS;
import fox.core.view.exception.BridgeErrorCode;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost().start();
    }

    @Test
    public void callReachesItsModuleAndErrorsComeBackAsJavaScript() throws Exception {
        host.call("Storage", "setItem", "{'key':'k','value':'v'}");
        // A success reply is status "0", an empty message, then the stored value.
        assertEquals("[\"0\",\"\",\"v\"]", host.call("Storage", "getItem", "{'key':'k'}").toString());
        // An empty class name and an empty action each get their own BridgeErrorCode message in
        // the message slot.
        assertEquals(BridgeErrorCode.YU_ERR_JSFUNC_NAME.getMessage(), host.call("", "getItem", null).get(1));
        assertEquals(BridgeErrorCode.YU_ERR_JSFUNC_ACTION.getMessage(), host.call("Storage", "", null).get(1));
        // An unknown class and an unknown method on a known class both fail with status "2"; the
        // method message appends the class name with no space, giving "classFileOperator".
        assertEquals("[\"2\",\"not found class name.\",null]", host.call("Nope", "x", null).toString());
        assertEquals("[\"2\",\"not found method name in classFileOperator\",null]", host.call("FileOperator", "x", null).toString());
        // callRaw returns the JavaScript the bridge evaluates: the callback id sits in single
        // quotes with its own quote escaped as \', while status, message and result are JSON
        // literals, so the action's double quote is escaped as \" and its single quote is left as
        // is.
        assertEquals("window.__FOX_NATIVE_EVAL__('a\\'b',\"2\",\"unknown action say\\\"hi'\",null)", AppHost.callRaw(host.webView(),
                "{\"classname\":\"SystemInfo\",\"action\":\"say\\\"hi'\",\"callbackid\":\"a'b\"}"));
    }

    @Test
    public void webWindowsOpenWithTheirOwnBridgeAndClose() throws Exception {
        // Width and height are passed as strings; the call answers "0" before the dialog is
        // actually shown.
        assertEquals("0", host.call("Webview", "openWebView", "{'url':'www/index.html','id':'w1','width':'200','height':'300'}").get(0));
        // Idling the main looper runs the posted work, so the dialog is showing when checked.
        ShadowLooper.idleMainLooper();
        WebViewDialogFragment window = WebViewDialogPool.getInstance().get("w1");
        assertTrue(window.getDialog().isShowing());
        assertEquals("[\"w1\"]", host.call("Webview", "getAllWebView", null).get(2).toString());
        assertEquals(true, host.call("Webview", "webViewIsExist", "{'id':'w1'}").get(2));
        YuWebView windowView = (YuWebView) window.getView();
        // A raw call made from the window's own WebView is answered, so a bridge is bound to that
        // view as well as to the main one.
        assertTrue(AppHost.callRaw((WebView) windowView.getView(),
                "{\"classname\":\"Storage\",\"action\":\"getItem\",\"data\":{\"key\":\"k\"},\"callbackid\":\"w\"}").contains("\"0\""));
        // Hiding removes the fragment but keeps it in the pool; only closeWebView drops it from
        // the pool and unregisters its bridge from Platform.
        host.call("Webview", "hideWebView", "{'id':'w1'}");
        ShadowLooper.idleMainLooper();
        assertFalse(window.isAdded());
        host.call("Webview", "closeWebView", "{'id':'w1'}");
        assertNull(WebViewDialogPool.getInstance().get("w1"));
        assertNull(Platform.getInstance().getWebViewBridge(windowView.getWebViewId()));
        // pushNewWebWindow with no id is registered under its URL, which is why the existence
        // check uses 'www/index.html' as the id.
        host.call("Webview", "pushNewWebWindow", "{'url':'www/index.html'}");
        assertTrue(host.call("Webview", "webViewIsExist", "{'id':'www/index.html'}").getBoolean(2));
    }

    @Test
    public void backClosesWindowThenGoesBackThenAsksThenExitsAndPostsEachPress() throws Exception {
        // The listener's id is kept so each back press posted to the page can be read with answer.
        String listener = host.send("EventListener", "add", "{'event':'back'}");
        host.call("Webview", "openWebView", "{'url':'www/index.html','id':'w1'}");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // First press: a window is open, so back closes it and is consumed, and the key event
        // still reaches the page's listener.
        assertTrue(host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertNull(WebViewDialogPool.getInstance().get("w1"));
        assertEquals(KeyEvent.KEYCODE_BACK, host.answer(listener).getJSONObject(2).getInt("keyCode"));
        // Second press: the main view has history, so goBack is called once.
        shadowOf(host.webView()).setCanGoBack(true);
        host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(host.webView()).getGoBackInvocations());
        shadowOf(host.webView()).setCanGoBack(false);
        // Third press with no history shows the exit tip toast without finishing; the fourth press
        // finishes the activity.
        host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(host.activity.getString(com.yusys.mobile.webview.R.string.web_back_exit_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(host.activity.isFinishing());
        host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(host.activity.isFinishing());
        // Removing the listener clears its back entry from the extension registry.
        host.call("EventListener", "remove", "{'event':'back'}");
        assertNull(Platform.getInstance().getExtensionRegistry().get("back"));
        host.send("EventListener", "add", "{'event':'back'}");
        // Destroying the controller clears every registered extension, including the listener
        // re-added just before.
        host.controller.destroy();
        assertTrue(Platform.getInstance().getExtensionRegistry().isEmpty());
    }

    @Test
    public void linksOpenPayAppsAddTheRefererServeTheSdkAndSslErrorsCancel() throws Exception {
        WebView webView = host.webView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A weixin: pay link is taken over and handed to an outside activity as an intent carrying
        // that URL, while an ordinary https link is left to the WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?x=1"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/"));
        assertEquals("weixin://wap/pay?x=1", shadowOf(host.activity).getNextStartedActivity().getDataString());
        // Loading a tenpay page adds a Referer header naming the merchant site to that load.
        client.shouldOverrideUrlLoading(webView, "https://wx.tenpay.com/pay");
        assertEquals("http://pay.merchant.example", shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));
        byte[] sdk = new byte[4096];
        // Only one read of at most 4096 bytes is made, so the marker must appear in the first
        // chunk the intercepted SDK stream returns.
        int read = client.shouldInterceptRequest(webView, "file:///android_asset/foxsdk.js").getData().read(sdk);
        assertTrue(new String(sdk, 0, read).contains("__FOX_NATIVE_EVAL__"));
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        // An untrusted certificate makes the client cancel the handler rather than proceed.
        client.onReceivedSslError(webView, handler, new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://x"));
        assertTrue(shadowOf(handler).wasCancelCalled());
    }

    @Test
    public void faceVerifyAsksForTheCameraAndTheChromeClientServesThePage() throws Exception {
        // Starting face verify without the camera permission raises a permission request, and the
        // reply waits for its result.
        String refused = host.send("webankFaceverify", "start", null);
        ShadowActivity.PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
        // Denying the request delivers status "2" to the pending call.
        host.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("2", host.answer(refused).get(0));
        // Once the camera is granted, start answers "0" straight away through call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("0", host.call("webankFaceverify", "start", null).get(0));

        WebView webView = host.webView();
        String[] granted = new String[1];
        // The chrome client grants the page's video capture request, passing the requested
        // resource through to grant.
        shadowOf(webView).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return null; }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { granted[0] = resources[0]; }
            public void deny() { }
        });
        assertEquals(PermissionRequest.RESOURCE_VIDEO_CAPTURE, granted[0]);
        Uri[][] chosen = new Uri[1][];
        // The file chooser starts a capture activity, and the URI in its result is handed to the
        // page's callback.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> chosen[0] = uris, null);
        Intent capture = shadowOf(host.activity).getNextStartedActivity();
        shadowOf(host.activity).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://video/1")));
        assertEquals("content://video/1", chosen[0][0].toString());
    }

    @Test
    public void voiceCallsWithinOneSecondSpeakOnlyTheLast() throws Exception {
        // Two speak calls within one second: the first is still answered "0", yet only the second
        // text reaches the engine.
        String first = host.send("Voice", "speak", "{'text':'one'}");
        host.send("Voice", "speak", "{'text':'two'}");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("0", host.answer(first).get(0));
        // The engine is read from SystemTTS's textToSpeech field by reflection, so its shadow can
        // report what was spoken.
        Field engine = SystemTTS.class.getDeclaredField("textToSpeech");
        engine.setAccessible(true);
        TextToSpeech textToSpeech = (TextToSpeech) engine.get(SystemTTS.getInstance(host.activity));
        assertEquals(Collections.singletonList("two"), shadowOf(textToSpeech).getSpokenTextList());
        // Speaking also leaves Platform.voiceList set.
        assertNotNull(Platform.voiceList);
    }
}

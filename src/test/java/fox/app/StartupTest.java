/*
 * Startup behaviour, each test building a fresh AppHost. The cases are first-start consent,
 * refusing twice, a returning user, the splash timeout, a staged web version with an APK upgrade
 * offer, and the click event with the protocol dialog.
 */
package fox.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.sun.net.httpserver.HttpServer;

import de.greenrobot.event.EventBus;

import fox.app.application.MainApplication;
import fox.core.util.PreferencesUtil;
import fox.core.view.WebViewFragment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Object splash(AppHost host) {
        // Idling commits the splash removal, if any, before the fragment is looked up.
        ShadowLooper.idleMainLooper();
        return host.activity.getSupportFragmentManager().findFragmentById(R.id.splashContainer);
    }

    @Test
    public void firstStartAgreeSavesConsentInitsSdksAndLoadsTheCopiedPage() {
        AppHost host = new AppHost();
        assertNotNull(host.dialog("YuFragmentDialog"));
        // The notification channel is absent before consent, which shows that SDK setup waits for
        // agreement.
        assertNull(app.getSystemService(NotificationManager.class).getNotificationChannel("fox_local"));
        host.start();
        assertTrue(MainApplication.hasAgreePrivacy());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("fox_local"));
        File index = new File(app.getFilesDir(), "www/index.html");
        // Agreeing copies the bundled page into www under the files directory.
        assertTrue(index.exists());
        // The page is loaded from that copy, not from the APK assets.
        assertEquals("file:///" + index.getAbsolutePath(), shadowOf(host.webView()).getLastLoadedUrl());
        assertNull(splash(host));
        // Logging writes to log/app.log under the files directory once setup has run.
        assertTrue(new File(app.getFilesDir(), "log/app.log").exists());
    }

    @Test
    public void disagreeAsksAgainThenExitLeaves() {
        AppHost host = new AppHost();
        // Declining opens the second dialog. Its positive button goes back to the first, and only
        // declining both, in that order, finishes the activity.
        host.click("YuFragmentDialog", AlertDialog.BUTTON_NEGATIVE);
        host.click("YuFragmentAgaingDialog", AlertDialog.BUTTON_POSITIVE);
        host.click("YuFragmentDialog", AlertDialog.BUTTON_NEGATIVE);
        // Declining once more still leaves the app running; only the second dialog's negative
        // button exits.
        assertFalse(host.activity.isFinishing());
        host.click("YuFragmentAgaingDialog", AlertDialog.BUTTON_NEGATIVE);
        assertTrue(host.activity.isFinishing());
        assertFalse(MainApplication.hasAgreePrivacy());
    }

    @Test
    public void laterStartShowsNoDialogResumesPushAndInitsSdksInTheApplication() {
        // isfirst saved as false marks a returning user, so no privacy dialog is expected.
        PreferencesUtil.getInstance().saveParam("isfirst", false);
        // Push starts out stopped, and starting the activity for a returning user resumes it.
        assertTrue(JPushInterface.isPushStopped(app));
        AppHost host = new AppHost();
        assertNull(host.dialog("YuFragmentDialog"));
        assertFalse(JPushInterface.isPushStopped(app));
        // The web container fragment is added at once, without waiting for any dialog.
        assertNotNull(host.activity.getSupportFragmentManager().findFragmentById(R.id.webViewContainer));
        // Running the Application's onCreate again shows that, for a returning user, it sets up
        // SDKs itself, including the notification channel.
        app.onCreate();
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("fox_local"));
    }

    @Test
    public void splashGoesAfterFourSecondsWhenThePageNeverCompletes() {
        AppHost host = new AppHost();
        host.click("YuFragmentDialog", AlertDialog.BUTTON_POSITIVE);
        // The test agrees but never reports progress 100, so only the timeout can remove the
        // splash.
        AppHost.await(() -> shadowOf(host.webView()).getLastLoadedUrl() != null);
        assertNotNull(splash(host));
        // The main looper's clock is advanced by 4 seconds to fire the delayed removal.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(splash(host));
    }

    @Test
    public void stagedWebVersionIsUsedAndANewerApkIsOffered() throws Exception {
        // A page staged under upgrade/www replaces www at start, as the content "new" checked
        // below shows.
        File staged = new File(app.getFilesDir(), "upgrade/www/index.html");
        staged.getParentFile().mkdirs();
        Files.write(staged.toPath(), "new".getBytes());
        // Port 0 lets the system pick a free port. The server answers every path with version code
        // 2 and a download address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"versionCode\":2,\"url\":\"http://127.0.0.1/app.apk\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // commit writes synchronously, so upgrade_url is in place before the activity starts.
        app.getSharedPreferences("config", 0).edit()
                .putString("upgrade_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
        AppHost host = new AppHost().start();
        assertEquals("new", new String(Files.readAllBytes(new File(app.getFilesDir(), "www/index.html").toPath())));
        // This is polled because the dialog appears only after the HTTP reply comes back.
        assertTrue(AppHost.await(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("new version")));
        server.stop(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button starts a VIEW intent for the download address that the server
        // returned.
        Intent view = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/app.apk", view.getDataString());
    }

    @Test
    public void clickEventOpensMainActivityAndProtocolDialogShows() {
        AppHost host = new AppHost().start();
        // Posting the string click on the default EventBus makes the app start MainActivity.
        EventBus.getDefault().post("click");
        assertEquals(MainActivity.class.getName(), shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());
        ((WebViewFragment) host.activity.getSupportFragmentManager().findFragmentById(R.id.webViewContainer)).showProtocol();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}

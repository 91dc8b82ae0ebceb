/*
 * Drives the native modules through the same bridge the page uses, by way of AppHost.call, and
 * checks each answer array: element 0 is the status ("0" on success, "2" on failure), element 1
 * the message and element 2 the result. Each test starts a fresh host in setUp, so files, storage
 * keys and pooled windows written by one call are read back only within the same test method. The
 * file checks rely on File and Zip resolving relative paths against one shared root.
 */
package fox.core.proxy.system.natives;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.sun.net.httpserver.HttpServer;

import fox.app.AppHost;
import fox.app.MainActivity;
import fox.core.view.WebViewDialogPool;

import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The other modules, each called through the bridge as the page calls it. */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
    /**
     * Robolectric's application, used to reach the shadowed NotificationManager and the app's own
     * package name.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;

    @Before
    public void setUp() {
        // Starts a fresh host before each test; every call below goes through this instance.
        host = new AppHost().start();
    }

    @Test
    public void dataModules() throws Exception {
        assertEquals("1.0", host.call("SystemInfo", "getSystemInfo", null).getJSONObject(2).getString("appVersion"));
        host.call("File", "write", "{'path':'d/a.txt','content':'hello'}");
        assertEquals("hello", host.call("File", "read", "{'path':'d/a.txt'}").get(2));
        // Zipping directory d and unzipping into out keeps the top folder, which is why the read
        // below uses out/d/a.txt rather than out/a.txt.
        host.call("Zip", "zip", "{'src':'d','dest':'d.zip'}");
        host.call("Zip", "unzip", "{'src':'d.zip','dest':'out'}");
        assertEquals("hello", host.call("File", "read", "{'path':'out/d/a.txt'}").get(2));
        host.call("Storage", "setItem", "{'key':'k','value':'v'}");
        host.call("Storage", "removeItem", "{'key':'k'}");
        // After removeItem, getItem answers with a JSON null in the result slot, not an empty
        // string, so isNull is the check.
        assertTrue(host.call("Storage", "getItem", "{'key':'k'}").isNull(2));
        host.call("PastBoard", "setString", "{'text':'copied'}");
        assertEquals("copied", host.call("PastBoard", "getString", null).get(2));
        // Only the fingerprint's length is fixed by this check, not its characters.
        assertEquals(64, host.call("deviceFingerprint", "get", null).getJSONObject(2).getString("fingerprint").length());
        // A call with no data fails with status "2", a message naming the absent parameter, and a
        // null result.
        assertEquals("[\"2\",\"missing param path\",null]", host.call("File", "read", null).toString());
    }

    @Test
    public void networkModulesAnswerOffTheMainThread() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The handler echoes the method, the X-Test header (null when absent) and the body, so
            // each module's request can be read from the response text.
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Test") + " "
                    + new String(exchange.getRequestBody().readAllBytes())).getBytes();
            // A 201 status lets the test tell that the module passes through the server's real
            // status code.
            exchange.sendResponseHeaders(201, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The URL is wrapped in single quotes because the call payloads are written as
        // single-quoted JSON.
        String url = "'http://127.0.0.1:" + server.getAddress().getPort() + "/'";
        // The expected echo "POST h b" shows the lowercase method reached the server as POST, with
        // the custom header and the body forwarded.
        JSONObject response = host.call("Request", "request", "{'url':" + url + ",'method':'post','headers':{'X-Test':'h'},'body':'b'}").getJSONObject(2);
        assertEquals(201, response.getInt("statusCode"));
        assertEquals("POST h b", response.getString("data"));
        // The download is a plain GET with no X-Test header and no body, so the saved file's size
        // equals the length of "GET null ".
        assertEquals("GET null ".length(), host.call("Downloader", "download", "{'url':" + url + ",'path':'dl/x'}").getJSONObject(2).getInt("size"));
        host.call("File", "write", "{'path':'up.txt','content':'data'}");
        String upload = host.call("Uploader", "upload", "{'url':" + url + ",'path':'up.txt','name':'f'}").getJSONObject(2).getString("data");
        // All three network calls have returned by here, so the server can stop before the upload
        // text is checked.
        server.stop(0);
        // The upload is a multipart POST: the body starts with a boundary line, the part header
        // carries the field name and file name, and the file content sits between the blank line
        // after the headers and the next CRLF.
        assertTrue(upload.startsWith("POST null --"));
        assertTrue(upload.contains("name=\"f\"; filename=\"up.txt\""));
        assertTrue(upload.contains("\r\n\r\ndata\r\n"));
    }

    @Test
    public void pushNotificationApplicationServicePagesAndExit() throws Exception {
        // A non-empty registration id shows push was started while the host started, since the id
        // is empty while push is stopped.
        assertFalse(host.call("Push", "getRegistrationID", null).getJSONObject(2).getString("registrationId").isEmpty());
        assertEquals("0", host.call("Push", "setAlias", "{'alias':'a'}").get(0));
        host.call("ServiceNotification", "notify", "{'title':'t','content':'c'}");
        // The first notification posted through the application's NotificationManager is expected
        // to be the one just created.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("t", notification.extras.getString(Notification.EXTRA_TITLE));
        // An uninstalled package fails with status "2", while the app's own package succeeds and
        // starts MainActivity.
        assertEquals("2", host.call("Application", "openApp", "{'packageName':'no.such.app'}").get(0));
        assertEquals("0", host.call("Application", "openApp", "{'packageName':'" + app.getPackageName() + "'}").get(0));
        assertEquals(MainActivity.class.getName(), shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());
        // Each of these four modules opens its page in a pooled web view dialog; the count of four
        // below counts on the pool being empty when the test starts.
        for (String module : new String[]{"aliyun", "customer", "ZXBalanceEnquiry", "zxjr"}) {
            host.call(module, "open", "{'url':'www/" + module + ".html'}");
        }
        assertEquals(4, WebViewDialogPool.getInstance().getWebViews().size());
        // exitApp is expected to finish the host activity.
        host.call("Platform", "exitApp", null);
        assertTrue(host.activity.isFinishing());
    }
}

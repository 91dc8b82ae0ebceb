/*
 * Device modules driven through the bridge, with Robolectric playing the other side. Each test
 * starts the app in setUp, sends calls through AppHost and then supplies what the device or
 * another app would: result intents via receiveResult, content-resolver streams and cursors,
 * dialog clicks, granted permissions, a location fix and fingerprint events. Answers arrive as
 * [status, message, payload]; the tests expect status 0 on success and 2 on failure or cancel.
 */
package fox.core.proxy.system.natives;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import fox.app.AppHost;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Device modules, with Robolectric playing the other app, the user and the device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceModulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost().start();
    }

    private Intent started() {
        // Takes the next intent the activity started off the queue, so each call pairs in order
        // with the launch its module made.
        return shadowOf(host.activity).getNextStartedActivity();
    }

    private JSONObject reply(String callbackId, int resultCode, Intent data) throws Exception {
        // Delivers the result to the activity as if the other app had returned, then reads the
        // payload at index 2.
        shadowOf(host.activity).receiveResult(started(), resultCode, data);
        return host.answer(callbackId).optJSONObject(2);
    }

    @Test
    public void activityResultsComeBackToTheWaitingModule() throws Exception {
        String photo = host.send("Camera", "takePhoto", null);
        // A camera returns a thumbnail bitmap in the data extra. The module saves it to a file and
        // reports the path, so a non-zero length proves bytes were written.
        Intent thumbnail = new Intent().putExtra("data", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        assertTrue(new File(reply(photo, Activity.RESULT_OK, thumbnail).getString("path")).length() > 0);
        Uri image = Uri.parse("content://media/external/images/media/7");
        // The image URI is backed by the stream img, and the gallery module copies it into a file
        // whose content must match.
        shadowOf(host.activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream("img".getBytes()));
        String path = reply(host.send("Gallery", "chooseImage", null), Activity.RESULT_OK, new Intent().setData(image)).getString("path");
        assertEquals("img", new String(Files.readAllBytes(Paths.get(path))));
        String scan = host.send("BarCode", "scan", null);
        // A scanner returns its text in the SCAN_RESULT extra.
        assertEquals("code-1", reply(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "code-1")).getString("text"));
        Uri row = Uri.parse("content://com.android.contacts/data/5");
        // A stub cursor with one row: column 0 reads as the name, every other column as the
        // number.
        shadowOf(host.activity.getContentResolver()).setCursor(row, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public String getString(int column) { return column == 0 ? "Ann" : "123"; }
            public void close() { }
        });
        assertEquals("123", reply(host.send("Contacts", "pick", null), Activity.RESULT_OK, new Intent().setData(row)).getString("phoneNumber"));
        String ocr = host.send("OCR", "recognize", null);
        // Cancelling gives status 2 with the message cancelled and a null payload.
        shadowOf(host.activity).receiveResult(started(), Activity.RESULT_CANCELED, null);
        assertEquals("[\"2\",\"cancelled\",null]", host.answer(ocr).toString());
        host.send("Face", "verify", null);
        // Face verification starts an image-capture intent, and no answer is awaited here.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started().getAction());
    }

    @Test
    public void dialogsToastsKeyboardScreenDialerAndShare() throws Exception {
        // Clicking item 1 answers with index 1, so item indexes are zero-based.
        String sheet = host.send("ActionSheet", "actionSheet", "{'title':'t','items':['a','b']}");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(1, host.answer(sheet).getJSONObject(2).getInt("index"));
        host.call("Loading", "showLoading", "{'message':'wait'}");
        // The same dialog object is shown and then hidden, which is why hideLoading is checked on
        // this instance.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        host.call("Loading", "hideLoading", null);
        assertFalse(loading.isShowing());
        host.call("Toast", "toast", "{'message':'hi'}");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        // The password keyboard is an AlertDialog with an EditText view, and its positive button
        // returns the typed text as value.
        String password = host.send("PasswordKeyboard", "open", "{'title':'PIN'}");
        AlertDialog keyboard = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(keyboard).getView()).setText("1234");
        keyboard.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("1234", host.answer(password).getJSONObject(2).getString("value"));
        host.call("Keyboard", "show", null);
        // The shadow InputMethodManager records whether show or hide was last asked for.
        assertTrue(shadowOf(app.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        host.call("Keyboard", "hide", null);
        assertFalse(shadowOf(app.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        // A brightness set through the bridge must read back as the same value.
        host.call("Screen", "setBrightness", "{'value':0.5}");
        assertEquals(0.5, host.call("Screen", "getBrightness", null).getDouble(2), 1e-6);
        host.call("Telephony", "call", "{'phoneNumber':'10086'}");
        // The dial module starts an intent whose data is a tel: URI.
        assertEquals("tel:10086", started().getDataString());
        host.call("Share", "share", "{'title':'t','text':'hello'}");
        // Sharing goes through a chooser, so the text sits in the inner intent held in
        // EXTRA_INTENT.
        assertEquals("hello", ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void locationAndTouchIdNeedTheDevice() throws Exception {
        // Without the location permission, the call answers with status 2.
        assertEquals("2", host.call("Location", "getLocation", null).get(0));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        // With the permission granted, the last known GPS fix at latitude 31.2 is what the module
        // returns.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        assertEquals(31.2, host.call("Location", "getLocation", null).getJSONObject(2).getDouble("latitude"), 1e-9);
        // Without fingerprint hardware, authentication fails with status 2.
        assertEquals("2", host.call("TouchId", "authenticate", null).get(0));
        ShadowFingerprintManager fingerprint = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprint.setIsHardwareDetected(true);
        fingerprint.setDefaultFingerprints(1);
        // send is used instead of call because the answer comes only after authenticationSucceeds
        // below; hardware and one enrolled fingerprint are set up first.
        String touch = host.send("TouchId", "authenticate", null);
        fingerprint.authenticationSucceeds();
        assertEquals("0", host.answer(touch).get(0));
    }
}

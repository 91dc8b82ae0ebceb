/*
 * Base activity that turns activity results into bridge replies. startForResult stores the
 * callback and a payload converter under a fresh request code, and onActivityResult looks that
 * entry up, removes it and answers the page. postBackEvent sends a key event to every page
 * listener registered under back in Platform's registry.
 */
package fox.core.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.util.SparseArray;

import fox.core.Platform;
import fox.core.impl.RealBridgeCallBack;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/** Posts the back event to the page and hands activity results to the waiting module. */
public class BaseActivity extends FragmentActivity {
    private static final int REQUEST_BASE = 0x100;
    /**
     * Keyed by request code; an entry lasts from startForResult until its result arrives.
     */
    private final SparseArray<Pair<RealBridgeCallBack, ResultHandler>> pendingResults = new SparseArray<>();
    /**
     * Each startForResult takes the next code, starting at 256, so requests that are waiting at
     * the same time get different codes.
     */
    private int nextRequestCode = REQUEST_BASE;

    public interface ResultHandler {
        Object toPayload(Intent data) throws Exception;
    }

    /** RESULT_OK answers "0" with the handler's payload, any other result "2". */
    public void startForResult(Intent intent, RealBridgeCallBack callBack, ResultHandler handler) {
        int requestCode = nextRequestCode++;
        pendingResults.put(requestCode, new Pair<>(callBack, handler));
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Pair<RealBridgeCallBack, ResultHandler> pending = pendingResults.get(requestCode);
        // A result for a code this map never issued, such as one started by other code, is ignored
        // after the super call.
        if (pending == null) {
            return;
        }
        // Removed before replying, so each request is answered only once.
        pendingResults.remove(requestCode);
        RealBridgeCallBack callBack = pending.first;
        // Example: the user backs out of the picker, the result is RESULT_CANCELED, and the page
        // gets status 2 with message cancelled.
        if (resultCode != Activity.RESULT_OK) {
            callBack.run("2", "cancelled", null);
            return;
        }
        try {
            // A converter that throws, such as the contacts query finding no row, becomes status 2
            // with the exception message; String.valueOf turns a null message into the text null.
            callBack.run("0", "", pending.second.toPayload(data));
        } catch (Exception e) {
            callBack.run("2", String.valueOf(e.getMessage()), null);
        }
    }

    protected void postBackEvent(int keyCode) {
        List<RealBridgeCallBack> listeners = Platform.getInstance().getExtensionRegistry().get("back");
        if (listeners == null) {
            return;
        }
        // Example: keyCode 4 gives the payload {"keyCode":4}, which is sent with status 0 and
        // message back to every listener.
        JSONObject payload = new JSONObject(Collections.singletonMap("keyCode", keyCode));
        for (RealBridgeCallBack listener : listeners) {
            listener.run("0", "back", payload);
        }
    }
}

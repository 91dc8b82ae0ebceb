/*
 * Opens the system phone picker and, once a number is chosen, queries the returned uri for its
 * display name and number. The query runs inside the result converter, so a missing row becomes
 * status 2 through BaseActivity.
 */
package fox.core.proxy.system.natives;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import fox.core.Platform;
import fox.core.base.BaseActivity;
import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;
import fox.core.util.JsonHelper;

/** Module Contacts: pick -> {name, phoneNumber}. */
public class ContactsNative {
    public void call(String action, String params, RealBridgeCallBack callBack) throws YUParamsException {
        if (!"pick".equals(action)) {
            throw new YUParamsException("2", "unknown action " + action);
        }
        BaseActivity activity = Platform.getInstance().getBaseActivity();
        activity.startForResult(new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI), callBack, data -> {
            // The order of columns in the projection fixes the indexes read below: index 0 is the
            // name and index 1 is the number.
            try (Cursor cursor = activity.getContentResolver().query(data.getData(),
                    new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null)) {
                if (cursor == null || !cursor.moveToFirst()) {
                    throw new IllegalStateException("contact not found");
                }
                return JsonHelper.object("name", cursor.getString(0), "phoneNumber", cursor.getString(1));
            }
        });
    }
}

/*
 * Shows an AlertDialog with the privacy title and text resources. The fragment must be attached so
 * that getContext is not null, and the OK button has no listener, so it only dismisses the dialog.
 */
package fox.core.view.protocol;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;

import com.yusys.mobile.webview.R;

public class ProtocolUtil {
    public static void initDialog(Fragment fragment) {
        new AlertDialog.Builder(fragment.getContext())
                .setTitle(R.string.privacy_title)
                .setMessage(R.string.privacy_content)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}

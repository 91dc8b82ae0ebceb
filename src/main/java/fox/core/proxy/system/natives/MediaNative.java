/*
 * Serves takePhoto and chooseImage by launching a system intent through the base activity's
 * startForResult. The result handler writes the image to a fresh file under media/ and returns its
 * absolute path as {path}.
 */
package fox.core.proxy.system.natives;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import fox.core.Platform;
import fox.core.base.BaseActivity;
import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;
import fox.core.resource.FileAccessor;
import fox.core.resource.utils.FileOperate;
import fox.core.util.JsonHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Modules Media, Camera, Gallery: takePhoto, chooseImage -> {path} of a copy under media/. */
public class MediaNative {
    public void call(String action, String params, RealBridgeCallBack callBack) throws YUParamsException {
        BaseActivity activity = Platform.getInstance().getBaseActivity();
        if ("takePhoto".equals(action)) {
            // The camera intent has no output URI, so the result carries only the small Bitmap in
            // the "data" extra, which is saved as a JPEG at quality 90.
            activity.startForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), callBack, data -> {
                File file = newMediaFile();
                try (OutputStream out = new FileOutputStream(file)) {
                    ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                return JsonHelper.object("path", file.getAbsolutePath());
            });
        } else if ("chooseImage".equals(action)) {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The picked image's content is copied byte for byte, so the file keeps the source's
            // format even though its name ends in .jpg.
            activity.startForResult(pick, callBack, data -> {
                File file = newMediaFile();
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(file)) {
                    FileOperate.copy(in, out);
                }
                return JsonHelper.object("path", file.getAbsolutePath());
            });
        } else {
            throw new YUParamsException("2", "unknown action " + action);
        }
    }

    /**
     * The file is named after the current time in milliseconds, so two calls in the same
     * millisecond share one name. mkdirs ensures the media folder exists before a stream opens the
     * file.
     */
    private static File newMediaFile() {
        File file = FileAccessor.getInstance().getFile("media/" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        return file;
    }
}

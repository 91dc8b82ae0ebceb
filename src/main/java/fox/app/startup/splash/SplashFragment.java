/*
 * Splash screen fragment that, when created, starts a background thread to copy the bundled www
 * asset tree into the local www folder if that folder does not exist yet. It then posts true to a
 * LiveData that the host observes to leave the splash. A failed copy is logged and boot still
 * finishes. The layout is inflated separately from the copy.
 */
package fox.app.startup.splash;

import android.arch.lifecycle.MutableLiveData;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fox.app.R;
import fox.core.resource.FileAccessor;
import fox.core.resource.utils.FileOperate;
import fox.core.util.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies assets www/ to the local root when missing, then reports boot finished. */
public class SplashFragment extends Fragment {
    private static final String WEB_ROOT = "www";
    /**
     * Written from the worker thread with postValue, so observers receive the value on the main
     * thread.
     */
    private final MutableLiveData<Boolean> finishBootObservable = new MutableLiveData<>();

    public MutableLiveData<Boolean> getFinishBootObservable() {
        return finishBootObservable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assets and the target folder are resolved before the thread starts, so the worker never
        // touches the fragment itself.
        AssetManager assets = getContext().getAssets();
        File webRoot = FileAccessor.getInstance().getFile(WEB_ROOT);
        new Thread(() -> {
            try {
                // An existing www, including one swapped in by WebResourceUpgradeManager, is left
                // as it is and never overwritten.
                if (!webRoot.exists()) {
                    copyAssets(assets, WEB_ROOT, webRoot);
                }
            } catch (IOException e) {
                LogHelper.err(SplashFragment.class, "copy web app failed: " + e);
            }
            // Runs both after a successful copy and after a logged IOException.
            finishBootObservable.postValue(true);
        }).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.splash_fragment, container, false);
    }

    private static void copyAssets(AssetManager assets, String path, File target) throws IOException {
        // AssetManager.list gives an empty array for a file, so an empty or null listing is copied
        // as one file, and anything else is treated as a directory and recursed into. Example:
        // www/index.html has no children and is copied to webRoot/index.html.
        String[] children = assets.list(path);
        if (children == null || children.length == 0) {
            try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
                FileOperate.copy(in, out);
            }
            return;
        }
        target.mkdirs();
        for (String child : children) {
            copyAssets(assets, path + "/" + child, new File(target, child));
        }
    }
}

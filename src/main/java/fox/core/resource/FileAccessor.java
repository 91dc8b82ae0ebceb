package fox.core.resource;

import fox.core.Platform;

import java.io.File;

/** Files under the local root, the app files dir. */
public class FileAccessor {
    private static final FileAccessor INSTANCE = new FileAccessor();

    public static FileAccessor getInstance() {
        return INSTANCE;
    }

    public File getFile(String path) {
        return new File(Platform.getInstance().getApplicationContext().getFilesDir(), path);
    }
}

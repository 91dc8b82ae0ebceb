/*
 * Swaps in a staged web bundle: when upgrade/www under the app files dir is a directory, the
 * current www is deleted and the staged one is renamed into its place.
 */
package com.yusys.upgrade.web;

import fox.core.resource.FileAccessor;
import fox.core.resource.utils.FileOperate;
import fox.core.util.LogHelper;

import java.io.File;

/** A web version staged at upgrade/www replaces www. */
public class WebResourceUpgradeManager {
    public static void useNewVersionIfNeed() {
        File staged = FileAccessor.getInstance().getFile("upgrade/www");
        // Nothing is staged, or upgrade/www is a plain file, so www is left untouched.
        if (!staged.isDirectory()) {
            return;
        }
        File current = FileAccessor.getInstance().getFile("www");
        FileOperate.delete(current);
        // The rename's true or false result is only logged, not returned.
        LogHelper.info(WebResourceUpgradeManager.class, "use new web version: " + staged.renameTo(current));
    }
}

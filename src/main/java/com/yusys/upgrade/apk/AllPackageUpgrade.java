/*
 * Checks for a newer APK. A background thread downloads the JSON at upgrade_url and compares its
 * versionCode with the installed versionCode; if the remote one is higher, it moves to the UI
 * thread and shows a dialog whose OK button opens the APK url in a view intent. Platform's
 * application context, UI event executor and current activity must already be set. A failure in
 * fetching, parsing or the package lookup is only logged.
 */
package com.yusys.upgrade.apk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import fox.app.R;
import fox.core.Platform;
import fox.core.preference.ConfigPreference;
import fox.core.resource.utils.FileOperate;
import fox.core.util.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

/** upgrade_url answers {"versionCode":N,"url":"..."}; above the installed version, a dialog offers the url. */
public class AllPackageUpgrade {
    private static final AllPackageUpgrade INSTANCE = new AllPackageUpgrade();

    public static AllPackageUpgrade getInstance() {
        return INSTANCE;
    }

    public void startUpgradeCheck() {
        String upgradeUrl = ConfigPreference.getInstance().getString("upgrade_url", "");
        // With no configured url there is no check and no thread is started.
        if (TextUtils.isEmpty(upgradeUrl)) {
            return;
        }
        // Network access runs off the main thread; the dialog is posted back through
        // Platform.runOnUiThread.
        new Thread(() -> {
            try (InputStream in = new URL(upgradeUrl).openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                FileOperate.copy(in, out);
                JSONObject info = new JSONObject(out.toString("UTF-8"));
                Context context = Platform.getInstance().getApplicationContext();
                int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                // Example: installed 12 and remote 13 shows the dialog, while a remote 12 or lower
                // does nothing. A missing versionCode or url throws and ends in the catch below.
                if (info.getInt("versionCode") > installed) {
                    String apkUrl = info.getString("url");
                    Platform.getInstance().runOnUiThread(() -> showUpgradeDialog(apkUrl));
                }
            } catch (Exception e) {
                LogHelper.err(AllPackageUpgrade.class, "upgrade check failed: " + e);
            }
        }).start();
    }

    private void showUpgradeDialog(String apkUrl) {
        // The dialog needs an activity context, so it uses Platform's current activity rather than
        // the application context.
        Activity activity = Platform.getInstance().getBaseActivity();
        new AlertDialog.Builder(activity)
                .setMessage(R.string.upgrade_message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl))))
                .show();
    }
}

/*
 * Returns the device's last known position without asking for a fresh fix. It checks fine-location
 * permission, tries the GPS provider's cached location, then the network provider's, and throws
 * when neither has one; the answer is sent synchronously.
 */
package fox.core.proxy.system.natives;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import fox.core.Platform;
import fox.core.exception.YUException;
import fox.core.exception.YUModuleException;
import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;
import fox.core.util.JsonHelper;

/** Module Location: getLocation -> last known {latitude, longitude}. */
public class LocationNative {
    public void call(String action, String params, String callbackId, RealBridgeCallBack callBack) throws YUException {
        if (!"getLocation".equals(action)) {
            throw new YUParamsException("2", "unknown action " + action);
        }
        Context context = Platform.getInstance().getApplicationContext();
        // Checked before LocationManager is used, since getLastKnownLocation requires this
        // permission; without it a module error is thrown.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new YUModuleException("2", "no location permission");
        }
        LocationManager manager = context.getSystemService(LocationManager.class);
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            // The network provider is consulted only when GPS has no cached location.
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            throw new YUModuleException("2", "no location");
        }
        // Latitude and longitude are sent as numbers in degrees.
        callBack.run("0", "", JsonHelper.object("latitude", location.getLatitude(), "longitude", location.getLongitude()));
    }
}

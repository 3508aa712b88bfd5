package ru.garnetix.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ru.garnetix.Garnetix;
import ru.garnetix.dialog.RationaleDialog;

/**
 * Checks and requests runtime permissions.
 */
public class PermissionUtils {

    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests the permission through the activity, so the result arrives at the activity's
     * onRequestPermissionsResult. When Android says a rationale should be shown, RationaleDialog
     * explains it first and requests on OK.
     */
    public static void requestPermission(AppCompatActivity activity, int requestCode, String permission, String rationale) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            RationaleDialog.newInstance(requestCode, permission, rationale)
                    .show(activity.getSupportFragmentManager(), "RationaleDialog");
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * True when either the fine or the coarse location permission is granted.
     */
    public static boolean isLocationGranted() {
        Context context = Garnetix.getAppContext();
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}

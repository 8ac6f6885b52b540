/*
 * Replacement for the unpublished permission.helper.util.PermissionUtils: checks a permission (all-files
 * access included) and opens its system settings page for result 1025.
 */
package permission.helper.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public final class PermissionUtils {

    private static final String MANAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";

    public static boolean isGranted(Context context, String permission) {
        if (MANAGE.equals(permission)) {
            return Build.VERSION.SDK_INT >= 30 ? Environment.isExternalStorageManager()
                    : ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PERMISSION_GRANTED;
    }

    public static void openSettings(Activity activity) {
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        activity.startActivityForResult(Build.VERSION.SDK_INT >= 30
                ? new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri)
                : new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri), 1025);
    }
}

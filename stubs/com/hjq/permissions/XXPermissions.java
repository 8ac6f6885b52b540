/*
 * Replacement for XXPermissions (com.hjq:xxpermissions, not served): checks runtime permissions and requests
 * the missing ones from the system through a headless fragment, then reports granted and denied ones.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private final FragmentActivity activity;

    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions((FragmentActivity) context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void request(OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(permissions, true);
            return;
        }
        // Every missing permission goes through the system dialog here; XXPermissions sends
        // special ones, such as MANAGE_EXTERNAL_STORAGE, to their own settings pages.
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing;
        fragment.all = permissions;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "XXPermissions").commitAllowingStateLoss();
    }

    private static Intent settingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
    }

    /**
     * The permissions list is ignored, so this always opens the app's details page; XXPermissions
     * picks the settings page that fits the permissions given.
     */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        activity.startActivityForResult(settingsIntent(activity), 1025);
    }

    public static void startPermissionActivity(Fragment fragment, List<String> permissions) {
        fragment.startActivityForResult(settingsIntent(fragment.requireContext()), 1025);
    }

    /** Asks the system for the missing permissions and reports the outcome once. */
    public static final class RequestFragment extends Fragment {
        List<String> permissions, all;
        OnPermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions.toArray(new String[0]), 1024);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
            for (String permission : all) {
                (isGranted(requireContext(), permission) ? granted : denied).add(permission);
            }
            boolean never = false;
            for (String permission : denied) {
                never |= !shouldShowRequestPermissionRationale(permission);
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) {
                callback.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callback.onDenied(denied, never);
            }
        }
    }
}

/*
 * Requests runtime permissions through XXPermissions and keeps a record in a preferences store
 * named permissions of which ones have been asked for. If a permission was asked for before and is
 * still not granted, no request is made; a dialog offering to open the permission settings appears
 * at once. Otherwise the request runs. A full grant calls the listener, while a partial grant or a
 * denial shows that dialog and marks the permissions it received as asked. The fragment and
 * activity overloads follow the same path.
 */
package com.velsafen.change.icon.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.velsafen.change.icon.App;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.Arrays;
import java.util.List;

public class MyPermissionsUtils {

    /**
     * Returns null to mean skip the request when any listed permission is both recorded as asked
     * and not currently granted. Otherwise it returns the store for the caller to record into,
     * including when the list is null or empty.
     */
    private static SharedPreferencesUtils requestPermissionRecord(String... permissions) {
        SharedPreferencesUtils mSharedPreferencesUtils = new SharedPreferencesUtils(App.getInstance(), "permissions");
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                if (mSharedPreferencesUtils.getValue(permission, false) && !XXPermissions.isGranted(App.getInstance(), permission)) {
                    //请求过但失败了
                    return null;
                }
            }
        }
        return mSharedPreferencesUtils;
    }

    /**
     * The listener runs only when every requested permission is granted, never on denial, and may
     * be null.
     */
    public static void requestPermissionsTurn(Fragment fragment, HavePermissionListener listener, String... permissions) {
        SharedPreferencesUtils mSharedPreferencesUtils = requestPermissionRecord(permissions);
        if (mSharedPreferencesUtils == null) {
            // Goes straight to the settings prompt without a system request, because an earlier
            // request was refused.
            turnSystemPermission(fragment, Arrays.asList(permissions));
        } else {
            XXPermissions.with(fragment)
                    .permission(permissions)
                    .request(new OnPermissionCallback() {

                        // Per-request flag so that only the first of the two callbacks to report a
                        // shortfall shows the settings prompt and records permissions.
                        boolean isShowDialog = false;

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {

                            if (all) {
                                if (null != listener) {
                                    listener.havePermission();
                                }
                            } else {

                                if (!isShowDialog) {
                                    turnSystemPermission(fragment, permissions);
                                    isShowDialog = true;
                                    for (String permission : permissions) {
                                        mSharedPreferencesUtils.putValue(permission, true);
                                    }
                                }

                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (!isShowDialog) {
                                turnSystemPermission(fragment, permissions);
                                isShowDialog = true;
                                for (String permission : permissions) {
                                    mSharedPreferencesUtils.putValue(permission, true);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Activity form, following the same flow and the same per-request flag as the fragment
     * version.
     */
    public static void requestPermissionsTurn(Activity activity, HavePermissionListener listener, String... permissions) {
        SharedPreferencesUtils mSharedPreferencesUtils = requestPermissionRecord(permissions);
        if (mSharedPreferencesUtils == null) {
            turnSystemPermission(activity, Arrays.asList(permissions));
        } else {
            XXPermissions.with(activity)
                    .permission(permissions)
                    .request(new OnPermissionCallback() {

                        boolean isShowDialog = false;

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {

                            if (all) {
                                if (null != listener) {
                                    listener.havePermission();
                                }
                            } else {

                                if (!isShowDialog) {
                                    turnSystemPermission(activity, permissions);
                                    isShowDialog = true;
                                    for (String permission : permissions) {
                                        mSharedPreferencesUtils.putValue(permission, true);
                                    }
                                }

                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (!isShowDialog) {
                                turnSystemPermission(activity, permissions);
                                isShowDialog = true;
                                for (String permission : permissions) {
                                    mSharedPreferencesUtils.putValue(permission, true);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Two-button dialog: the negative action only dismisses, and the positive one dismisses and
     * opens the settings page for the given permissions.
     */
    private static void turnSystemPermission(Activity activity, List<String> permissions) {
        QMUIDialog.MessageDialogBuilder mBuilder = new QMUIDialog.MessageDialogBuilder(activity);
        mBuilder.setMessage("相关权限被拒绝，功能无法正常使用，是否去授权？");
        mBuilder.addAction("否", (dialog, which) -> {

            dialog.dismiss();

        });
        mBuilder.addAction("是", (dialog, which) -> {

            dialog.dismiss();
            XXPermissions.startPermissionActivity(activity, permissions);

        });
        mBuilder.show();
    }

    private static void turnSystemPermission(Fragment fragment, List<String> permissions) {
        // Built from the fragment's context, so the fragment must be attached when this runs.
        QMUIDialog.MessageDialogBuilder mBuilder = new QMUIDialog.MessageDialogBuilder(fragment.getContext());
        mBuilder.setMessage("相关权限被拒绝，功能无法正常使用，是否去授权？");
        mBuilder.addAction("否", (dialog, which) -> {

            dialog.dismiss();

        });
        mBuilder.addAction("是", (dialog, which) -> {

            dialog.dismiss();
            XXPermissions.startPermissionActivity(fragment, permissions);

        });
        mBuilder.show();
    }

    /**
     * Called only when all requested permissions are granted.
     */
    public interface HavePermissionListener {

        void havePermission();

    }

}

/*
 * Stand-in for XXPermissions, written from the app's calls: checks permissions with the Android
 * permission API and requests the missing ones from the activity through a headless fragment, then
 * reports to the callback. REQUEST_INSTALL_PACKAGES is asked for on the "install unknown apps"
 * settings screen, and POST_NOTIFICATIONS below Android 13 follows whether notifications are on.
 */
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Only a FragmentActivity can host the request here; nothing is checked against the manifest.
 * XXPermissions itself throws in debug builds when a requested permission is missing from the
 * manifest or the list is empty. Here an empty request finds nothing missing and reports two empty
 * lists, so neither callback method runs.
 */
public final class XXPermissions {
    private final Context context;
    private final Set<String> permissions = new LinkedHashSet<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    public XXPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) return false;
        }
        return true;
    }

    private static boolean isGranted(Context context, String permission) {
        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
        }
        if (Manifest.permission.POST_NOTIFICATIONS.equals(permission) && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the permissions not yet granted, then reports to [callback]. */
    public void request(OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) missing.add(permission);
        }
        FragmentActivity activity = findActivity(context);
        // With no FragmentActivity (a plain Activity included) or a finishing one, the callback
        // still gets the current grant state at once. XXPermissions works with a plain Activity.
        // When the activity is missing or finishing, it throws in debug builds and otherwise
        // returns without calling back.
        if (missing.isEmpty() || activity == null || activity.isFinishing()) {
            report(context, activity, new ArrayList<>(permissions), callback);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = new ArrayList<>(permissions);
        fragment.missing = missing;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, PermissionFragment.TAG).commitAllowingStateLoss();
    }

    private static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) return (FragmentActivity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static void report(Context context, @Nullable Activity activity, List<String> asked, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : asked) {
            (isGranted(context, permission) ? granted : denied).add(permission);
        }
        if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
        if (!denied.isEmpty()) {
            boolean never = false;
            for (String permission : denied) {
                // Refused, and Android would no longer show the dialog: "don't ask again".
                if (activity != null && !activity.shouldShowRequestPermissionRationale(permission)
                        && !Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
                    never = true;
                }
            }
            callback.onDenied(denied, never);
        }
    }

    /** Headless fragment that makes the request and takes the answer. */
    public static final class PermissionFragment extends Fragment {
        static final String TAG = "XXPermissions";
        private static final int REQUEST_RUNTIME = 1001;
        private static final int REQUEST_INSTALL = 1002;
        List<String> permissions;
        List<String> missing;
        OnPermissionCallback callback;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {   // recreated by the system: nothing left to report to
                finish();
                return;
            }
            List<String> runtime = new ArrayList<>(missing);
            runtime.remove(Manifest.permission.REQUEST_INSTALL_PACKAGES);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) runtime.remove(Manifest.permission.POST_NOTIFICATIONS);
            if (!runtime.isEmpty()) {
                requestPermissions(runtime.toArray(new String[0]), REQUEST_RUNTIME);
            } else {
                afterRuntime();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] grantResults) {
            if (requestCode == REQUEST_RUNTIME) afterRuntime();
        }

        private void afterRuntime() {
            if (missing.contains(Manifest.permission.REQUEST_INSTALL_PACKAGES) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + requireContext().getPackageName()));
                startActivityForResult(intent, REQUEST_INSTALL);
            } else {
                done();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            if (requestCode == REQUEST_INSTALL) done();
        }

        private void done() {
            Activity activity = requireActivity();
            finish();
            report(activity, activity, permissions, callback);
        }

        private void finish() {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}

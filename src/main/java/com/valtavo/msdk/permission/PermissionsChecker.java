/*
 * Checks each asked permission against the app's grants and returns the missing ones; the boolean
 * checks are built on that list.
 */
package com.valtavo.msdk.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tells which of the asked permissions this app does not hold yet.
 */
public class PermissionsChecker {
    private final Context mContext;

    public PermissionsChecker(Context context) {
        // Keeps the application context, so the checker does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    public boolean lacksPermissions(List<String> permissions) {
        // True when at least one permission is missing; an empty list gives false.
        return !lacksPermissionsList(permissions).isEmpty();
    }

    /**
     * Missing permissions come back in input order, and a repeated one is listed each time.
     */
    public List<String> lacksPermissionsList(List<String> permissions) {
        List<String> lacks = new ArrayList<>();
        for (String permission : permissions) {
            if (mContext.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                lacks.add(permission);
            }
        }
        return lacks;
    }

    public boolean lackStoragePermission() {
        // True when either storage permission is missing.
        return lacksPermissions(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }
}

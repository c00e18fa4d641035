package com.valtavo.msdk.permission.permission;

import android.Manifest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Readable names of permissions, for the help and settings dialogs.
 */
public class PermissionUtils {
    private static PermissionUtils instance;
    private final Map<String, String> mNames = new HashMap<>();

    private PermissionUtils() {
        mNames.put(Manifest.permission.READ_PHONE_STATE, "电话");
        mNames.put(Manifest.permission.READ_EXTERNAL_STORAGE, "存储");
        mNames.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储");
    }

    public static synchronized PermissionUtils getInstance() {
        if (instance == null) {
            instance = new PermissionUtils();
        }
        return instance;
    }

    /**
     * Each name once, joined with "、"; a permission without a name is shown by its own name.
     */
    public String getPermissionNames(List<String> permissions) {
        StringBuilder sb = new StringBuilder();
        for (String permission : permissions) {
            String name = mNames.containsKey(permission) ? mNames.get(permission) : permission.substring(permission.lastIndexOf('.') + 1);
            if (sb.indexOf(name) < 0) {
                if (sb.length() > 0) {
                    sb.append('、');
                }
                sb.append(name);
            }
        }
        return sb.toString();
    }
}

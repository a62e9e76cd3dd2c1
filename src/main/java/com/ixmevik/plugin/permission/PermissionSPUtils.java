/*
 * Stores a boolean under the permission group name in the private share_permission_state
 * preferences; commit writes synchronously and its success value is ignored.
 */
package com.ixmevik.plugin.permission;

import android.content.Context;
import android.content.SharedPreferences;

public class PermissionSPUtils {

    public static void savePermissionState(Context context, String key, boolean isRequest) {
        SharedPreferences sp = context.getSharedPreferences("share_permission_state", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, isRequest);
        editor.commit();
    }
}

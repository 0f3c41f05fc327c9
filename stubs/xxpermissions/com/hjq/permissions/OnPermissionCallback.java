/*
 * Stand-in for XXPermissions' OnPermissionCallback: onGranted gets the permissions granted and
 * whether that is all of them; onDenied gets those refused and whether the user said never ask again.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}

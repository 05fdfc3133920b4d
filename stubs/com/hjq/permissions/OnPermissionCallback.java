/*
 * Replaces XXPermissions (com.hjq.permissions), which is not served: the members this app calls.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** all: every requested permission was granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never: Android will not ask again for one of them. */
    void onDenied(List<String> permissions, boolean never);
}

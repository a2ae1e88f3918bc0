/*
 * Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions), a library no registry
 * here serves. Written from its callers: the answer to one XXPermissions request.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** The listed permissions are granted; all is true when every requested one is. */
    void onGranted(List<String> permissions, boolean all);

    /** The listed permissions are refused; never is true when one of them may not be asked again. */
    void onDenied(List<String> permissions, boolean never);
}

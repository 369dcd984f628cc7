// Stand-in for the XXPermissions library, which no registry serves here: the answer to
// XXPermissions.request(...).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** permissions that are held; all is true when every requested permission is held. */
    void onGranted(List<String> permissions, boolean all);

    /** permissions still missing; never is true when the system will no longer ask for one. */
    void onDenied(List<String> permissions, boolean never);
}

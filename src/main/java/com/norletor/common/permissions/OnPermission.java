package com.norletor.common.permissions;

import java.util.List;

/**
 * The answer to an XXPermissions request. isAll is false when only some of the requested
 * permissions were granted; never is true when a refused permission will not be asked again.
 */
public interface OnPermission {

    void hasPermission(List<String> granted, boolean isAll);

    void noPermission(List<String> denied, boolean never);
}

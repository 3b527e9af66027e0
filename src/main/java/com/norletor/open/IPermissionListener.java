/*
 * Callback pair through which permission request results reach the init flow.
 */
package com.norletor.open;

import java.util.List;

public interface  IPermissionListener{
    void hasPermission(List<String> permissions, boolean isAll);

    void noPermission(List<String> denied, boolean never);

}

/*
 * Holds the int request code 1 for external storage write permission requests.
 */
package com.weldatra.defInterface;

public class MCApiConstants {

    /**
     * 获取内部读写权限请求标志
     */
    public static final int MCH_WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;

}

/*
 * Single-method callback that hands its caller one result string.
 */
package com.weldatra.defInterface;

public interface UpdateExitGameTimeCallback {

    void callback(String rst);
}

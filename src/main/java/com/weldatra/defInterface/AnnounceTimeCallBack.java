/*
 * Callback that hands back one String result; MCApiFactory stores one through
 * initAnnounceTimeCallBack.
 */
package com.weldatra.defInterface;

public interface AnnounceTimeCallBack {
    void callback(String data);

}

/*
 * Builds each platform endpoint by joining a fixed path onto a base address that is looked up
 * again on every call. A change to the system property or to the stored map therefore takes effect
 * on the next getter call. The class is a lazily created singleton with no other state, and each
 * getter hands its path to url.
 */
package com.weldatra.paysdk.config;

import com.weldatra.defInterface.MCApiFactory;

/**
 * The platform's URLs, each built from the paysdk_address that setParams stores, or from the
 * system property paysdk.address when that is set (it points the SDK at another server).
 */
public class MCHConstant {
    private static MCHConstant instance;

    /**
     * Creates the instance on the first call without synchronization; the class holds no fields
     * besides this one.
     */
    public static MCHConstant getInstance() {
        if (instance == null) {
            instance = new MCHConstant();
        }
        return instance;
    }

    private String url(String path) {
        String address = System.getProperty("paysdk.address");
        // An empty property counts as unset, and the stored map is used instead.
        if (address == null || address.length() == 0) {
            address = MCApiFactory.getMCApi().getMap().get("paysdk_address");
        }
        // With no address in either place the getters return null rather than a bare path, so
        // callers receive a null URL.
        if (address == null) {
            return null;
        }
        // A slash is added only when it is missing, e.g. base "host/sdk" or "host/sdk/" with path
        // "User/login" both give "host/sdk/User/login".
        return (address.endsWith("/") ? address : address + "/") + path;
    }

    public String getPlatformInitUrl() {
        return url("Init/init");
    }

    public String getUserLoginUrl() {
        return url("User/login");
    }

    public String getOffLineAnnounceUrl() {
        return url("User/offline");
    }

    public String getSubmitRoleGameInfoUrl() {
        return url("User/role");
    }

    public String getChangeLevelNameUrl() {
        return url("User/level");
    }

    public String getUpdateExitGameTimeUrl() {
        return url("User/exit_time");
    }

    public String getKefuInfoUrl() {
        return url("Kefu/info");
    }

    public String getAntiAddictionUrl() {
        return url("User/anti_addiction");
    }

    public String getCertificateUrl() {
        return url("User/certificate");
    }

    public String getXzzfOrderInfoUrl() {
        return url("Pay/xzzf_order");
    }

    public String getXzzfWebOrderInfoUrl() {
        return url("Pay/xzzf_web_order");
    }
}

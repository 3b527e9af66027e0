/*
 * Collects game settings and device facts, sends them to the server through InitProcess, and
 * reports the answer to an InitListener. doInit gathers the phone ids (only with
 * READ_PHONE_STATE), OS version, model, network type, operator, screen density, the wlan0 MAC
 * address and ANDROID_ID, turning any missing value into "". It posts these with mHandler, which
 * passes code 118 to onsuccess and code 119 to onfail. The listener lives in a field of the shared
 * instance, so a second doInit replaces the listener an earlier pending call would have answered.
 */
package com.weldatra.paysdk.bean;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.norletor.common.permissions.XXPermissions;
import com.weldatra.defInterface.InitListener;
import com.weldatra.paysdk.http.process.InitProcess;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONObject;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 平台初始化：把游戏信息和设备信息交给 InitProcess 提交；118 成功、119 失败，转给 InitListener。
 */
public class InitModel {
    private static final String TAG = "InitModel";
    private static InitModel initModel;
    private InitListener listener;

    /**
     * Returns the shared instance, creating it lazily.
     */
    public static InitModel init() {
        if (initModel == null) {
            initModel = new InitModel();
        }
        return initModel;
    }

    /**
     * The phone's ids (iccid, imsi, imei) are read only with READ_PHONE_STATE, otherwise they go
     * as "". Any id the device will not give goes as "" too.
     */
    public void doInit(Context context, InitListener listener) {
        this.listener = listener;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iccid = "";
        String imsi = "";
        String imei = "";
        // A null TelephonyManager skips all three ids, and so does a missing permission.
        if (tm != null && XXPermissions.isHasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            // All three reads share one try block: if, for example, getSubscriberId throws, iccid
            // keeps the value already read while imsi and imei stay "".
            try {
                iccid = orEmpty(tm.getSimSerialNumber());
                imsi = orEmpty(tm.getSubscriberId());
                imei = orEmpty(tm.getDeviceId());
            } catch (Exception e) {
                // Newer systems keep these ids to privileged apps.
                MCLog.w(TAG, "phone ids: " + e);
            }
        }
        InitProcess process = new InitProcess();
        // The operator name also falls back to "" when there is no TelephonyManager; the screen
        // density is sent as a decimal string such as "440".
        process.setInitParams(sdkData(), iccid, imsi, imei, Build.VERSION.RELEASE, Build.MODEL,
                netType(context), tm == null ? "" : orEmpty(tm.getSimOperatorName()),
                String.valueOf(context.getResources().getDisplayMetrics().densityDpi), mac(),
                orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
        process.post(mHandler);
    }

    /** The game the SDK was set up for, as the server reads it. */
    private String sdkData() {
        // Each missing setting is written as "", so all four keys are present in the JSON.
        ChannelAndGameInfo info = ChannelAndGameInfo.getInstance();
        JSONObject json = new JSONObject();
        try {
            json.put("game_id", orEmpty(info.getGameId()));
            json.put("game_name", orEmpty(info.getGameName()));
            json.put("game_appid", orEmpty(info.getGameAppId()));
            json.put("promote_id", orEmpty(info.getPromoteId()));
        } catch (Exception e) {
            MCLog.e(TAG, "sdkdata: " + e);
        }
        // If a put fails, the partly filled object is still returned.
        return json.toString();
    }

    /** The active network's type name ("WIFI", "MOBILE", ...), "" when there is none. */
    private String netType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info == null ? "" : orEmpty(info.getTypeName());
        } catch (Exception e) {
            MCLog.w(TAG, "netype: " + e);
            return "";
        }
    }

    /** The Wi-Fi interface's hardware address, "" when the system does not give it. */
    private String mac() {
        try {
            // Any exception while listing the interfaces or reading an address falls through to
            // the "" below.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = ni.getHardwareAddress();
                if ("wlan0".equals(ni.getName()) && address != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : address) {
                        // Each byte becomes two lowercase hex digits, with colons between them, so
                        // six bytes give a 17-character string such as "02:00:00:00:00:00".
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            MCLog.w(TAG, "mac: " + e);
        }
        return "";
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Bound to the main looper, so the listener runs on the UI thread whichever thread InitProcess
     * answers from.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 118:
                    if (listener != null) {
                        // The payload from InitProcess is cast to String before it is handed on.
                        listener.onsuccess((String) msg.obj);
                    }
                    break;
                case 119:
                    if (listener != null) {
                        listener.onfail((String) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}

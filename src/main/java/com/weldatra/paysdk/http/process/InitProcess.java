/*
 * Reports device and SDK details when the platform starts up: setInitParams stores eleven
 * caller-supplied strings, and post turns them into a parameter map, encodes it and sends it
 * through an InitRequest whose results go to the given Handler. setInitParams must run before
 * post; otherwise each device field is null and sdkdata is left out.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;

import com.weldatra.defInterface.MCApiFactory;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.InitRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 初始化平台：
 */
public class InitProcess {

    private static final String TAG = "InitProcess";
    private String sdkdata;
    private String iccid;
    private String imsi;
    private String imei;
    private String android_ver;
    private String model;
    private String netype;
    private String isp;
    private String dpi;
    private String mac;
    private String android_id;

    /**
     * Stores each argument as given with no checks; null or empty values are kept and later put
     * into the map unchanged.
     */
    public void setInitParams(String sdkdata, String iccid, String imsi,
                              String imei, String android_ver, String model,
                              String netype, String isp, String dpi, String mac,
                              String android_id) {
        this.sdkdata = sdkdata;
        this.iccid = iccid;
        this.imsi = imsi;
        this.imei = imei;
        this.android_ver = android_ver;
        this.android_id = android_id;
        this.model = model;
        this.netype = netype;
        this.isp = isp;
        this.dpi = dpi;
        this.mac = mac;
    }

    public void post(Handler handler) {
        if (handler == null) {
            MCLog.e(TAG, "fun#post handler is null");
            return;
        }
        Map<String, String> requestParamsMap = new HashMap<String, String>();
        // TextUtils.isEmpty is true for both null and "", so sdkdata is omitted from the request
        // in either case instead of being sent blank; every other field is put even when null.
        if (TextUtils.isEmpty(sdkdata)) {
            MCLog.d(TAG, "sdkdata null");
        }else {
            requestParamsMap.put("sdkdata", sdkdata);
        }
        requestParamsMap.put("iccid", iccid);
        requestParamsMap.put("imsi", imsi);
        requestParamsMap.put("imei", imei);
        requestParamsMap.put("android_ver", android_ver);
        requestParamsMap.put("model", model);
        requestParamsMap.put("netype", netype);
        requestParamsMap.put("isp", isp);
        requestParamsMap.put("dpi", dpi);
        // os is always the fixed value "0", not read from the device.
        requestParamsMap.put("os", "0");
        requestParamsMap.put("mac", mac);
        requestParamsMap.put("android_id", android_id);
        String param = RequestParamUtil.getRequestParamString(requestParamsMap);
        // An empty or null encoded string ends the call after logging, so no request is made.
        if (TextUtils.isEmpty(param)) {
            MCLog.e(TAG, "fun#post param is null");
            return;
        } else {
            InitRequest initRequest = new InitRequest(handler);
            initRequest.post(MCApiFactory.getMCApi().getContext(),
                    MCHConstant.getInstance().getPlatformInitUrl(), param);
        }
    }

}

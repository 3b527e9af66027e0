/*
 * Stand-in for the payment plug-in's SDK (not the real plug-in). It takes no money: pay(request)
 * answers the receiver unpaid (respCode "02", cancelled) on the main looper. A request without an
 * order (no mhtOrderNo) is answered "01" (failed). Only a test's own call to setNextResult gives
 * another answer, for the next payment only.
 */
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {
    private static final String TAG = "IpaynowPlugin";
    private static IpaynowPlugin instance;
    private static ResponseParams nextResult;
    private ReceivePayResult receiver;

    public static synchronized IpaynowPlugin getInstance() {
        if (instance == null) {
            instance = new IpaynowPlugin();
        }
        return instance;
    }

    /** For tests only: the answer to the next payment that carries an order. */
    public static synchronized void setNextResult(String respCode, String errorCode, String respMsg) {
        nextResult = response(respCode, errorCode, respMsg);
    }

    public IpaynowPlugin init(Activity activity) {
        return this;
    }

    public IpaynowPlugin unCkeckEnvironment() {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String request) {
        Log.d(TAG, "pay: " + request);
        final ResponseParams answer;
        if (orderNo(request) == null) {
            answer = response("01", "PE002", "订单信息缺失");
        } else {
            synchronized (IpaynowPlugin.class) {
                answer = nextResult != null ? nextResult : response("02", null, "用户取消支付");
                nextResult = null;
            }
        }
        final ReceivePayResult target = receiver;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onIpaynowTransResult(answer);
            }
        });
    }

    private static String orderNo(String request) {
        if (request == null) {
            return null;
        }
        for (String pair : request.split("&")) {
            if (pair.startsWith("mhtOrderNo=") && pair.length() > "mhtOrderNo=".length()) {
                return pair.substring("mhtOrderNo=".length());
            }
        }
        return null;
    }

    private static ResponseParams response(String respCode, String errorCode, String respMsg) {
        ResponseParams r = new ResponseParams();
        r.respCode = respCode;
        r.errorCode = errorCode;
        r.respMsg = respMsg;
        return r;
    }
}

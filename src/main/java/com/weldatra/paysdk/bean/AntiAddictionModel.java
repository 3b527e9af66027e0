package com.weldatra.paysdk.bean;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldatra.defInterface.MCApiFactory;
import com.weldatra.paysdk.activity.DLCertificateDialogActivity;
import com.weldatra.paysdk.activity.DLGotoCertificateDialogActivity;
import com.weldatra.paysdk.http.process.AntiAddictionProcess;
import com.weldatra.paysdk.utils.MCLog;

/**
 * Anti-addiction after login: asks the server whether the user is certified and marks the session
 * started. A user not yet certified is shown the go-to-certificate prompt and then the real-name
 * dialog, on the SDK's context (the game's activity). The outcome is left in
 * FlagControl.IsCertification.
 */
public class AntiAddictionModel {
    private static final String TAG = "AntiAddictionModel";
    private static AntiAddictionModel instance;

    private DLGotoCertificateDialogActivity gotoCertificate;

    public static AntiAddictionModel getInstance() {
        if (instance == null) {
            instance = new AntiAddictionModel();
        }
        return instance;
    }

    public void requestAntiAddictionInfo() {
        new AntiAddictionProcess().post(antiAddictionHandler);
    }

    private final Handler antiAddictionHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 86:
                    FlagControl.isStart = true;
                    if ("1".equals(msg.obj)) {
                        FlagControl.IsCertification = true;
                    } else {
                        FlagControl.IsCertification = false;
                        showGotoCertificate();
                    }
                    break;
                case 87:
                    MCLog.e(TAG, "anti addiction request failed: " + msg.obj);
                    break;
            }
        }
    };

    private void showGotoCertificate() {
        Context context = MCApiFactory.getMCApi().getContext();
        if (!(context instanceof Activity)) {
            MCLog.e(TAG, "no activity to show the certificate prompt on");
            return;
        }
        gotoCertificate = new DLGotoCertificateDialogActivity(context, gotoHandler);
        gotoCertificate.showGotoCertificateDialog();
    }

    /** 0: the user chose to go to the real-name check. */
    private final Handler gotoHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                gotoCertificate.dismisDialog();
                new DLCertificateDialogActivity(MCApiFactory.getMCApi().getContext(), certificateHandler)
                        .showCertificateDialog(true);
            }
        }
    };

    /** 0: certified (the controller has set FlagControl.IsCertification); -1: the user cancelled. */
    private final Handler certificateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                MCLog.i(TAG, "certificate result 0: certified");
            } else if (msg.what == -1) {
                MCLog.i(TAG, "certificate result -1: cancelled, not certified");
            }
        }
    };
}

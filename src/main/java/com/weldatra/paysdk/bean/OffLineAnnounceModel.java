/*
 * Sends the offline notice through OffLineAnnounceProcess and relays the answer: code 106 goes to
 * onSuccess and code 107 to onFail, with the message object as text. The listener is held in a
 * field until the answer arrives, so a second call on the same object replaces it.
 */
package com.weldatra.paysdk.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.weldatra.paysdk.http.process.OffLineAnnounceProcess;
import com.weldatra.paysdk.utils.MCLog;

/**
 * Tells the server the logged-in user went offline ("User/offline" with user id and game id).
 * The listener, when given, hears the server's answer.
 */
public class OffLineAnnounceModel {
    private static final String TAG = "OffLineAnnounceModel";
    private Context context;
    private OffLineListener listener;

    public interface OffLineListener {
        void onSuccess(String msg);

        void onFail(String msg);
    }

    public OffLineAnnounceModel(Context context) {
        this.context = context;
    }

    /**
     * 下线通知，结果只记日志
     */
    public void offLineAnnouce() {
        offLineAnnouce(null);
    }

    /**
     * 下线通知，结果发给 listener
     */
    public void offLineAnnouce(OffLineListener listener) {
        this.listener = listener;
        OffLineAnnounceProcess process = new OffLineAnnounceProcess();
        process.post(mHandler);
    }

    /**
     * Uses the looper of the thread that constructs this model, so that thread must have one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null payload becomes "", so listeners never receive null text; codes other than
            // 106 and 107 are ignored.
            String text = msg.obj == null ? "" : msg.obj.toString();
            switch (msg.what) {
                case 106:
                    MCLog.i(TAG, "offline: " + text);
                    if (listener != null) {
                        listener.onSuccess(text);
                    }
                    break;
                case 107:
                    MCLog.e(TAG, "offline fail: " + text);
                    if (listener != null) {
                        listener.onFail(text);
                    }
                    break;
            }
        }
    };
}

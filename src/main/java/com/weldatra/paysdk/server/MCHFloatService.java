/*
 * Shows a small translucent orange circle in the top-left corner over other apps for as long as
 * the service is alive. onCreate adds the view only when XiaomiUtil allows overlays (it also
 * returns true below API 19 or when its check throws), and onDestroy removes it. floatView is the
 * shared state between the two: it is non-null only while a view is really attached. The service
 * is started, not bound, and the system does not restart it after the process is killed.
 */
package com.weldatra.paysdk.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.weldatra.paysdk.miui.XiaomiUtil;
import com.weldatra.paysdk.utils.MCLog;

/**
 * The SDK's floating button, run while SDK screens are started: a small round view laid over other
 * windows through WindowManager when the app may draw overlays, removed when the service ends.
 */
public class MCHFloatService extends Service {
    private static final String TAG = "MCHFloatService";
    private static final int SIZE_DP = 40;

    private WindowManager windowManager;
    private View floatView;

    @Override
    public void onCreate() {
        super.onCreate();
        // The early return leaves windowManager and floatView null. onDestroy then skips removal
        // because floatView is null.
        if (!XiaomiUtil.isMiuiFloatWindowOpAllowed(this)) {
            MCLog.w(TAG, "float window not allowed");
            return;
        }
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Converts dp to pixels and truncates. For example, 40 dp at density 2.625 gives 105 px,
        // and at density 1.5 gives 60 px.
        int size = (int) (SIZE_DP * getResources().getDisplayMetrics().density);
        // From API 26, overlays must use TYPE_APPLICATION_OVERLAY. Older systems get TYPE_PHONE.
        // FLAG_NOT_FOCUSABLE leaves key input to the window underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With x and y left at 0, this pins the view to the top-left corner.
        params.gravity = Gravity.START | Gravity.TOP;
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // Alpha 200 of 255 is about 78% opaque. The TRANSLUCENT format lets the corners outside
        // the oval show what lies below.
        circle.setColor(Color.argb(200, 255, 140, 0));
        floatView = new View(this);
        floatView.setBackground(circle);
        try {
            windowManager.addView(floatView, params);
        } catch (Exception e) {
            MCLog.e(TAG, "addView error:" + e);
            // Clearing floatView here keeps onDestroy from removing a view that was never added.
            floatView = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // This runs only if addView succeeded. Setting floatView to null afterwards makes a
        // repeated cleanup do nothing.
        if (floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
        }
        super.onDestroy();
    }
}

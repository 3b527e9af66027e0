/*
 * Holds the state of one payment at a time and builds its chooser UI. pay stores the order and the
 * PayCallback, then starts TransparencyActivity in pay mode. That activity calls showPayChoice,
 * whose buttons hand the activity to XzzfPay with a channel tag, hand it to XzzfWebPay, or report
 * "-2" and finish. The web pay object is kept so that onActivityResult, forwarded from the
 * activity, can route the page's answer back to it. A new pay call overwrites the order and
 * callback of any earlier one.
 */
package com.weldatra.paysdk.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatra.defInterface.OrderInfo;
import com.weldatra.defInterface.PayCallback;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.bean.pay.XzzfPay;
import com.weldatra.paysdk.bean.pay.XzzfWebPay;
import com.weldatra.paysdk.utils.MCLog;

/**
 * 支付: keeps the order and the pay callback of the payment under way and shows the pay choice on
 * TransparencyActivity (the plug-in ways of XzzfPay, the web way of XzzfWebPay, or close, which
 * answers "-2").
 */
public class MCPayModel {
    private static final String TAG = "MCPayModel";
    private static MCPayModel instance;
    private OrderInfo order;
    private PayCallback pck;
    private XzzfWebPay webPay;

    public static MCPayModel Instance() {
        if (instance == null) {
            instance = new MCPayModel();
        }
        return instance;
    }

    /**
     * Keeps the order and callback, then opens the pay choice. isRegiste does not change the
     * choice.
     */
    public void pay(Context context, OrderInfo orderInfo, boolean isRegiste, PayCallback pck) {
        // A null context stops here, before the order and callback are stored, so the callback is
        // never told.
        if (context == null) {
            MCLog.e(TAG, "fun#pay context is null");
            return;
        }
        this.order = orderInfo;
        this.pck = pck;
        Intent intent = new Intent(context, TransparencyActivity.class);
        intent.putExtra(TransparencyActivity.EXTRA_PAY, true);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public OrderInfo order() {
        return order;
    }

    public PayCallback getPck() {
        return pck;
    }

    /**
     * Builds the pay choice as the content of activity.
     */
    public void showPayChoice(final Activity activity) {
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // Converts 16 dp to pixels: on a 440-dpi screen the density is 2.75, so 16 × 2.75 = 44 px.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        panel.setPadding(pad, pad, pad, pad);
        addText(panel, "请选择支付方式");
        // The order lines appear only when an order is stored; the buttons are added either way.
        if (order != null) {
            addText(panel, "商品：" + order.getProductName());
            addText(panel, "金额：" + order.getGoodsPriceYuan() + "元");
        }
        addButton(panel, "微信支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click creates a new XzzfPay, so every attempt starts from fresh state.
                new XzzfPay(activity, XzzfPay.TAG_WX).xzzfPayProcess();
            }
        });
        addButton(panel, "银联支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XzzfPay(activity, XzzfPay.TAG_UM).xzzfPayProcess();
            }
        });
        addButton(panel, "支付宝支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XzzfPay(activity, XzzfPay.TAG_ZFB).xzzfPayProcess();
            }
        });
        addButton(panel, "网页支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in the field, replacing any earlier instance, because its result arrives
                // later through onActivityResult.
                webPay = new XzzfWebPay(activity);
                webPay.XzzfWebPayProcess();
            }
        });
        addButton(panel, "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends "-2" to the stored callback before finishing, the same code the back key
                // sends in TransparencyActivity.
                pck.callback("-2");
                activity.finish();
            }
        });
        // The panel wraps its content and sits centred inside a full-size frame.
        FrameLayout root = new FrameLayout(activity);
        root.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        activity.setContentView(root);
    }

    /**
     * Hands the web pay page's answer to the XzzfWebPay that opened it; a page closed without an
     * answer counts as one without payResult.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, and so is a result when no web pay has been started.
        if (requestCode == XzzfWebPay.WEB_PAY_REQUEST_CODE && webPay != null) {
            webPay.onWebActivityResult(data != null ? data : new Intent());
        }
    }

    private static void addText(LinearLayout panel, String text) {
        TextView view = new TextView(panel.getContext());
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        panel.addView(view);
    }

    /**
     * Buttons stack vertically in the order they are added.
     */
    private static void addButton(LinearLayout panel, String text, View.OnClickListener listener) {
        Button button = new Button(panel.getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        panel.addView(button);
    }
}

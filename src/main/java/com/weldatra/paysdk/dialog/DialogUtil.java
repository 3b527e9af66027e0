/*
 * Builds simple message dialogs in code: a title, a message, and a row holding a cancel button and
 * an ok button of equal width. mch_alert_msg returns such a dialog without showing it.
 * mch_alert_exit shows one and turns each button into an exit result for the game's exit observer
 * held by ApiCallback. Each button first dismisses the dialog and then runs its optional listener.
 */
package com.weldatra.paysdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatra.defInterface.ApiCallback;
import com.weldatra.defInterface.GPExitResult;
import com.weldatra.defInterface.IGPExitObsv;
import com.weldatra.paysdk.utils.MCLog;

/**
 * The SDK's plain dialogs: a message with an ok and a cancel button (mch_alert_msg), and the exit
 * dialog (mch_alert_exit). Buttons carry the tags TAG_OK and TAG_CANCEL.
 */
public class DialogUtil {
    private static final String TAG = "DialogUtil";
    public static final String TAG_OK = "mch_alert_ok";
    public static final String TAG_CANCEL = "mch_alert_cancel";

    /**
     * 提示框：确定执行 okListener 并关闭，取消只关闭。返回的对话框尚未显示。
     *
     * @param ctx    显示对话框的 Activity
     * @param appCtx 应用上下文，用于读取屏幕密度
     */
    public static Dialog mch_alert_msg(Context ctx, String title, String msg, Context appCtx, String ok,
                                       String cancel, final View.OnClickListener okListener) {
        return build(ctx, appCtx, title, msg, ok, cancel, okListener, null);
    }

    /**
     * 退出框："退出游戏" 回调 -2，"继续游戏" 回调 -3，经 ApiCallback.getExitObsv() 送出。
     */
    public static void mch_alert_exit(Context ctx, Context appCtx) {
        Dialog dialog = build(ctx, appCtx, "提示", "确定要退出游戏吗？", "退出游戏", "继续游戏",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitResult(GPExitResult.GPSDKExitResultCodeExitGame);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitResult(GPExitResult.GPSDKExitResultCodeCloseWindow);
                    }
                });
        // Only the two buttons close it, so the game always hears an answer.
        dialog.setCancelable(false);
        dialog.show();
    }

    private static void exitResult(int code) {
        // The observer is read at click time, not when the dialog is built, so an observer
        // registered while the dialog is open still receives the result.
        IGPExitObsv obsv = ApiCallback.getExitObsv();
        // Without an observer the choice is only logged, and the game gets no result.
        if (obsv == null) {
            MCLog.e(TAG, "exit callback is null");
            return;
        }
        GPExitResult result = new GPExitResult();
        result.mResultCode = code;
        obsv.onExitFinish(result);
    }

    private static Dialog build(Context ctx, Context appCtx, String title, String msg, String ok, String cancel,
                                final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        final Dialog dialog = new Dialog(ctx);
        // 16 density-independent pixels converted to pixels, e.g. density 2.0 gives 32 px around
        // the content and above and below the message.
        int pad = (int) (16 * appCtx.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        TextView tvTitle = new TextView(ctx);
        tvTitle.setText(title);
        tvTitle.setTextSize(18);
        tvTitle.setGravity(Gravity.CENTER);
        root.addView(tvTitle);
        TextView tvMsg = new TextView(ctx);
        tvMsg.setText(msg);
        tvMsg.setPadding(0, pad, 0, pad);
        root.addView(tvMsg);

        LinearLayout buttons = new LinearLayout(ctx);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button btnCancel = new Button(ctx);
        btnCancel.setTag(TAG_CANCEL);
        btnCancel.setText(cancel);
        // Width 0 with weight 1 on both buttons splits the row evenly, with cancel on the left and
        // ok on the right.
        buttons.addView(btnCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button btnOk = new Button(ctx);
        btnOk.setTag(TAG_OK);
        btnOk.setText(ok);
        buttons.addView(btnOk, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first and the optional action runs afterwards; a null listener
                // leaves the button as close-only.
                dialog.dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });

        // requestWindowFeature has to come before setContentView, or Android throws; the default
        // title bar is removed because the title is a TextView inside the content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        return dialog;
    }
}

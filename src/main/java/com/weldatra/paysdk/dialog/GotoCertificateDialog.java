/*
 * Shows a one-button prompt that sends the user on to real-name certification, as a DialogFragment
 * whose layout and button id are looked up by name in the host app's package. The Builder stores
 * the callback and key listener in a new fragment, and show makes it non-cancelable and commits it
 * at once. The button only invokes the callback and never dismisses the dialog.
 */
package com.weldatra.paysdk.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.weldatra.paysdk.callback.GotoCertificateCallback;

/**
 * The prompt telling a user who is not yet certified to do the real-name check; its "去认证" button
 * calls the GotoCertificateCallback. Built with {@link Builder}.
 */
public class GotoCertificateDialog extends DialogFragment {
    private static final String TAG = "GotoCertificateDialog";

    private GotoCertificateCallback gotoCertificateCallback;
    private DialogInterface.OnKeyListener keyListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getIdentifier yields 0 for a name missing from the host package, so this layout and the
        // button id must be present there.
        View content = getActivity().getLayoutInflater().inflate(resId("mch_dialog_goto_certificate", "layout"), null);
        content.findViewById(resId("btn_mch_goto_certificate", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gotoCertificateCallback != null) {
                    gotoCertificateCallback.platformGotoCertificate();
                }
            }
        });
        dialog.setContentView(content);
        // Because show also calls setCancelable(false), neither outside touches nor the back key
        // close it; what keys do is left to the key listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(keyListener);
        return dialog;
    }

    private int resId(String name, String type) {
        return getActivity().getResources().getIdentifier(name, type, getActivity().getPackageName());
    }

    public static class Builder {
        /**
         * Each Builder owns a single fragment; its setters write directly into it and must run
         * before show.
         */
        private final GotoCertificateDialog dialog = new GotoCertificateDialog();

        public Builder setGotoCertificateCallback(GotoCertificateCallback callback) {
            dialog.gotoCertificateCallback = callback;
            return this;
        }

        public Builder setDialogKeyListener(DialogInterface.OnKeyListener listener) {
            dialog.keyListener = listener;
            return this;
        }

        /** Shows the dialog at once; the back key does not close it. */
        public GotoCertificateDialog show(Context context, FragmentManager manager) {
            dialog.setCancelable(false);
            dialog.show(manager, TAG);
            // Forces the pending add to run now, so the fragment exists when show returns.
            manager.executePendingTransactions();
            return dialog;
        }
    }
}

/*
 * Shows the real-name certification form as a DialogFragment whose layout and view ids are looked
 * up by name at runtime in the host app's package. The Builder writes the prefill text, both
 * callbacks and a key listener straight into a new fragment's fields, then show sets whether it
 * can be cancelled and commits it synchronously. Neither button dismisses the dialog, so the code
 * handling the callbacks decides when it closes.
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
import android.widget.EditText;

import com.weldatra.paysdk.callback.CertificateCallback;
import com.weldatra.paysdk.callback.CertificateCancelCallback;

/**
 * The real-name check dialog: real name and id card fields; confirm hands both to the
 * CertificateCallback, cancel calls the CertificateCancelCallback. Built with {@link Builder}.
 */
public class CertificateDialog extends DialogFragment {
    private static final String TAG = "CertificateDialog";

    private String userName;
    private String idCard;
    private CertificateCallback certificateCallback;
    private CertificateCancelCallback certificateCancelCallback;
    /**
     * Handed to the dialog as it is, null included, in onCreateDialog.
     */
    private DialogInterface.OnKeyListener keyListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getIdentifier returns 0 for a name that is absent from the host package, so the layout
        // and all three ids must exist there.
        View content = getActivity().getLayoutInflater().inflate(resId("mch_dialog_certificate", "layout"), null);
        final EditText etName = content.findViewById(resId("et_mch_certificate_name", "id"));
        final EditText etIdCard = content.findViewById(resId("et_mch_certificate_idcard", "id"));
        etName.setText(userName);
        etIdCard.setText(idCard);
        content.findViewById(resId("btn_mch_certificate_confirm", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (certificateCallback != null) {
                    // Both values are trimmed, but nothing checks them for emptiness, so blank
                    // fields reach the callback as empty strings.
                    certificateCallback.platformCertificate(etName.getText().toString().trim(),
                            etIdCard.getText().toString().trim());
                }
            }
        });
        content.findViewById(resId("btn_mch_certificate_cancel", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (certificateCancelCallback != null) {
                    certificateCancelCallback.platformCertificateCancel();
                }
            }
        });
        dialog.setContentView(content);
        // Outside touches never close it; the back key is governed separately by setCancelable in
        // Builder.show.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(keyListener);
        return dialog;
    }

    private int resId(String name, String type) {
        return getActivity().getResources().getIdentifier(name, type, getActivity().getPackageName());
    }

    public static class Builder {
        /**
         * Each Builder creates one fragment, and every setter writes into that instance before it
         * is shown; onCreateDialog reads the fields only when the dialog is built.
         */
        private final CertificateDialog dialog = new CertificateDialog();

        /** The text the real-name field starts with. */
        public Builder setUserName(String userName) {
            dialog.userName = userName;
            return this;
        }

        /** The text the id card field starts with. */
        public Builder setIdCard(String idCard) {
            dialog.idCard = idCard;
            return this;
        }

        public Builder setCertificateCallback(CertificateCallback callback) {
            dialog.certificateCallback = callback;
            return this;
        }

        public Builder setCertificateCancelCallback(CertificateCancelCallback callback) {
            dialog.certificateCancelCallback = callback;
            return this;
        }

        public Builder setDialogKeyListener(DialogInterface.OnKeyListener listener) {
            dialog.keyListener = listener;
            return this;
        }

        /**
         * Shows the dialog at once. With backflag true the back key does not close it (the key
         * listener decides what back does); with false back cancels it.
         */
        public CertificateDialog show(Context context, FragmentManager manager, boolean backflag) {
            dialog.setCancelable(!backflag);
            dialog.show(manager, TAG);
            // Runs the add transaction now instead of on a later main-loop pass, so the fragment
            // is attached by the time show returns.
            manager.executePendingTransactions();
            return dialog;
        }
    }
}

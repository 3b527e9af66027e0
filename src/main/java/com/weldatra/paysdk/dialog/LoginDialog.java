/*
 * Builds the account login form entirely in code as a DialogFragment, prefilled from the Builder
 * with an account and a password. Clicking login reads the fields and checks them, account first
 * and then password. Only then are the values and the remember-password choice passed to the login
 * callback. The close button only calls the cancel callback; neither button dismisses the dialog,
 * so the code handling the callbacks decides when it closes.
 */
package com.weldatra.paysdk.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatra.paysdk.callback.LoginCallback;
import com.weldatra.paysdk.callback.LoginCancelCallback;

/**
 * 登录框: account and password fields, "记住密码", a login button and a close button. An empty
 * account or password is refused here with a toast; otherwise the login callback gets them.
 * Views are built in code and carry the TAG_* tags.
 */
public class LoginDialog extends DialogFragment {
    /**
     * Passed to show as the fragment tag, so the dialog can later be found with findFragmentByTag.
     */
    public static final String FRAGMENT_TAG = "mch_login_dialog";
    public static final String TAG_ACCOUNT = "mch_login_account";
    public static final String TAG_PASSWORD = "mch_login_password";
    public static final String TAG_SAVE_PWD = "mch_login_savepwd";
    public static final String TAG_LOGIN = "mch_login_btn";
    public static final String TAG_CLOSE = "mch_login_close";

    private String account;
    private String password;
    private LoginCallback loginCallback;
    private LoginCancelCallback cancelCallback;
    private DialogInterface.OnKeyListener keyListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getActivity();
        // 16 dp converted to pixels, e.g. density 3.0 gives 48 px of padding.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(context);
        title.setText("账号登录");
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        final EditText etAccount = new EditText(context);
        etAccount.setTag(TAG_ACCOUNT);
        etAccount.setHint("请输入账号");
        etAccount.setSingleLine(true);
        etAccount.setText(account);
        root.addView(etAccount);

        final EditText etPassword = new EditText(context);
        etPassword.setTag(TAG_PASSWORD);
        etPassword.setHint("请输入密码");
        etPassword.setSingleLine(true);
        // The text class combined with the password variation masks the typed characters.
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etPassword.setText(password);
        root.addView(etPassword);

        final CheckBox cbSavePwd = new CheckBox(context);
        cbSavePwd.setTag(TAG_SAVE_PWD);
        cbSavePwd.setText("记住密码");
        // Remember password starts checked every time the dialog is built; nothing here restores
        // an earlier choice.
        cbSavePwd.setChecked(true);
        root.addView(cbSavePwd);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button btnClose = new Button(context);
        btnClose.setTag(TAG_CLOSE);
        btnClose.setText("关闭");
        buttons.addView(btnClose, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button btnLogin = new Button(context);
        btnLogin.setTag(TAG_LOGIN);
        btnLogin.setText("登录");
        buttons.addView(btnLogin, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed but the password is not, so spaces around a password are
                // kept and sent, while an account made only of spaces counts as empty.
                String strAccount = etAccount.getText().toString().trim();
                String strPassword = etPassword.getText().toString();
                // The checks run in order, so with both fields empty only the account toast
                // appears.
                if (TextUtils.isEmpty(strAccount)) {
                    Toast.makeText(context, "账号不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(strPassword)) {
                    Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (loginCallback != null) {
                    loginCallback.platformLogin(strAccount, strPassword, cbSavePwd.isChecked());
                }
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelCallback != null) {
                    cancelCallback.platformLoginCancel();
                }
            }
        });

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(false);
        // The listener is set only when one was given, whereas the certification dialogs pass a
        // null listener straight through.
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }
        return dialog;
    }

    public static class Builder {
        /**
         * Setters write straight into this fragment's fields and take effect only if called before
         * show, since onCreateDialog reads them when the dialog is built.
         */
        private final LoginDialog dialog = new LoginDialog();

        public Builder setAccount(String account) {
            dialog.account = account;
            return this;
        }

        public Builder setPassword(String password) {
            dialog.password = password;
            return this;
        }

        public Builder setLoginCallback(LoginCallback callback) {
            dialog.loginCallback = callback;
            return this;
        }

        public Builder setLoginCancelCallback(LoginCancelCallback callback) {
            dialog.cancelCallback = callback;
            return this;
        }

        public Builder setDialogKeyListener(DialogInterface.OnKeyListener listener) {
            dialog.keyListener = listener;
            return this;
        }

        /**
         * Shows the dialog on the given manager; the back key and outside touches do not close it.
         */
        public LoginDialog show(FragmentManager fm) {
            // Unlike the other dialog builders, this one does not execute pending transactions, so
            // the fragment is added on a later main-loop pass and may not yet be attached when
            // show returns.
            dialog.setCancelable(false);
            dialog.show(fm, FRAGMENT_TAG);
            return dialog;
        }
    }
}

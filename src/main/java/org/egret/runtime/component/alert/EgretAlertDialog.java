/*
 * Shows at most one game alert at a time on the player's current activity. Only the OK button
 * closes it and posts "alertClose". Dismissal by cleanup sends no event. If there is no activity,
 * the message is dropped.
 */
package org.egret.runtime.component.alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.egret.runtime.core.AndroidNativePlayer;

/** The game's alert: a dialog on the player's activity whose OK tells the game ("alertClose"). */
public class EgretAlertDialog {
	private AlertDialog dialog;

	public void showAlert(String message) {
		Activity activity = AndroidNativePlayer.getActivity();
		if (activity == null) {
			return;
		}
		// Dismisses any alert still open, so only the newest one remains.
		cleanup();
		// setCancelable(false) blocks back and outside taps, so OK is the only user path to
		// "alertClose".
		dialog = new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// The dialog is already closing, so dropping the reference keeps a later
						// cleanup from dismissing it again.
						dialog = null;
						AndroidNativePlayer.postGlobalEvent("alertClose", null);
					}
				})
				.show();
	}

	public void cleanup() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}

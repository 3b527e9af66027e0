/*
 * init registers a connectivity receiver on the given context, and each broadcast posts the
 * current state as a "network" event. destroy unregisters it with the same context. The receiver
 * field connects the two calls and is null before init and after destroy.
 */
package org.egret.runtime.component.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.egret.runtime.core.AndroidNativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

/** Tells the game each connectivity change: "network" with type wifi, mobile, ... or none. */
public class NetworkStateListener {
	private BroadcastReceiver receiver;

	public void init(Context context) {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				ConnectivityManager cm =
						(ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
				// A missing manager, no active network, or a network that is not connected all
				// give "none". Otherwise the type name is lowercased, so "WIFI" becomes "wifi".
				String type = (info == null || !info.isConnected())
						? "none" : info.getTypeName().toLowerCase();
				try {
					AndroidNativePlayer.postGlobalEvent("network", new JSONObject().put("type", type));
				} catch (JSONException e) {
				}
			}
		};
		// The receiver lives on this context, so destroy must be called with the same one.
		context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void destroy(Context context) {
		// Checking for null makes destroy harmless before init or when called twice.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
}

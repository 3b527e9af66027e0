/*
 * Registers one ComponentCallbacks2 on the application context and turns its memory callbacks into
 * game events. cleanup must receive a context of the same app so that the same callbacks object is
 * unregistered. Otherwise events keep arriving.
 */
package org.egret.runtime.component.device;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import org.egret.runtime.core.AndroidNativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

/** Tells the game of memory pressure: "lowMemory", and "trimMemory" with the level. */
public class MemoryUsageInfo {
	/**
	 * Held in a final field so that construction and cleanup register and unregister the identical
	 * object.
	 */
	private final ComponentCallbacks2 callbacks = new ComponentCallbacks2() {
		@Override
		public void onTrimMemory(int level) {
			try {
				// put with a non-null literal name and an int does not throw, so the empty catch
				// is never taken here.
				AndroidNativePlayer.postGlobalEvent("trimMemory", new JSONObject().put("level", level));
			} catch (JSONException e) {
			}
		}

		@Override
		public void onLowMemory() {
			AndroidNativePlayer.postGlobalEvent("lowMemory", null);
		}

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
		}
	};

	public MemoryUsageInfo(Context context) {
		context.getApplicationContext().registerComponentCallbacks(callbacks);
	}

	/**
	 * Uses the application context, like the constructor, whatever context is passed in.
	 */
	public void cleanup(Context context) {
		context.getApplicationContext().unregisterComponentCallbacks(callbacks);
	}
}

package org.egret.runtime.component.externalInterface;

import android.util.Log;

import java.util.HashMap;

import org.egret.runtime.core.JNIShell;
import org.egret.runtime.launcherInterface.INativePlayer;

/**
 * The bridge between JS and Java: Java callbacks registered by name for JS to call, and calls
 * from Java to JS handed to the native runtime.
 */
public class ExternalInterface {
	private static final HashMap<String, INativePlayer.INativeInterface> callbacks =
			new HashMap<String, INativePlayer.INativeInterface>();

	public static void addCallback(String key, INativePlayer.INativeInterface callback) {
		callbacks.put(key, callback);
	}

	public static boolean hasCallback(String key) {
		return callbacks.containsKey(key);
	}

	public static void clear() {
		callbacks.clear();
	}

	public static void callJSInterface(String method, String parameter) {
		JNIShell.callJSInterface(method, parameter);
	}

	/** The engine's entry when JS calls Java: runs the callback registered under key. */
	public static void callNativeInterface(String key, String message) {
		INativePlayer.INativeInterface callback = callbacks.get(key);
		if (callback == null) {
			Log.w("ExternalInterface", "no callback for " + key);
			return;
		}
		callback.callback(message);
	}
}

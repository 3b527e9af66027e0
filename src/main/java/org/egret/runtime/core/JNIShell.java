package org.egret.runtime.core;

import android.content.res.AssetManager;

/**
 * The Java face of the engine's native runtime (libegret, loaded by AndroidNativePlayer): the
 * calls Java makes into it.
 */
public class JNIShell {
	public static native void setLogLevel(int level);

	public static native void setOption(String key, String value);

	public static native void setJNIContext(AndroidNativePlayer player, AssetManager assets,
			String cachePath);

	/** Calls the JS interface named method with parameter. */
	public static native void callJSInterface(String method, String parameter);
}

package org.egret.runtime.component.FPSBoard;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/** The board shown over the game when the FPS display is on: the runtime and framework versions. */
public class FPSBoard extends TextView {
	private static final String RUNTIME_VERSION = "1.0.0";

	public FPSBoard(Context context, String frameworkVersion) {
		super(context);
		setTextColor(Color.GREEN);
		setBackgroundColor(0x80000000);
		setText("runtime " + RUNTIME_VERSION + "\nframework " + frameworkVersion);
	}

	public static String getRuntimeVersion() {
		return RUNTIME_VERSION;
	}
}

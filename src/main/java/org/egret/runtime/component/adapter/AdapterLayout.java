/*
 * The root view that the player puts on screen. Its constructor picks the background, optionally
 * adds the FPS board, and, only when given an Activity, sets that Activity's window to immersive
 * and/or cutout mode. After construction, onPause and onResume send "pause" and "resume" to the
 * game through AndroidNativePlayer until stop() is called. After that, neither sends anything
 * again.
 */
package org.egret.runtime.component.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.egret.runtime.component.FPSBoard.FPSBoard;
import org.egret.runtime.core.AndroidNativePlayer;

/**
 * The player's root layout: sets up the window (immersive, cutout), holds the FPS board, and tells
 * the game when it is paused and resumed.
 */
public class AdapterLayout extends FrameLayout {
	private boolean stopped = false;

	public AdapterLayout(Context context, boolean transparent, boolean showFPS,
			String frameworkVersion, boolean immersiveMode, boolean useCutout) {
		super(context);
		setBackgroundColor(transparent ? Color.TRANSPARENT : Color.BLACK);
		if (showFPS) {
			// The board is added first, at the FrameLayout's default top-left position. Views
			// added later are drawn over it.
			addView(new FPSBoard(context, frameworkVersion), new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		// Window changes need an Activity. With any other context, only the background and board
		// are set up.
		if (!(context instanceof Activity)) {
			return;
		}
		Window window = ((Activity) context).getWindow();
		if (immersiveMode) {
			// IMMERSIVE_STICKY lets a swipe show the bars briefly and then hides them again
			// without a visibility callback.
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
		// Cutout modes exist from API 28. The attributes must be written back with setAttributes
		// to take effect.
		if (useCutout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.layoutInDisplayCutoutMode =
					WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			window.setAttributes(lp);
		}
	}

	public void onPause() {
		// Once stop() has run, lifecycle events no longer reach the game.
		if (!stopped) {
			AndroidNativePlayer.postGlobalEvent("pause", null);
		}
	}

	public void onResume() {
		if (!stopped) {
			AndroidNativePlayer.postGlobalEvent("resume", null);
		}
	}

	public void stop() {
		// Nothing resets this flag, so stopping is permanent for this layout.
		stopped = true;
	}
}

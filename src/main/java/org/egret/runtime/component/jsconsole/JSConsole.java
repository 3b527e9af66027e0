/*
 * Keeps a rolling window of at most MAX_LINES log lines in a white-on-half-transparent-black text
 * view pinned to the bottom of the given FrameLayout. Each addLog redraws the whole window and
 * makes the view visible again. hide takes the view out of the layout, while destroy empties the
 * lines and text without touching visibility.
 */
package org.egret.runtime.component.jsconsole;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedList;

/** The JS console: the game's last log lines over the bottom of the layout, shown on each log. */
public class JSConsole extends TextView {
	private static final int MAX_LINES = 20;

	private final LinkedList<String> lines = new LinkedList<String>();

	public JSConsole(Activity activity, FrameLayout layout) {
		super(activity);
		setTextColor(Color.WHITE);
		setBackgroundColor(0x80000000);
		layout.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public void addLog(String log) {
		lines.add(log);
		// Dropping the oldest line right after each add keeps the list at MAX_LINES, so the 21st
		// log pushes out the first.
		if (lines.size() > MAX_LINES) {
			lines.removeFirst();
		}
		setText(TextUtils.join("\n", lines));
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void destroy() {
		lines.clear();
		setText("");
	}
}

/*
 * Hosts one game player at a time inside an Android Activity and connects it to the native library
 * loaded when the class is initialized. The constructor retires any earlier player and registers
 * lifecycle callbacks. It then turns string options into layout flags or forwards unknown ones to
 * native code, and hands the asset manager and cache path to native code. Last, it builds the
 * layout, alert dialog, network listener, optional JS console, memory info and sensors. Pause and
 * resume events for the player's own Activity drive a nested pause counter, and that Activity's
 * destruction calls setGameExiting, which tears everything down and clears the static
 * current-player reference that the static helpers rely on.
 */
package org.egret.runtime.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.egret.runtime.component.FPSBoard.FPSBoard;
import org.egret.runtime.component.adapter.AdapterLayout;
import org.egret.runtime.component.alert.EgretAlertDialog;
import org.egret.runtime.component.device.MemoryUsageInfo;
import org.egret.runtime.component.device.NetworkStateListener;
import org.egret.runtime.component.device.Sensors;
import org.egret.runtime.component.externalInterface.ExternalInterface;
import org.egret.runtime.component.file.FileOperation;
import org.egret.runtime.component.jsconsole.JSConsole;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidNativePlayer {
	/**
	 * An existing current player is fully destroyed before this one replaces it, so at most one
	 * player is current at a time.
	 */
	public AndroidNativePlayer(Activity context,
			HashMap<String, String> options) {
		if (_currentNativePlayer != null) {
			Log.e("AndroidNativePlayer", "_currentNativePlayer != null");
			_currentNativePlayer.setGameExiting();
			_currentNativePlayer = null;
		}
		_currentNativePlayer = this;

		// Registered first so that pause, resume and destroy events for this Activity reach the
		// player.
		lifecycleCallbacks = new ActivityLifecycleCallbacks();
		context.getApplication().registerActivityLifecycleCallbacks(
				lifecycleCallbacks);

		_activity = context;
		// Default cache path; the CACHE_PATH option may override it, and create() passes the final
		// value to native code.
		cachePath = _activity.getFilesDir().getAbsolutePath();
		boolean showFPS = false;
		String frameworkVersion = "";
		boolean transparent = false;
        boolean immersiveMode = false;
        boolean useCutout = false;
        int jsConsole = 0;
        boolean jsConsoleAutoCreate = true;

		// Flags become true only when the value is exactly "1": {"transparent":"true"} leaves
		// transparent false. SHOW_FPS is the exception and turns on whenever the key is present,
		// whatever its value. Keys not named in Options go straight to JNIShell.setOption.
		for (Map.Entry<String, String> entry : options.entrySet()) {
			String key = entry.getKey();
			switch (key) {
			case Options.SET_LOG_LEVEL:
				// A non-numeric value makes Integer.valueOf throw NumberFormatException, which
				// ends the constructor.
				JNIShell.setLogLevel(Integer.valueOf(entry.getValue()));
				break;
			case Options.SHOW_FPS:
				showFPS = true;
				break;
			case Options.FRAMEWORK_VERSION:
				frameworkVersion = entry.getValue();
				break;
			case Options.TRANSPARENT:
				if(entry.getValue().equals("1"))
                    transparent = true;
				break;
            case Options.IMMERSIVE_MODE:
                if(entry.getValue().equals("1"))
                    immersiveMode = true;
                break;
             case Options.USE_CUTOUT:
                 if(entry.getValue().equals("1"))
                     useCutout = true;
                 break;
            case Options.JSConsole:
                if(entry.getValue().equals("1")) {
                    JNIShell.setOption(key, "1");
                    jsConsole = 1;
                }
                break;
            case Options.JSConsoleAutoCreate:
                // Auto-creation is on by default; any value other than "1" turns it off.
                jsConsoleAutoCreate = entry.getValue().equals("1");
                break;
			case Options.CACHE_PATH:
				cachePath = entry.getValue();
				break;
			default:
				JNIShell.setOption(key, entry.getValue());
				break;
			}
		}

        // 使用刘海屏模式时必须为沉浸式
        if(useCutout && !immersiveMode) {
            useCutout = false;
        }

        // Registered only when no handler exists under this key. The handler reads rootLayout when
        // it is called, not when it is registered. "true" creates the console, and any other
        // message removes it.
        if(!ExternalInterface.hasCallback("@enableConsole")) {
            ExternalInterface.addCallback("@enableConsole", new INativePlayer.INativeInterface() {
                @Override
                public void callback(String message) {
                    initJsConsole(message.equals("true") ? rootLayout : null);
                }
            });
        }

        // Must run after option parsing so native code receives the overridden cachePath.
        create();

		rootLayout = new AdapterLayout(context, transparent, showFPS, frameworkVersion, immersiveMode, useCutout);

		egretAlertDialog = new EgretAlertDialog();

		networkStateListener = new NetworkStateListener();
		networkStateListener.init(context);

		// The console is built now only when jsConsole was "1" and auto-creation was not turned
		// off; otherwise it waits for "@enableConsole".
		if(jsConsole != 0 && jsConsoleAutoCreate) {
          initJsConsole(rootLayout);
        }

		memoryUsageInfo = new MemoryUsageInfo(context);

		Sensors.init(context);
	}

	/**
	 * destroying is set before teardown, so pause() and resume() do nothing from this point on.
	 */
	public void setGameExiting() {
		destroying = true;
        destroy();
	}

	public static AndroidNativePlayer getCurrent() {
		return _currentNativePlayer;
	}

	/**
	 * Returns null when no player is current, including after destroy has cleared the reference.
	 */
	public static Activity getActivity() {
		return (_currentNativePlayer == null) ? null : _currentNativePlayer._activity;
	}

	public static Context getContext() {
		return AndroidNativePlayer.getActivity();
	}

	/**
	 * The runnable is dropped without running when there is no activity.
	 */
	public void runOnUiThread(Runnable r) {
		if (_activity != null) {
			_activity.runOnUiThread(r);
		}
	}

	public static class Options {
		public final static String SHOW_FPS = "egret.showFPS";
		public final static String FRAMEWORK_VERSION = "egret.frameworkVersion";
		public final static String SET_LOG_LEVEL = "egret.setLogLevel";
    	public static final String TRANSPARENT = "transparent";
        public static final String IMMERSIVE_MODE = "immersiveMode";
        public static final String USE_CUTOUT = "useCutout";
        public static final String JSConsole = "jsConsole";
        public static final String JSConsoleAutoCreate = "jsConsole.autoCreate";
		public final static String CACHE_PATH = "cachePath";
	}

	public AdapterLayout rootLayout;

	public void create() {
		Resources res = _activity.getResources();
		AssetManager am = res.getAssets();
		JNIShell.setJNIContext(this, am, cachePath);
	}

	/**
	 * Does work in only two cases: it creates a hidden console when none exists and a layout is
	 * given, and it detaches and destroys an existing console when null is given. Every other
	 * combination does nothing.
	 */
	public void initJsConsole(FrameLayout rootLayout) {
	    if(_jsconsole == null && rootLayout != null) {
            _jsconsole = new JSConsole(_activity, rootLayout);
            _jsconsole.hide();
        } else if(_jsconsole != null && rootLayout == null) {
            _jsconsole.hide();
            ((FrameLayout) _jsconsole.getParent()).removeView(_jsconsole);
            _jsconsole.destroy();
            _jsconsole = null;
        }
    }

	/**
	 * Returns early when no player is current. When the constructor retires an old player, the
	 * static reference still points at that old player, so its teardown goes ahead.
	 */
	private void destroy() {
		if (_currentNativePlayer == null) {
		  return;
		}
		Log.d("AndroidNativePlayer", "Begin of destroy player");
		cleanAlert();

		ExternalInterface.clear();

		rootLayout.stop();

		if (_jsconsole != null) {
			_jsconsole.destroy();
			_jsconsole = null;
		}

		if (memoryUsageInfo != null) {
			memoryUsageInfo.cleanup(_activity);
			memoryUsageInfo = null;
		}

		if (networkStateListener != null) {
			networkStateListener.destroy(_activity);
			networkStateListener = null;
		}

		Sensors.destroy();

        try {
		    _activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
			// Runs in finally, so the current reference is cleared even if unregistering the
			// callbacks throws.
			_currentNativePlayer = null;
			Log.d("AndroidNativePlayer", "End of destroy player");
        }

		// Detaches the layout from its parent when it has one; otherwise only its children are
		// removed.
		ViewParent parent = rootLayout.getParent();
		if (parent instanceof ViewGroup) {
			ViewGroup rootViewParent = (ViewGroup) parent;
			rootViewParent.removeView(rootLayout);
		} else {
			rootLayout.removeAllViews();
		}
	}

	/**
	 * Pauses nest: after two pause() calls, the first resume() leaves the count at 1 and the game
	 * stays paused, and only the second one resumes the layout and sensors. A resume at count 0 is
	 * ignored.
	 */
	public void resume() {
		if (_currentNativePlayer != null && !destroying) {
			if (_pauseCount == 0) {
				return;
			}
			_pauseCount--;
			if (_pauseCount == 0) {
				rootLayout.onResume();
                Sensors.onResume();
			}
		}
	}

	/**
	 * Only the pause that moves the count from 0 pauses the layout and sensors; later ones only
	 * increment the count.
	 */
	public void pause() {
		if (_currentNativePlayer != null && !destroying) {
			if (_pauseCount == 0) {
				rootLayout.onPause();
                Sensors.onPause();
			}
			_pauseCount++;
		}
	}

    public void cleanGameCache() {
        // Clears the "games" folder under the cache path given to native code.
        FileOperation.deleteFilesUnderDir(new File(cachePath + "/games/"));
    }

	public static void setRuntimeInterface(String key, INativePlayer.INativeInterface callback) {
		ExternalInterface.addCallback(key, callback);
	}

	public static void callEgretInterface(final String method,
            final String parameter) {
        // Calls made when no player is current are dropped.
        if (_currentNativePlayer!= null) {
            ExternalInterface.callJSInterface(method, parameter);
        }
	}

	/**
	 * Sends {"cmd":type,"data":data} through "RTGlobalEvent", leaving out "data" when it is null.
	 * A JSONException is swallowed and the event is not sent.
	 */
	public static void postGlobalEvent(String type, JSONObject data) {
        try {
            JSONObject body = new JSONObject();
            body.put("cmd", type);

            if (data != null) {
                body.put("data", data);
            }

            callEgretInterface("RTGlobalEvent", body.toString());
        } catch (JSONException e) {
        }
    }

	private String cachePath;

    public String[] getRuntimeVersions() {
        // The Java-side version comes first, then the one reported by FPSBoard.
        return new String[]{JAVA_RUNTIME_VERSION, FPSBoard.getRuntimeVersion()};
    }

	public void cleanAlert() {
		if (egretAlertDialog != null) {
			egretAlertDialog.cleanup();
		}
	}

	public void showAlert(String arg) {
		if (egretAlertDialog != null) {
			egretAlertDialog.showAlert(arg);
		}
	}

	public void addLog(String log) {
		if (_jsconsole != null) {
			_jsconsole.addLog(log);
		}
	}

	private Activity _activity;

	private JSConsole _jsconsole;

    private EgretAlertDialog egretAlertDialog = null;

    private NetworkStateListener networkStateListener = null;

    private MemoryUsageInfo memoryUsageInfo = null;

	private ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Set only by setGameExiting and never reset, so a destroyed player ignores later pause and
     * resume calls.
     */
    public boolean destroying = false;

	/**
	 * Counts outstanding pauses; 0 means running.
	 */
	private int _pauseCount = 0;

	/**
	 * The player that the static helpers and lifecycle callbacks act on; null when none is active.
	 */
	private static AndroidNativePlayer _currentNativePlayer = null;

	private final String JAVA_RUNTIME_VERSION = "0.1.22";

	static {
		// Loads the native library when the class is first initialized, before any JNIShell call
		// can run.
		System.loadLibrary("egret");
	}

	/**
	 * The Application delivers events for every Activity, so each handler first checks that the
	 * event belongs to the current player's Activity.
	 */
	class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

		}

		@Override
		public void onActivityStarted(Activity activity) {

		}

		@Override
		public void onActivityResumed(Activity activity) {
			if (_currentNativePlayer == null || !activity.equals(getActivity())) {
				return;
			}
			_currentNativePlayer.resume();
		}

		@Override
		public void onActivityPaused(Activity activity) {
			if (_currentNativePlayer == null || !activity.equals(getActivity())) {
				return;
			}
			_currentNativePlayer.pause();
		}

		@Override
		public void onActivityStopped(Activity activity) {

		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			if (_currentNativePlayer == null || !activity.equals(getActivity())) {
				return;
			}
			// Destroying the host Activity tears down the whole player.
			_currentNativePlayer.setGameExiting();
		}
	}
}

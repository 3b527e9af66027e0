/*
 * Keeps one shared list of analytics plug-ins and passes each call on to every plug-in in list
 * order. init must come first. It creates the plug-ins and calls onCreate once, calls init on each
 * one, and repeats only init on later calls. The static event and lifecycle methods read the list
 * through plugins(), which is empty while no instance exists. Those calls therefore do nothing
 * before init and after destroy. Plug-ins are always called with a null executeCallback.
 */
package com.norletor.manager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.norletor.plugin.PluginAnalytics;
import com.norletor.plugin.toutiao.TouTiaoAdvert;
import com.weldatra.paysdk.utils.MCLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hands the SDK's analytics events and the game activity's lifecycle on to each analytics plug-in.
 * The plug-ins are created by init; before init (and after destroy) the calls reach none.
 */
public class AnalyticsManager {
    private static final String TAG = "AnalyticsManager";
    private static AnalyticsManager instance;

    /**
     * The latest non-null context handed to getInstance. destroy passes this one to each plug-in's
     * onDestroy.
     */
    private Context mContext;
    private List<PluginAnalytics> plugins = new ArrayList<>();

    private AnalyticsManager() {
    }

    /**
     * A null context keeps the one stored earlier rather than clearing it.
     */
    public static AnalyticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        if (context != null) {
            instance.mContext = context;
        }
        return instance;
    }

    /** The plug-ins the calls go to: none before init. */
    private static List<PluginAnalytics> plugins() {
        // Returns a fresh empty list rather than creating the instance, so lifecycle calls never
        // build the manager themselves.
        return instance == null ? new ArrayList<PluginAnalytics>() : instance.plugins;
    }

    /** Creates the plug-ins on the first call and initialises each with params. */
    public static void init(Context context, HashMap<String, Object> params) {
        AnalyticsManager manager = getInstance(context);
        // An empty list marks the first call, so a second init neither adds a second TouTiaoAdvert
        // nor repeats onCreate. After destroy the list is empty again, and the next init starts
        // over.
        if (manager.plugins.isEmpty()) {
            manager.plugins.add(new TouTiaoAdvert());
            for (PluginAnalytics plugin : manager.plugins) {
                MCLog.d(TAG, "create plugin " + plugin.getName(context));
                plugin.onCreate(context);
            }
        }
        for (PluginAnalytics plugin : manager.plugins) {
            // Runs on every init call, so each plug-in is initialised again with that call's
            // params.
            plugin.init(context, params, null);
        }
    }

    /** Tells each plug-in the game is going away and drops them. */
    public void destroy() {
        for (PluginAnalytics plugin : plugins) {
            plugin.onDestroy(mContext);
        }
        // Clearing the list and dropping the instance makes later static calls reach no plug-in
        // until init runs again.
        plugins.clear();
        instance = null;
    }

    public static void pauseAll(Context context) {
        for (PluginAnalytics plugin : plugins()) {
            plugin.onPause(context);
        }
    }

    public static void resumeAll(Context context) {
        for (PluginAnalytics plugin : plugins()) {
            plugin.onResume(context);
        }
    }

    public static void restartAll(Context context) {
        for (PluginAnalytics plugin : plugins()) {
            plugin.onRestart(context);
        }
    }

    public static void stopAll(Context context) {
        for (PluginAnalytics plugin : plugins()) {
            plugin.onStop(context);
        }
    }

    public static void startAll(Context context) {
        for (PluginAnalytics plugin : plugins()) {
            plugin.onStart(context);
        }
    }

    public static void onNewIntentAll(Intent intent) {
        for (PluginAnalytics plugin : plugins()) {
            plugin.onNewIntent(intent);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PluginAnalytics plugin : plugins()) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        for (PluginAnalytics plugin : plugins()) {
            plugin.onConfigurationChanged(newConfig);
        }
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        for (PluginAnalytics plugin : plugins()) {
            plugin.onRestoreInstanceState(savedInstanceState);
        }
    }

    public static void onSaveInstanceState(Bundle outState) {
        for (PluginAnalytics plugin : plugins()) {
            plugin.onSaveInstanceState(outState);
        }
    }

    public static void login(Context context, HashMap<String, Object> params) {
        for (PluginAnalytics plugin : plugins()) {
            // Each event passes params through unchanged with no callback. The event methods below
            // follow the same pattern.
            plugin.login(context, params, null);
        }
    }

    public static void logout(Context context, HashMap<String, Object> params) {
        for (PluginAnalytics plugin : plugins()) {
            plugin.logout(context, params, null);
        }
    }

    public static void exitGame(Context context, HashMap<String, Object> params) {
        for (PluginAnalytics plugin : plugins()) {
            plugin.exitGame(context, params, null);
        }
    }

    public static void paySuccess(Context context, HashMap<String, Object> params) {
        for (PluginAnalytics plugin : plugins()) {
            plugin.paySuccess(context, params, null);
        }
    }

    public static void submitGameInfo(Context context, HashMap<String, Object> params) {
        for (PluginAnalytics plugin : plugins()) {
            plugin.submitGameInfo(context, params, null);
        }
    }

    public static void analytics(Context context, HashMap<String, Object> params) {
        for (PluginAnalytics plugin : plugins()) {
            plugin.analytics(context, params, null);
        }
    }
}

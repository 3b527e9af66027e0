/*
 * Defines the contract each analytics plug-in implements, in the order AnalyticsManager uses it:
 * onCreate once after creation, then init, then event and lifecycle calls. Every plug-in must
 * implement the abstract methods. The hooks with empty bodies are overridden only by a plug-in
 * that needs them.
 */
package com.norletor.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

/**
 * An analytics plug-in as AnalyticsManager drives it: the SDK's events (init, login, pay, role
 * data, ...) and the game activity's lifecycle. The lifecycle calls a plug-in may ignore are
 * no-ops here.
 */
public abstract class PluginAnalytics {

    /**
     * AnalyticsManager calls this right after creating the plug-in, before its first init.
     */
    public abstract void onCreate(Context directContext);

    /**
     * Used in AnalyticsManager's log line when the plug-in is created.
     */
    public abstract String getName(Context directContext);

    public abstract int getVersion(Context directContext);

    public abstract String getCategory(Context directContext);

    public abstract void onPause(Context directContext);

    public abstract void onResume(Context directContext);

    public abstract void onDestroy(Context directContext);

    /**
     * params is a raw HashMap. AnalyticsManager always passes a null callback, so an
     * implementation that calls it needs a null check.
     */
    public abstract void analytics(Context directContext, HashMap params, PluginExecutor.executeCallback callback);

    public abstract void init(Context directContext, HashMap params, PluginExecutor.executeCallback callback);

    public abstract void register(Context directContext, HashMap params, PluginExecutor.executeCallback callback);

    public abstract void login(Context directContext, HashMap params, PluginExecutor.executeCallback callback);

    public abstract void logout(Context directContext, HashMap params, PluginExecutor.executeCallback callback);

    public abstract void exitGame(Context directContext, HashMap params, PluginExecutor.executeCallback callback);

    public abstract void payRequest(Context directContext, HashMap params, PluginExecutor.executeCallback callback);

    public abstract void paySuccess(Context directContext, HashMap params, PluginExecutor.executeCallback callback);

    public abstract void submitGameInfo(Context directContext, HashMap params, PluginExecutor.executeCallback callback);

    /**
     * Empty defaults: a plug-in that does not override these ignores the event.
     */
    public void onStart(Context directContext) {
    }

    public void onStop(Context directContext) {
    }

    public void onRestart(Context directContext) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }
}

package com.norletor.plugin;

/**
 * Hands a plug-in's answers back to whoever asked: a plug-in method that has something to report
 * calls its executeCallback.
 */
public class PluginExecutor {

    /** A plug-in's answer to one call. */
    public interface executeCallback {
        void callback(String data);
    }
}

/*
 * Builds the game screen from an engine player, connects the NORLETOR SDK in both directions and
 * passes each lifecycle step of the activity on to the SDK. Game requests arrive as named runtime
 * interfaces carrying a JSON string. login, logout and gameExit ignore that string, while pay and
 * submitExtraData copy its fields into PayParams or UserExtraData. Every SDKListener callback is
 * turned into a global event named after the callback, with its strings as data.
 */
package com.norletor.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.norletor.open.NORLETOR;
import com.norletor.open.PayParams;
import com.norletor.open.SDKListener;
import com.norletor.open.SDKUser;
import com.norletor.open.UserExtraData;

import org.egret.runtime.core.AndroidNativePlayer;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The game shell's launcher: starts the engine player with the launching intent's string extras
 * as options, sets up the SDK, lets the game reach each NORLETOR job through the engine's bridge
 * (JSON messages) and hands each SDK result back to the game as a global event.
 */
public class MainActivity extends Activity {
    private AndroidNativePlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only String extras become engine options. Extras of any other type, such as an int, are
        // skipped, and an intent without extras leaves the map empty.
        HashMap<String, String> options = new HashMap<>();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (extras.get(key) instanceof String) {
                    options.put(key, extras.getString(key));
                }
            }
        }
        player = new AndroidNativePlayer(this, options);
        setContentView(player.rootLayout);

        // Set before init is called, so the listener is in place for whatever init reports.
        // Example: a login becomes the event onLoginSuccess with data {uid, token}.
        NORLETOR.setSDKCallback(new SDKListener() {
            @Override public void onInitSuccess(String msg) { post("onInitSuccess", "msg", msg); }
            @Override public void onInitFail(String msg) { post("onInitFail", "msg", msg); }
            @Override public void onLoginSuccess(SDKUser user) { post("onLoginSuccess", "uid", user.getUid(), "token", user.getToken()); }
            @Override public void onLoginCancel() { post("onLoginCancel"); }
            @Override public void onLoginFail(String msg) { post("onLoginFail", "msg", msg); }
            @Override public void onPaySuccess() { post("onPaySuccess"); }
            @Override public void onPayCancel() { post("onPayCancel"); }
            @Override public void onPayFail(String msg) { post("onPayFail", "msg", msg); }
            @Override public void onLogoutSuccess() { post("onLogoutSuccess"); }
            @Override public void onLogoutFail(String msg) { post("onLogoutFail", "msg", msg); }
            @Override public void onExitSuccess() { post("onExitSuccess"); }
            @Override public void onExitCancel() { post("onExitCancel"); }
            @Override public void onExitFail() { post("onExitFail"); }
        });
        NORLETOR.init(this, getString(R.string.game_id), getString(R.string.game_name),
                getString(R.string.game_appid), getString(R.string.game_appkey));

        // The first argument is the name the game calls. For these three entries the message is
        // not read.
        AndroidNativePlayer.setRuntimeInterface("login", new INativePlayer.INativeInterface() {
            @Override public void callback(String message) { NORLETOR.login(MainActivity.this); }
        });
        AndroidNativePlayer.setRuntimeInterface("logout", new INativePlayer.INativeInterface() {
            @Override public void callback(String message) { NORLETOR.logout(MainActivity.this); }
        });
        AndroidNativePlayer.setRuntimeInterface("gameExit", new INativePlayer.INativeInterface() {
            @Override public void callback(String message) { NORLETOR.gameExit(MainActivity.this); }
        });
        AndroidNativePlayer.setRuntimeInterface("pay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // A message that is not valid JSON becomes an empty object, so every field below
                // falls back to its opt default: empty strings, and a price of 0.
                JSONObject json = parse(message);
                PayParams params = new PayParams();
                params.setProductId(json.optString("productId"));
                params.setProductName(json.optString("productName"));
                params.setProductDesc(json.optString("productDesc"));
                // A message holding "price": 600 sets 600. A missing price gives 0.
                params.setPrice(json.optInt("price"));
                params.setExtension(json.optString("extension"));
                params.setServerId(json.optString("serverId"));
                params.setServerName(json.optString("serverName"));
                params.setRoleId(json.optString("roleId"));
                params.setRoleName(json.optString("roleName"));
                NORLETOR.pay(MainActivity.this, params);
            }
        });
        AndroidNativePlayer.setRuntimeInterface("submitExtraData", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                JSONObject json = parse(message);
                UserExtraData data = new UserExtraData();
                // These keys spell ID in capitals (serverID, roleID), unlike the pay message's
                // serverId and roleId. A missing dataType gives 0.
                data.setDataType(json.optInt("dataType"));
                data.setServerID(json.optString("serverID"));
                data.setServerName(json.optString("serverName"));
                data.setRoleID(json.optString("roleID"));
                data.setRoleName(json.optString("roleName"));
                data.setRoleLevel(json.optString("roleLevel"));
                data.setVipLevel(json.optString("vipLevel"));
                // Both totals are read as longs, and a missing one gives 0.
                data.setTotalConSume(json.optLong("totalConSume"));
                data.setTotalRecharge(json.optLong("totalRecharge"));
                data.setGuild(json.optString("guild"));
                NORLETOR.submitExtraData(data);
            }
        });
    }

    /**
     * Malformed text yields an empty object instead of an exception, so the bridges read defaults
     * rather than fail.
     */
    private static JSONObject parse(String message) {
        try {
            return new JSONObject(message);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Hands an SDK result to the game: the event's type, and its fields as name/value pairs. */
    private static void post(String type, String... fields) {
        try {
            JSONObject data = new JSONObject();
            // Reads fields as name/value pairs. With an odd count the last name has no value and
            // is dropped, so post("x", "msg") sends x with {}.
            for (int i = 0; i + 1 < fields.length; i += 2) {
                data.put(fields[i], fields[i + 1]);
            }
            AndroidNativePlayer.postGlobalEvent(type, data);
        } catch (JSONException e) {
            // On a JSON error the event is not posted; only the stack trace is printed.
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start, restart and resume reach the SDK after the framework call. Pause, stop and
        // destroy reach it before.
        NORLETOR.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        NORLETOR.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NORLETOR.onResume(this);
    }

    @Override
    protected void onPause() {
        NORLETOR.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        NORLETOR.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        NORLETOR.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the SDK sees the new intent. getIntent still returns the launching one because
        // setIntent is not called.
        NORLETOR.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on whatever its request code, so the SDK sees results of requests
        // it did not start as well.
        NORLETOR.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NORLETOR.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The SDK receives the same bundle after the framework has saved its own state into it.
        NORLETOR.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        NORLETOR.onRestoreInstanceState(savedInstanceState);
    }
}

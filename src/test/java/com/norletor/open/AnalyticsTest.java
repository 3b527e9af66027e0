/*
 * Checks how NORLETOR passes lifecycle calls and analytics events on to the plug-ins held by
 * AnalyticsManager. After a normal init, a Recorder is added through reflection to the manager's
 * private plugins list. Each call can then be seen twice: as an entry in calls, and in the log
 * lines of the manager's own TouTiaoAdvert plug-in. FlagControl values set after init decide how
 * the SDK itself reacts to lifecycle calls, here clearing isJump2 and sending one User/offline
 * report.
 */
package com.norletor.open;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.norletor.TestSupport;
import com.norletor.manager.AnalyticsManager;
import com.norletor.plugin.PluginAnalytics;
import com.norletor.plugin.PluginExecutor;
import com.norletor.plugin.toutiao.TouTiaoAdvert;
import com.weldatra.paysdk.bean.FlagControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import stub.platform.PlatformServer;

/** What NORLETOR hands to the analytics plug-ins through AnalyticsManager. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private PlatformServer server;
    private Activity activity;
    /**
     * Shared with Recorder: each overridden plug-in call appends one entry, so the list keeps the
     * order in which calls arrived.
     */
    private final List<String> calls = new ArrayList<>();

    /** A second plug-in beside the manager's own, noting the calls that reach it. */
    private class Recorder extends TouTiaoAdvert {
        public void onPause(Context c) { calls.add("pause"); }
        public void onResume(Context c) { calls.add("resume"); }
        public void onDestroy(Context c) { calls.add("destroy"); }
        public void onStart(Context c) { calls.add("start"); }
        public void onStop(Context c) { calls.add("stop"); }
        public void onRestart(Context c) { calls.add("restart"); }
        public void onNewIntent(Intent i) { calls.add("newIntent"); }
        public void onActivityResult(int req, int res, Intent d) { calls.add("result " + req); }
        public void onConfigurationChanged(Configuration c) { calls.add("config"); }
        public void onSaveInstanceState(Bundle b) { calls.add("save"); }
        public void onRestoreInstanceState(Bundle b) { calls.add("restore"); }
        /**
         * The parameter map is recorded as HashMap prints it, for example {evenId=level_start}.
         */
        public void analytics(Context c, HashMap p, PluginExecutor.executeCallback cb) { calls.add("analytics " + p); }
    }

    @Before
    public void setUp() throws Exception {
        // Resets the SDK's static state before each test, because the plug-in list and the flags
        // live in singletons.
        server = TestSupport.freshSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Inits as a game does, then adds the recorder to the manager's plug-ins. */
    @SuppressWarnings("unchecked")
    private void initWithRecorder() throws Exception {
        // Only used to know when init has answered.
        List<String> events = new ArrayList<>();
        shadowOf(activity.getApplication()).grantPermissions(READ_PHONE_STATE);
        // A dynamic proxy implements SDKListener by recording each method name, so no listener
        // methods need writing out.
        NORLETOR.setSDKCallback((SDKListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SDKListener.class}, (p, m, a) -> events.add(m.getName())));
        NORLETOR.init(activity, "7", "g", "app7", "k");
        TestSupport.await(() -> events.contains("onInitSuccess"));
        // plugins is private; adding the Recorder only after init means it sees only the calls the
        // test makes from here on.
        Field f = AnalyticsManager.class.getDeclaredField("plugins");
        f.setAccessible(true);
        ((List<PluginAnalytics>) f.get(AnalyticsManager.getInstance(activity))).add(new Recorder());
    }

    @Test
    public void lifecycleReachesEachPluginAndTheSdk() throws Exception {
        // Made before init, these calls must not throw, and they leave calls empty because the
        // Recorder is not in the list yet.
        NORLETOR.onPause(activity);
        NORLETOR.onResume(activity);
        initWithRecorder();
        // These flags make the SDK treat the session as logged in and started, so the lifecycle
        // calls below also act on the SDK itself.
        FlagControl.isJump2 = true;
        FlagControl.isLogin = true;
        FlagControl.isStart = true;

        NORLETOR.onStart(activity);
        NORLETOR.onResume(activity);
        NORLETOR.onPause(activity);
        NORLETOR.onStop(activity);
        NORLETOR.onRestart(activity);
        NORLETOR.onNewIntent(new Intent());
        NORLETOR.onActivityResult(3, Activity.RESULT_OK, null);
        NORLETOR.onConfigurationChanged(new Configuration());
        NORLETOR.onSaveInstanceState(new Bundle());
        NORLETOR.onRestoreInstanceState(new Bundle());
        NORLETOR.onDestroy(activity);
        // The expected list holds just one pause, so this pause after onDestroy must not reach the
        // plug-ins.
        NORLETOR.onPause(activity);

        assertEquals(Arrays.asList("start", "resume", "pause", "stop", "restart", "newIntent", "result 3",
                "config", "save", "restore", "destroy"), calls);
        List<String> own = new ArrayList<>();
        ShadowLog.getLogsForTag("TouTiaoAdvert").forEach(l -> own.add(l.msg));
        // The manager's own plug-in logs its calls under the TouTiaoAdvert tag; this checks that
        // it received them too.
        assertTrue(own.containsAll(Arrays.asList("onCreate", "onResume", "onPause", "onDestroy")));
        // onDestroy is expected to clear isJump2 and to send exactly one offline report.
        assertFalse(FlagControl.isJump2);
        TestSupport.await(() -> server.count("User/offline") == 1);
    }

    @Test
    public void eventsReachPluginsWithTheirValues() throws Exception {
        initWithRecorder();
        NORLETOR.analytics("level_start");
        // The event name arrives in the parameter map under the key evenId.
        assertEquals(Arrays.asList("analytics {evenId=level_start}"), calls);
        List<String> own = new ArrayList<>();
        ShadowLog.getLogsForTag("TouTiaoAdvert").forEach(l -> own.add(l.msg));
        assertTrue(own.contains("analytics: evenId: level_start"));

        // dataType 5 together with a role level is expected to produce the level-up event, logged
        // under AppLog as onEventUpdateLevel 12.
        UserExtraData levelUp = new UserExtraData();
        levelUp.setDataType(5);
        levelUp.setRoleLevel("12");
        NORLETOR.submitExtraData(levelUp);

        // Amount 600 with status 0 is expected to log a purchase ending in false 6: status 0 is
        // read as not successful, and 600 is reported as 6.
        HashMap<String, Object> failedPay = new HashMap<>();
        failedPay.put("Amount", 600);
        failedPay.put("ProductName", "gem");
        failedPay.put("status", 0);
        AnalyticsManager.paySuccess(activity, failedPay);

        List<String> log = new ArrayList<>();
        ShadowLog.getLogsForTag("AppLog").forEach(l -> log.add(l.msg));
        assertTrue(log.contains("onEventUpdateLevel 12"));
        assertTrue(log.contains("onEventPurchase normal gem null 1 normal \u00a5 false 6"));
    }
}

/*
 * Robolectric tests that build an AndroidNativePlayer on a freshly set-up Activity from key/value
 * options, then check its effects from outside. The tests read three kinds of result: values
 * recorded under egret.stub.* system properties, views added directly to its rootLayout, and JSON
 * global events recorded under callJSInterface.RTGlobalEvent. The player is reached statically
 * through getCurrent, so each test must leave none behind; setUp and tearDown share that duty.
 * Lifecycle is driven through the ActivityController, and queued work is run by idling the main
 * looper before asserting.
 */
package org.egret.runtime.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;

import org.egret.runtime.component.FPSBoard.FPSBoard;
import org.egret.runtime.component.externalInterface.ExternalInterface;
import org.egret.runtime.component.jsconsole.JSConsole;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class AndroidNativePlayerTest {
    /**
     * Only the latest global event is kept under this key, so tests clear it before checking that
     * nothing new arrived.
     */
    private static final String EVENT = "callJSInterface.RTGlobalEvent";
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        // System properties are JVM-wide and outlive a test, so clearing every egret.stub.* key
        // first means a recording can only come from the current test.
        System.getProperties().stringPropertyNames().stream()
                .filter(k -> k.startsWith("egret.stub.")).forEach(System::clearProperty);
        // setup() takes the activity through create, start and resume, so the sensor test starts
        // from a resumed activity it can then pause.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // getCurrent is null once the activity has been destroyed (see the sensor test), so
        // exiting only happens when a player is still current and cannot leak into the next test.
        if (AndroidNativePlayer.getCurrent() != null) AndroidNativePlayer.getCurrent().setGameExiting();
    }

    /**
     * Gives null when nothing was recorded, which the assertNull checks use to prove that a call
     * did not happen.
     */
    private static String stub(String name) {
        return System.getProperty("egret.stub." + name);
    }

    /**
     * Arguments are read as key, value pairs: player("a", "1", "b", "2") gives {a=1, b=2}. A
     * repeated key keeps its last value, an odd count throws ArrayIndexOutOfBoundsException, and
     * no arguments give an empty map.
     */
    private AndroidNativePlayer player(String... keyValues) {
        HashMap<String, String> options = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) options.put(keyValues[i], keyValues[i + 1]);
        return new AndroidNativePlayer(activity, options);
    }

    /**
     * Searches only direct children of rootLayout and returns the first match. Null means the
     * player did not add such a view.
     */
    private static <T extends View> T child(AndroidNativePlayer p, Class<T> type) {
        for (int i = 0; i < p.rootLayout.getChildCount(); i++) {
            if (type.isInstance(p.rootLayout.getChildAt(i))) return type.cast(p.rootLayout.getChildAt(i));
        }
        return null;
    }

    @Test
    public void optionsReachNativesLayoutConsoleAndCachePath() {
        // showFPS with an empty value still adds the FPS board, whose text carries
        // frameworkVersion. jsConsole "1" creates the console but leaves it GONE. cachePath goes
        // to setJNIContext, and options the player does not use itself, such as game.url, arrive
        // as setOption.<key>.
        AndroidNativePlayer p = player("egret.setLogLevel", "3", "egret.showFPS", "", "egret.frameworkVersion", "5.1",
                "transparent", "1", "immersiveMode", "1", "useCutout", "1", "jsConsole", "1",
                "cachePath", "/tmp/egret-cache", "game.url", "http://x");
        assertEquals("3", stub("setLogLevel"));
        assertEquals("1", stub("setOption.jsConsole"));
        assertEquals("http://x", stub("setOption.game.url"));
        assertEquals("/tmp/egret-cache", stub("setJNIContext"));
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) p.rootLayout.getBackground()).getColor());
        assertTrue(child(p, FPSBoard.class).getText().toString().contains("5.1"));
        assertNotEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertEquals(View.GONE, child(p, JSConsole.class).getVisibility());
    }

    @Test
    public void optionRulesAndASecondPlayerReplacingTheFirst() {
        // This is the negative of the test above. Without transparent the background is black, and
        // without showFPS there is no board. jsConsole.autoCreate "0" stops the console view while
        // the option is still forwarded. useCutout alone, without immersiveMode, leaves the cutout
        // mode unset, and with no cachePath setJNIContext gets the files directory.
        AndroidNativePlayer first = player("jsConsole", "1", "jsConsole.autoCreate", "0", "useCutout", "1");
        assertEquals("1", stub("setOption.jsConsole"));
        assertNull(child(first, JSConsole.class));
        assertNull(child(first, FPSBoard.class));
        assertEquals(Color.BLACK, ((ColorDrawable) first.rootLayout.getBackground()).getColor());
        assertNotEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertEquals(activity.getFilesDir().getAbsolutePath(), stub("setJNIContext"));

        // Clearing first makes the null below prove that jsConsole "0" is not forwarded, rather
        // than showing a leftover from the first player.
        System.clearProperty("egret.stub.setOption.jsConsole");
        AndroidNativePlayer second = player("jsConsole", "0");
        assertNull(stub("setOption.jsConsole"));
        assertSame(second, AndroidNativePlayer.getCurrent());
        assertTrue(first.destroying);
    }

    @Test
    public void sensorsReachGamePausesAreCountedAndDestroyEndsThePlayer() {
        // The shadow manager lets the test add a fake accelerometer, push readings, and see
        // through its listener list whether the player is registered.
        ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        AndroidNativePlayer p = player();
        // Floats 1, 2 and 3 come out as the whole numbers x, y and z in the event JSON.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{1, 2, 3}).build());
        assertEquals("{\"cmd\":\"accelerometer\",\"data\":{\"x\":1,\"y\":2,\"z\":3}}", stub(EVENT));

        controller.pause();
        assertEquals("{\"cmd\":\"pause\"}", stub(EVENT));
        assertTrue(sensors.getListeners().isEmpty());
        // Pauses are counted. The controller pause makes one and p.pause() a second.
        // controller.resume() takes the count back to one, so nothing is sent and no listener
        // returns. Only p.resume() reaches zero, which sends resume and registers exactly one
        // listener.
        System.clearProperty("egret.stub." + EVENT);
        p.pause();
        controller.resume();
        assertNull(stub(EVENT));
        assertTrue(sensors.getListeners().isEmpty());
        p.resume();
        assertEquals("{\"cmd\":\"resume\"}", stub(EVENT));
        assertEquals(1, sensors.getListeners().size());

        // Destroying the activity clears the current player and its sensor listener. After that,
        // resume and global events are dropped silently.
        controller.pause().stop().destroy();
        assertNull(AndroidNativePlayer.getCurrent());
        assertTrue(sensors.getListeners().isEmpty());
        System.clearProperty("egret.stub." + EVENT);
        p.resume();
        AndroidNativePlayer.postGlobalEvent("late", null);
        assertNull(stub(EVENT));
    }

    @Test
    public void engineEnablesConsoleThatShowsLogs() {
        AndroidNativePlayer p = player();
        // The engine switches the console through the "@enableConsole" key. "true" shows it with
        // lines from addLog, and "false" removes the view rather than hiding it.
        ExternalInterface.callNativeInterface("@enableConsole", "true");
        p.addLog("hello from JS");
        JSConsole console = child(p, JSConsole.class);
        assertEquals(View.VISIBLE, console.getVisibility());
        assertTrue(console.getText().toString().contains("hello from JS"));
        ExternalInterface.callNativeInterface("@enableConsole", "false");
        assertNull(child(p, JSConsole.class));
        // There is no assertion: an unknown key must simply not throw.
        ExternalInterface.callNativeInterface("no.such.key", "x");
    }

    @Test
    public void runtimeInterfacesConnectJavaAndJsWhilePlayerIsCurrent() {
        // A one-element array lets the lambda store a result despite the effectively-final rule.
        String[] got = new String[1];
        AndroidNativePlayer p = player();
        // Java and JS are linked in both directions. A named callback is reached from
        // ExternalInterface, and callEgretInterface is recorded as callJSInterface.<name>. After
        // setGameExiting the callback is unregistered and calls toward JS are dropped.
        AndroidNativePlayer.setRuntimeInterface("login", m -> got[0] = m);
        ExternalInterface.callNativeInterface("login", "{\"user\":1}");
        assertEquals("{\"user\":1}", got[0]);
        AndroidNativePlayer.callEgretInterface("onLogin", "ok");
        assertEquals("ok", stub("callJSInterface.onLogin"));

        p.setGameExiting();
        assertFalse(ExternalInterface.hasCallback("login"));
        AndroidNativePlayer.callEgretInterface("afterExit", "x");
        assertNull(stub("callJSInterface.afterExit"));
    }

    @Test
    public void alertCacheVersionsAndDeviceNoticesReachTheGame() throws Exception {
        // A nested file lets the test check that cleanGameCache empties games/ but keeps the
        // folder itself.
        File cache = new File(activity.getCacheDir(), "egret");
        File nested = new File(cache, "games/g1/res/a.png");
        nested.getParentFile().mkdirs();
        nested.createNewFile();
        AndroidNativePlayer p = player("cachePath", cache.getPath());

        p.showAlert("Hi");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hi", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The alertClose event from the button click is only seen after the main looper runs its
        // queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"cmd\":\"alertClose\"}", stub(EVENT));
        p.showAlert("again");
        p.cleanAlert();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        p.cleanGameCache();
        assertTrue(new File(cache, "games").isDirectory());
        assertEquals(0, new File(cache, "games").list().length);
        // The array holds a fixed runtime version first, then the FPS board's version.
        assertArrayEquals(new String[]{"0.1.22", FPSBoard.getRuntimeVersion()}, p.getRuntimeVersions());

        // With no active network, the broadcast, once processed by idling the looper, reports type
        // "none".
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"cmd\":\"network\",\"data\":{\"type\":\"none\"}}", stub(EVENT));
        activity.getApplication().onLowMemory();
        assertEquals("{\"cmd\":\"lowMemory\"}", stub(EVENT));
        // The trim level reaches the game unchanged as a number.
        activity.getApplication().onTrimMemory(15);
        assertEquals("{\"cmd\":\"trimMemory\",\"data\":{\"level\":15}}", stub(EVENT));
    }
}

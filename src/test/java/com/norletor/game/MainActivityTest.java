/*
 * Drives the launcher end to end under Robolectric. MainActivity starts against a fresh SDK and
 * the local PlatformServer, then login and role submit are triggered the way game JS triggers
 * them: by calling ExternalInterface.callNativeInterface with a callback key and a JSON message.
 * Answers sent back to JS are read from the system property named by EVENT, and the role-submit
 * outcome is read from the NORLETOR log tag. The steps depend on their order: init must answer
 * before login, and the login screen is built by hand from the intent the SDK started.
 */
package com.norletor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.norletor.TestSupport;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.dialog.LoginDialog;

import org.egret.runtime.component.externalInterface.ExternalInterface;
import org.egret.runtime.core.AndroidNativePlayer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stub.platform.PlatformServer;

/**
 * The program's start (README): the launcher against the server stand-in, then a login and a role
 * submit driven through the engine's bridge as the game calls them, printing what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The tests read the latest event handed to JS from this system property.
     */
    private static final String EVENT = "egret.stub.callJSInterface.RTGlobalEvent";

    /**
     * String.valueOf turns an unset property into the text null, so the contains checks simply
     * stay false instead of throwing.
     */
    private static String event() {
        return String.valueOf(System.getProperty(EVENT));
    }

    @Test
    public void startsInitialisesAndServesLoginAndRoleSubmitThroughTheBridge() throws Exception {
        PlatformServer server = TestSupport.freshSdk();
        // Cleared first so a value left by an earlier test cannot satisfy the waits below.
        System.clearProperty(EVENT);
        Application app = RuntimeEnvironment.getApplication();
        // Init asks for READ_PHONE_STATE, and granting it beforehand lets init go ahead with no
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(AndroidNativePlayer.Options.SHOW_FPS, "1"));
        try {
            MainActivity main = controller.setup().get();
            assertTrue(AndroidNativePlayer.getCurrent().rootLayout.isAttachedToWindow());
            System.out.println("start: MainActivity resumed, player root layout shown");

            // Init answers asynchronously; await keeps idling the main looper until the init
            // answer has reached JS.
            TestSupport.await(() -> event().contains("onInitSuccess"));
            System.out.println("init: " + event());

            // Same path the game's JS takes: the engine calls the Java callback registered under
            // login, here with an empty JSON object.
            ExternalInterface.callNativeInterface("login", "{}");
            // Robolectric only records the started TransparencyActivity intent, so the test builds
            // that activity itself and idles until its login dialog is showing.
            Intent screen = shadowOf(main).getNextStartedActivity();
            Robolectric.buildActivity(TransparencyActivity.class, screen).setup();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog login = ShadowDialog.getLatestDialog();
            ((EditText) login.getWindow().getDecorView().findViewWithTag(LoginDialog.TAG_ACCOUNT)).setText("player1");
            ((EditText) login.getWindow().getDecorView().findViewWithTag(LoginDialog.TAG_PASSWORD)).setText("secret");
            // Clicking login sends the typed account and password to the server, and success comes
            // back to JS as onLoginSuccess.
            login.getWindow().getDecorView().findViewWithTag(LoginDialog.TAG_LOGIN).performClick();
            TestSupport.await(() -> event().contains("onLoginSuccess"));
            System.out.println("login: " + event());

            // The JSON the game passes for a role submit: dataType 2 plus server and role fields.
            ExternalInterface.callNativeInterface("submitExtraData", "{\"dataType\":2,\"serverID\":\"s1\","
                    + "\"serverName\":\"Server 1\",\"roleID\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"1\"}");
            // The submit outcome is only visible in the NORLETOR log, so the test waits for the
            // submit result line.
            TestSupport.await(() -> ShadowLog.getLogsForTag("NORLETOR").stream()
                    .anyMatch(l -> l.msg.startsWith("submit result:")));
            System.out.println("role submit: " + ShadowLog.getLogsForTag("NORLETOR").stream()
                    .filter(l -> l.msg.startsWith("submit result:")).findFirst().get().msg);
            // The role name must reach the server's User/role request, and the logged result must
            // be 1.
            assertEquals("Hero", server.lastRequest("User/role").get("role_name"));
            assertTrue(ShadowLog.getLogsForTag("NORLETOR").stream().anyMatch(l -> l.msg.equals("submit result: 1")));
        } finally {
            // Tear-down runs even when an assertion fails, so the next test does not inherit a
            // live activity or server.
            controller.pause().stop().destroy();
            server.stop();
        }
    }
}

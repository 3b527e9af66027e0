/*
 * Runs the SDK's account flows against the local PlatformServer. These cover login through the
 * TransparencyActivity login dialog, re-login from the stored account, logout and exit, and the
 * role, level, exit-time and offline reports. setUp inits the SDK with a proxy listener that keeps
 * the last SDKUser it receives and records each event as its method name, adding a colon and the
 * argument when that argument is a String. Because only the intent of the login screen is
 * recorded, openScreen builds the activity from it before a dialog exists. After a login the tests
 * also wait for FlagControl.isStart before going on.
 */
package com.weldatra.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.norletor.TestSupport;
import com.norletor.open.NORLETOR;
import com.norletor.open.SDKListener;
import com.norletor.open.SDKUser;
import com.norletor.open.UserExtraData;
import com.weldatra.defInterface.GPUserResult;
import com.weldatra.defInterface.MCApiFactory;
import com.weldatra.defInterface.Transparency;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.bean.FlagControl;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.bean.UserReLogin;
import com.weldatra.paysdk.dialog.DialogUtil;
import com.weldatra.paysdk.dialog.LoginDialog;
import com.weldatra.paysdk.utils.PreSharedManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stub.platform.PlatformServer;

/** Login, re-login, logout, exit and the role/level/exit-time reports, as a game calls them. */
@RunWith(RobolectricTestRunner.class)
public class LoginSessionTest {
    private PlatformServer server;
    /**
     * Filled by the listener; tests clear it between steps so each assertion sees only its own
     * events.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The last SDKUser handed to the listener, compared against the stored PersonalCenterModel
     * values.
     */
    private SDKUser user;
    private Activity game;
    private TransparencyActivity screen;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.freshSdk();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        NORLETOR.setSDKCallback((SDKListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SDKListener.class}, (p, m, a) -> {
                    // a is null for listener methods without arguments, hence the null checks
                    // before reading a[0].
                    if (a != null && a[0] instanceof SDKUser) {
                        user = (SDKUser) a[0];
                    }
                    events.add(m.getName() + (a != null && a[0] instanceof String ? ":" + a[0] : ""));
                    return null;
                }));
        NORLETOR.init(game, "1", "game", "appid", "key");
        // removeIf returns true once the init event has arrived and removes it at the same time,
        // so every test starts with an empty list.
        TestSupport.await(() -> events.removeIf(e -> e.startsWith("onInitSuccess")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the screen that MCApiFactory.startlogin started; returns its login dialog. */
    private Dialog openScreen() {
        Intent intent = shadowOf(game).getNextStartedActivity();
        // The started intent must target TransparencyActivity, and once set up the activity is
        // expected to register itself in the static transparencyActivity.
        assertEquals(TransparencyActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(TransparencyActivity.class, intent).setup().get();
        assertEquals(screen, TransparencyActivity.transparencyActivity);
        // Idling runs pending main-thread work so the login dialog is showing before
        // getLatestDialog fetches it.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Fills the fields found by tag and clicks login; the tags are the only handles the tests use
     * on the dialog.
     */
    private static void submit(Dialog d, String account, String password) {
        ((EditText) d.getWindow().getDecorView().findViewWithTag(LoginDialog.TAG_ACCOUNT)).setText(account);
        ((EditText) d.getWindow().getDecorView().findViewWithTag(LoginDialog.TAG_PASSWORD)).setText(password);
        click(d, LoginDialog.TAG_LOGIN);
    }

    private static void click(Dialog d, String tag) {
        d.getWindow().getDecorView().findViewWithTag(tag).performClick();
        // Idling after the click lets its main-thread effects land before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A full login through the dialog that returns only once both a listener event and the isStart
     * flag are in.
     */
    private void login(String account, String password) throws Exception {
        NORLETOR.login(game);
        submit(openScreen(), account, password);
        TestSupport.await(() -> !events.isEmpty() && FlagControl.isStart); // anti-addiction answered
    }

    @Test
    public void loginRefusesEmptyFieldsThenLogsInAndKeepsAccountForReLogin() throws Exception {
        NORLETOR.login(game);
        Dialog d = openScreen();
        // An account of spaces counts as empty; neither refusal sends anything to the server.
        submit(d, "  ", "pw");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        submit(d, "alice", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.count("User/login"));

        submit(d, "alice", "pw1");
        TestSupport.await(() -> !events.isEmpty());
        assertEquals("[onLoginSuccess]", events.toString());
        assertEquals("1", server.lastRequest("User/login").get("game_id"));
        assertEquals(PersonalCenterModel.getInstance().getUserId(), user.getUid());
        assertEquals(PersonalCenterModel.getInstance().getToken(), user.getToken());
        assertTrue(NORLETOR.isLogin());
        assertTrue(screen.isFinishing());
        TestSupport.await(() -> FlagControl.isStart); // the anti-addiction check ran after login

        // After logout, UserReLogin logs in with the stored account and password without any
        // dialog.
        MCApiFactory.getMCApi().loginout(game);
        boolean[] res = new boolean[2];
        // res[0] is set on any answer, while res[1] is set only when the answer is false.
        new UserReLogin(game).userToLogin(r -> res[0] = true);
        TestSupport.await(() -> res[0] && NORLETOR.isLogin());
        assertEquals("alice", PersonalCenterModel.getInstance().getAccount());
        // A changed stored password makes re-login fail after a server answer.
        PreSharedManager.setString("password", "other", game);
        new UserReLogin(game).userToLogin(r -> res[1] = !r);
        TestSupport.await(() -> res[1]);
        PreSharedManager.setString("account", "", game);
        res[1] = false;
        new UserReLogin(game).userToLogin(r -> res[1] = !r);
        // An empty stored account fails at once, so it is checked here with no await.
        assertTrue(res[1]);
    }

    @Test
    public void closeCancelsAndWrongPasswordFails() throws Exception {
        login("bob", "pw1");
        events.clear();
        NORLETOR.login(game);
        Dialog d = openScreen();
        EditText pwd = d.getWindow().getDecorView().findViewWithTag(LoginDialog.TAG_PASSWORD);
        // For a known account the dialog is expected to be prefilled with the last password.
        assertEquals("pw1", pwd.getText().toString());
        submit(d, "bob", "bad");
        TestSupport.await(() -> !events.isEmpty());
        // onLoginFail carries an empty string, while the reason is shown as a toast.
        assertEquals("[onLoginFail:]", events.toString());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        events.clear();
        NORLETOR.login(game);
        // Closing the dialog reports onLoginCancel without any server call to wait for.
        click(openScreen(), LoginDialog.TAG_CLOSE);
        assertEquals("[onLoginCancel]", events.toString());
    }

    @Test
    public void directEntryPointsGiveSameScreenAndResults() throws Exception {
        GPUserResult[] got = new GPUserResult[1];
        MCApiFactory.getMCApi().startlogin(game, r -> got[0] = r);
        submit(openScreen(), "carol", "pw");
        TestSupport.await(() -> got[0] != null && FlagControl.isStart);
        // On this direct API, errCode 1 means success, and the result carries the stored user ID,
        // account name and token.
        assertEquals(1, got[0].getmErrCode());
        assertEquals(PersonalCenterModel.getInstance().getUserId(), got[0].getAccountNo());
        assertEquals("carol", got[0].getAccount());
        assertEquals(PersonalCenterModel.getInstance().getToken(), got[0].getToken());

        List<Message> msgs = new ArrayList<>();
        // Transparency reports through a Handler; Message.obtain copies each message because the
        // original is recycled after dispatch.
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                msgs.add(Message.obtain(msg));
            }
        };
        // This path shows the dialog without the test building an activity, so only idling is
        // needed before fetching it.
        Transparency.getTrans().startlogin(game, h);
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog(), LoginDialog.TAG_CLOSE);
        // Closing gives what -1; a wrong password gives what 2 with the toast text as obj.
        assertEquals(-1, msgs.get(0).what);
        Transparency.getTrans().startlogin(game, h);
        shadowOf(Looper.getMainLooper()).idle();
        submit(ShadowDialog.getLatestDialog(), "carol", "bad");
        TestSupport.await(() -> msgs.size() == 2);
        assertEquals(2, msgs.get(1).what);
        assertEquals("密码错误", msgs.get(1).obj);
    }

    @Test
    public void logoutNotifiesServerOnlyWhenLoggedIn() throws Exception {
        // Logging out while not logged in fails at once with the offline-user message.
        NORLETOR.logout(game);
        assertEquals("[onLogoutFail:用户未登录或已下线]", events.toString());
        events.clear();
        login("dave", "pw");
        events.clear();
        NORLETOR.logout(game);
        TestSupport.await(() -> !events.isEmpty());
        assertEquals("[onLogoutSuccess]", events.toString());
        // The offline request carries the user and game IDs, and logout also clears login state
        // and token.
        assertEquals(user.getUid(), server.lastRequest("User/offline").get("user_id"));
        assertEquals("1", server.lastRequest("User/offline").get("game_id"));
        assertFalse(NORLETOR.isLogin());
        assertNull(PersonalCenterModel.getInstance().getToken());
    }

    /**
     * Every field gets a distinct value, so the joined string shows that each lands in its own
     * form field.
     */
    private static UserExtraData role() {
        UserExtraData data = new UserExtraData();
        data.setDataType(3);
        data.setServerID("s1");
        data.setServerName("一区");
        data.setRoleID("r1");
        data.setRoleName("勇者");
        data.setRoleLevel("12");
        data.setVipLevel("2");
        data.setTotalRecharge(600);
        data.setTotalConSume(30);
        data.setGuild("公会");
        return data;
    }

    @Test
    public void submitExtraDataSendsEachFieldInItsPlaceWhenLoggedIn() throws Exception {
        // Not logged in: a log line under submitGameInfo and no User/role request.
        NORLETOR.submitExtraData(role());
        assertTrue(ShadowLog.getLogsForTag("submitGameInfo").stream().anyMatch(l -> l.msg.equals("请登录")));
        assertEquals(0, server.count("User/role"));
        login("erin", "pw");
        NORLETOR.submitExtraData(role());
        TestSupport.await(() -> server.count("User/role") == 1);
        Map<String, String> r = server.lastRequest("User/role");
        // For example, totalRecharge 600 must arrive as role_total_pay and totalConSume 30 as
        // role_game_money.
        assertEquals("3|s1|一区|r1|勇者|12|2|600|30|公会|" + user.getUid(), String.join("|", r.get("type"),
                r.get("server_id"), r.get("server_name"), r.get("role_id"), r.get("role_name"), r.get("role_level"),
                r.get("vip_level"), r.get("role_total_pay"), r.get("role_game_money"), r.get("guild_name"),
                r.get("user_id")));
    }

    @Test
    public void gameExitCloseCancelsAndExitRecordsTimeAndLogsOut() throws Exception {
        login("frank", "pw");
        // The submitted role gives the later exit-time report its server and role IDs, s1 and r1.
        NORLETOR.submitExtraData(role());
        events.clear();
        NORLETOR.gameExit(game);
        // Cancel gives onExitCancel; OK gives onExitSuccess, then one exit_time and one offline
        // report, and login is cleared.
        click(ShadowDialog.getLatestDialog(), DialogUtil.TAG_CANCEL);
        assertEquals("[onExitCancel]", events.toString());
        events.clear();
        NORLETOR.gameExit(game);
        click(ShadowDialog.getLatestDialog(), DialogUtil.TAG_OK);
        assertEquals("[onExitSuccess]", events.toString());
        TestSupport.await(() -> server.count("User/exit_time") == 1 && !NORLETOR.isLogin());
        assertEquals("s1", server.lastRequest("User/exit_time").get("server_id"));
        assertEquals("r1", server.lastRequest("User/exit_time").get("role_id"));
        assertEquals(1, server.count("User/offline"));

        boolean[] ran = new boolean[1];
        // The generic alert: cancel only dismisses it, while OK runs the listener and dismisses
        // it.
        Dialog msg = DialogUtil.mch_alert_msg(game, "提示", "内容", game, "确定", "取消", v -> ran[0] = true);
        msg.show();
        click(msg, DialogUtil.TAG_CANCEL);
        assertFalse(ran[0] || msg.isShowing());
        msg.show();
        click(msg, DialogUtil.TAG_OK);
        assertTrue(ran[0] && !msg.isShowing());
    }

    @Test
    public void levelExitTimeAndOfflineReports() throws Exception {
        MCApiFactory api = MCApiFactory.getMCApi();
        api.offLineAnnounce(game); // not logged in: nothing sent
        login("gina", "pw");
        List<String> codes = new ArrayList<>();
        // Three calls yield two codes, both 1, and only one User/level request, which carries
        // level 15.
        api.changePlayerLevel(null, codes::add);
        api.changePlayerLevel("15", codes::add);
        api.updateExitGameTime("s2", "r2", codes::add);
        TestSupport.await(() -> codes.size() == 2);
        assertEquals("[1, 1]", codes.toString());
        assertEquals("15", server.lastRequest("User/level").get("role_level"));
        assertEquals(1, server.count("User/level"));
        assertEquals("r2", server.lastRequest("User/exit_time").get("role_id"));
        // With the stored user switched to ID 999, the next level report answers 0.
        PersonalCenterModel.getInstance().setUserInfo("999", "gina", "t", "0", 1, "");
        api.changePlayerLevel("16", codes::add);
        TestSupport.await(() -> codes.size() == 3);
        assertEquals("0", codes.get(2));

        // onStop sends the offline report but keeps the login; loginout then clears both login and
        // isStart.
        api.onStop(game);
        TestSupport.await(() -> server.count("User/offline") == 1);
        assertTrue(NORLETOR.isLogin());
        api.loginout(game);
        assertFalse(NORLETOR.isLogin() || FlagControl.isStart);
        // After logout none of these calls should reach the server or the callback.
        api.offLineAnnounce(game);
        api.updateExitGameTime("s2", "r2", codes::add); // logged out: only a log line
        api.changePlayerLevel("17", codes::add);
        // Idling twice around a short sleep gives any stray background request time to show up
        // before the counts are checked.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.count("User/offline"));
        assertEquals(3, codes.size());
    }
}

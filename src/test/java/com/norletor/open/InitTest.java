/*
 * Exercises NORLETOR.init the way a game calls it: the READ_PHONE_STATE check, the request to
 * Init/init on the local PlatformServer, and the listener answers for success, refusal and network
 * failure. The listener is a proxy that records each call as method name and first argument, so
 * whole answer sequences can be compared as lists. Permission prompts are answered by hand. The
 * pending request shows up as an activity started for a result and is answered through
 * receiveResult with the platform's permission result extras. The last test also covers the
 * already-granted path of XXPermissions and the form encoding of RequestParamUtil.
 */
package com.norletor.open;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.norletor.TestSupport;
import com.norletor.common.permissions.OnPermission;
import com.norletor.common.permissions.XXPermissions;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.utils.RequestParamUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.platform.PlatformServer;

/** NORLETOR.init as a game calls it: permission, the init request, its answers. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {
    private PlatformServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.freshSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Records each call as method:firstArgument, which assumes every listener call used here
     * carries at least one argument.
     */
    private void listen() {
        NORLETOR.setSDKCallback((SDKListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SDKListener.class}, (p, m, a) -> events.add(m.getName() + ":" + a[0])));
    }

    private void grant() {
        shadowOf(activity.getApplication()).grantPermissions(READ_PHONE_STATE);
    }

    /** Answers the permission request the headless fragment made. */
    private void answer(int result) {
        // Takes the pending permission intent, so each answer consumes one request and needs one
        // to be pending.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // These are the extras that a permission request returns, one name paired with one result.
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {READ_PHONE_STATE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result});
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
    }

    @Test
    public void initWithPermissionSendsDeviceAndGameAndSetsUpAnalytics() throws Exception {
        grant();
        // A fixed device ID lets the imei form field be compared exactly.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        listen();
        // A non-ASCII game name checks that the name reaches the JSON sdkdata field intact.
        NORLETOR.init(activity, "7", "测试游戏", "app7", "key7");
        TestSupport.await(() -> !events.isEmpty());

        assertEquals(Arrays.asList("onInitSuccess:初始化成功"), events);
        Map<String, String> req = server.lastRequest("Init/init");
        // Game fields travel as a JSON string inside the sdkdata form field, with promote_id
        // expected to be 0.
        JSONObject game = new JSONObject(req.get("sdkdata"));
        assertEquals("7|测试游戏|app7|0", game.getString("game_id") + "|" + game.getString("game_name")
                + "|" + game.getString("game_appid") + "|" + game.getString("promote_id"));
        assertEquals("860000000000001", req.get("imei"));
        // Device fields are sent as separate form fields, with os expected to be 0.
        assertEquals(Build.MODEL + "|" + Build.VERSION.RELEASE + "|0",
                req.get("model") + "|" + req.get("android_ver") + "|" + req.get("os"));
        assertEquals(String.valueOf(activity.getResources().getDisplayMetrics().densityDpi), req.get("dpi"));
        assertTrue(req.containsKey("netype") && req.containsKey("android_id") && req.containsKey("mac"));
        // After init the advert ID is expected to be ad7, and the AppLog init line shows that init
        // also set up analytics.
        assertEquals("ad7", ChannelAndGameInfo.getInstance().getAdvertId());
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream()
                .anyMatch(l -> l.msg.startsWith("init appid=100000 channel=norletor")));
    }

    @Test
    public void initAsksForPermissionThenRunsOnGrantAndFailsOnRefusal() throws Exception {
        listen();
        NORLETOR.init(activity, "7", "g", "app7", "k");
        // Without the grant, init starts a permission request first; the test waits until that
        // request is pending.
        TestSupport.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // Refused but askable again: constantRequest asks again; then refused for good.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
        answer(PackageManager.PERMISSION_DENIED);
        // A refusal that can still be asked again sends nothing to the listener yet.
        assertTrue(events.isEmpty());
        // With the rationale flag off, the second refusal counts as final: init fails and no
        // request is ever sent to the server.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, false);
        answer(PackageManager.PERMISSION_DENIED);
        TestSupport.await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("onInitFail:未获取到授权，初始化失败"), events);
        assertEquals(0, server.count("Init/init"));

        // A fresh init after that failure asks again, and granting leads to success.
        events.clear();
        NORLETOR.init(activity, "7", "g", "app7", "k");
        TestSupport.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // Granting before answering makes the later permission check also see READ_PHONE_STATE as
        // held.
        grant();
        answer(PackageManager.PERMISSION_GRANTED);
        TestSupport.await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("onInitSuccess:初始化成功"), events);
        assertEquals("ad7", ChannelAndGameInfo.getInstance().getAdvertId());
    }

    @Test
    public void initFailsWhenServerRefusesOrCannotBeReached() throws Exception {
        grant();
        listen();
        // An empty game ID is expected to fail with the game-parameter message as the first event.
        NORLETOR.init(activity, "", "g", "app", "k");
        TestSupport.await(() -> !events.isEmpty());
        assertEquals("onInitFail:初始化失败：游戏参数错误", events.get(0));

        // Binding port 0 and closing the socket again leaves a free local port with nothing
        // listening, so init there fails to connect and reports the network-error message.
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        System.setProperty("paysdk.address", "http://127.0.0.1:" + closedPort + "/");
        NORLETOR.init(activity, "7", "g", "app7", "k");
        // The second event belongs to this init; the first is the earlier failure.
        TestSupport.await(() -> events.size() == 2);
        assertEquals("onInitFail:网络异常", events.get(1));
    }

    @Test
    public void initWithoutCallbackOnlyLogs() {
        grant();
        // With no listener set, init only logs a request to set one and sends nothing to the
        // server.
        NORLETOR.init(activity, "7", "g", "app7", "k");
        assertEquals(0, server.count("Init/init"));
        assertTrue(ShadowLog.getLogsForTag("NORLETOR").stream().anyMatch(l -> l.msg.equals("setSDKCallback pls")));
    }

    @Test
    public void permissionAlreadyGrantedAnswersAtOnceAndRequestEncodes() {
        grant();
        List<String> got = new ArrayList<>();
        // The permission is already held, so the callback runs at once with isAll true and no
        // request activity is started.
        XXPermissions.with(activity).permission(READ_PHONE_STATE).constantRequest().request(new OnPermission() {
            public void hasPermission(List<String> granted, boolean isAll) {
                got.add(granted + " " + isAll);
            }

            public void noPermission(List<String> denied, boolean never) {
                got.add("no");
            }
        });
        assertEquals(Arrays.asList("[" + READ_PHONE_STATE + "] true"), got);
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());

        // LinkedHashMap keeps key order so the encoded string is predictable: space becomes +, the
        // Chinese character becomes its UTF-8 percent bytes, & and = are escaped, and a null value
        // becomes empty.
        Map<String, String> form = new LinkedHashMap<>();
        form.put("a b", "中&=");
        form.put("n", null);
        assertEquals("a+b=%E4%B8%AD%26%3D&n=", RequestParamUtil.getRequestParamString(form));
    }
}

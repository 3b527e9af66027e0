/*
 * Drives the SDK's pay entry under Robolectric against a stub platform server. Each test
 * initialises the SDK with a proxy callback that records callback method names, then logs a user
 * in directly over HTTP. It opens the transparent choice activity through NORLETOR.pay and clicks
 * its buttons by their visible text. It then checks the order request the server received, the
 * recorded callback sequence and whether the choice finished. The web way is followed into the
 * started page, whose result intent is handed back by hand, and platform-coin purchases report to
 * their own boolean listeners instead of the SDK callback.
 */
package com.weldatra.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.norletor.TestSupport;
import com.norletor.common.net.HttpClient;
import com.norletor.common.net.HttpClientError;
import com.norletor.open.NORLETOR;
import com.norletor.open.PayParams;
import com.norletor.open.SDKListener;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.bean.pay.XzzfPay;
import com.weldatra.paysdk.bean.pay.XzzfWebPay;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.webview.JZYXWebView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stub.platform.PlatformServer;

/** NORLETOR.pay through the pay choice, the plug-in and web ways, and platform-coin purchases. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Fresh stub server from TestSupport.freshSdk for each test; its lastRequest gives the form
     * fields of the newest request to a path.
     */
    private PlatformServer server;
    /**
     * SDKListener method names in call order; assertions compare its toString, such as
     * "[onPayFail, onPayCancel]", so order and repeats both count.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Host activity that NORLETOR.pay starts the choice screen from.
     */
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.freshSdk();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The phone-state permission is granted before init.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A dynamic proxy answers every SDKListener method the same way: it records the method
        // name, ignores the arguments and returns null, so any callback shows up in events.
        NORLETOR.setSDKCallback((SDKListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SDKListener.class}, (p, m, a) -> {
                    events.add(m.getName());
                    return null;
                }));
        NORLETOR.init(game, "101", "测试游戏", "app101", "key101");
        // Waits until init success is recorded and removes it in the same step, so each test
        // starts with events empty.
        TestSupport.await(() -> events.remove("onInitSuccess"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pluginWayOrdersAndMapsPluginAnswer() throws Exception {
        login();
        // Prices go in as fen: 650 becomes the "6.50" sent as price.
        Activity choice = openChoice(650);
        click(choice, "微信支付");
        // Ordering runs asynchronously; the test waits for the first callback before reading the
        // request.
        TestSupport.await(() -> !events.isEmpty());
        Map<String, String> order = server.lastRequest("Pay/xzzf_order");
        assertEquals("6.50", order.get("price"));
        assertEquals("月卡", order.get("title"));
        assertEquals("r1", order.get("role_id"));
        assertEquals("s1", order.get("game_server_id"));
        // The button "微信支付" sends pay type "0"; the other tests see "2" for "支付宝支付" and "1" for
        // "银联支付".
        assertEquals("0", order.get("xzzf_pay_type"));
        assertEquals("1", order.get("code"));
        assertEquals("[onPayFail]", events.toString()); // the plug-in's unpaid answer
        // A failed payment leaves the choice screen open so another way can be tried.
        assertFalse(choice.isFinishing());
        String purchase = lastLog("AppLog"); // the analytics plug-in hears of the failed purchase
        // The purchase event line carries " false " for the failed payment.
        assertTrue(purchase, purchase.startsWith("onEventPurchase ") && purchase.contains(" false "));

        // Cleared so the next assertion sees only the second payment's callbacks.
        events.clear();
        // Code "00" makes the stub plug-in report a paid result, which maps to onPaySuccess.
        IpaynowPlugin.setNextResult("00", null, "支付成功");
        click(choice, "支付宝支付");
        TestSupport.await(() -> !events.isEmpty());
        assertEquals("2", server.lastRequest("Pay/xzzf_order").get("xzzf_pay_type"));
        assertEquals("[onPaySuccess]", events.toString());
        // Only success finishes the choice screen.
        assertTrue(choice.isFinishing());
    }

    @Test
    public void unknownPluginAnswerFailsAndClosingCancels() throws Exception {
        login();
        Activity choice = openChoice(100);
        // An answer code the SDK does not map, here "03", is treated as a failure.
        IpaynowPlugin.setNextResult("03", null, "未知");
        click(choice, "银联支付");
        TestSupport.await(() -> !events.isEmpty());
        assertEquals("1", server.lastRequest("Pay/xzzf_order").get("xzzf_pay_type"));
        assertEquals("[onPayFail]", events.toString());
        assertFalse(choice.isFinishing());
        // Closing after a failure adds onPayCancel and finishes the screen.
        click(choice, "关闭");
        assertEquals("[onPayFail, onPayCancel]", events.toString());
        assertTrue(choice.isFinishing());
        Activity again = openChoice(100);
        // The back key on a freshly opened choice cancels the same way as the close button.
        again.onBackPressed();
        assertEquals("[onPayFail, onPayCancel, onPayCancel]", events.toString());
        assertTrue(again.isFinishing());
    }

    @Test
    public void webWayOpensPayPageAndMapsItsResult() throws Exception {
        login();
        // 1999 fen gives the price "19.99" on the web order.
        Activity choice = openChoice(1999);
        click(choice, "网页支付");
        // The web order is placed asynchronously; the choice then starts the page for a result,
        // which the test waits for.
        TestSupport.await(() -> shadowOf(choice).peekNextStartedActivityForResult() != null);
        assertEquals("19.99", server.lastRequest("Pay/xzzf_web_order").get("price"));
        Intent page = shadowOf(choice).getNextStartedActivityForResult().intent;
        assertEquals(JZYXWebView.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        // The page address is the server address followed by "Pay/web?order_no=" and the order
        // number.
        assertTrue(url.startsWith(server.address() + "Pay/web?order_no="));

        JZYXWebView web = Robolectric.buildActivity(JZYXWebView.class, page).setup().get();
        // The WebView is the first child of the page's content frame.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // Links without payResult are left to the WebView and the page stays open; a link carrying
        // payResult=success is taken over and finishes the page with a result intent.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url + "&step=2"));
        assertFalse(web.isFinishing());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url + "&payResult=success"));
        assertTrue(web.isFinishing());
        // Results are not passed between separately built activities, so the page's result intent
        // is handed to the choice together with the request intent.
        shadowOf(choice).receiveResult(page, Activity.RESULT_OK, shadowOf(web).getResultIntent());
        assertEquals("[onPaySuccess]", events.toString());
        assertTrue(choice.isFinishing());
    }

    @Test
    public void webResultsMapAsReturned() throws Exception {
        login();
        Activity choice = openChoice(100);
        click(choice, "网页支付");
        TestSupport.await(() -> shadowOf(choice).peekNextStartedActivityForResult() != null);
        Intent page = shadowOf(choice).getNextStartedActivityForResult().intent;
        JZYXWebView web = Robolectric.buildActivity(JZYXWebView.class, page).setup().get();
        // Back finishes the page with a result intent that holds no payResult.
        web.onBackPressed();
        assertTrue(web.isFinishing());
        assertNull(shadowOf(web).getResultIntent().getStringExtra("payResult"));
        // A cancelled result and an OK result saying "fail" each report onPayFail and keep the
        // choice open; "auto" counts as success and finishes it.
        shadowOf(choice).receiveResult(page, Activity.RESULT_CANCELED, shadowOf(web).getResultIntent());
        shadowOf(choice).receiveResult(page, Activity.RESULT_OK, new Intent().putExtra("payResult", "fail"));
        assertEquals("[onPayFail, onPayFail]", events.toString());
        assertFalse(choice.isFinishing());
        shadowOf(choice).receiveResult(page, Activity.RESULT_OK, new Intent().putExtra("payResult", "auto"));
        assertEquals("[onPayFail, onPayFail, onPaySuccess]", events.toString());
        assertTrue(choice.isFinishing());
    }

    @Test
    public void platformCoinPurchasesReportToTheirEvents() throws Exception {
        login();
        List<Boolean> results = new ArrayList<>();
        // Platform-coin purchase through the plug-in way: the boolean result goes to the given
        // listener, not to the SDK callback.
        new XzzfPay(game, XzzfPay.TAG_WX).xzzfPayPTBProcess("平台币", "1.00", "100平台币", results::add);
        TestSupport.await(() -> !results.isEmpty());
        // Platform-coin orders send code "0", where game purchases send "1", and carry "平台币充值" as
        // extend.
        assertEquals("0", server.lastRequest("Pay/xzzf_order").get("code"));
        assertEquals("平台币充值", server.lastRequest("Pay/xzzf_order").get("extend"));

        XzzfWebPay web = new XzzfWebPay(game);
        web.rxPayPTBProcess("平台币", "2.00", "200平台币", results::add);
        TestSupport.await(() -> shadowOf(game).getNextStartedActivityForResult() != null);
        assertEquals("200平台币", server.lastRequest("Pay/xzzf_web_order").get("body"));
        // The web result is fed straight to onWebActivityResult, bypassing a page.
        web.onWebActivityResult(new Intent().putExtra("payResult", "success"));
        // The plug-in way without a prepared answer reports false and the web success reports
        // true, while the SDK callback stays silent.
        assertEquals("[false, true]", results.toString());
        assertTrue(events.isEmpty());
    }

    @Test
    public void refusedOrUnreadableOrderFailsThePayment() throws Exception {
        Activity choice = openChoice(650); // nobody logged in: the server does not know the user
        click(choice, "微信支付");
        click(choice, "网页支付");
        // Both ways fail when the server refuses the order, and no page is started.
        TestSupport.await(() -> events.size() == 2);
        // Each failure log is a fixed prefix followed by the server's return_msg.
        assertEquals("现在支付支付失败用户不存在", lastLog("XzzfPay"));
        assertEquals("现在支付Web支付失败服务器用户不存在", lastLog("XzzfWebPay"));
        assertEquals("[onPayFail, onPayFail]", events.toString());
        assertNull(shadowOf(choice).getNextStartedActivityForResult());
        assertFalse(choice.isFinishing());

        // An order answer that carries no status fails the payment as well.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        other.createContext("/", exchange -> {
            byte[] body = "{\"return_msg\":\"维护中\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        // The test depends on the SDK taking its base address from this property, so the next
        // order goes to the second server.
        System.setProperty("paysdk.address", "http://127.0.0.1:" + other.getAddress().getPort() + "/");
        click(choice, "微信支付");
        TestSupport.await(() -> events.size() == 3);
        // Stopped only after the third callback, once the request has been answered.
        other.stop(0);
        assertEquals("现在支付支付失败维护中", lastLog("XzzfPay"));
    }

    /**
     * Logs the test account in over HTTP and stores the answer in PersonalCenterModel, skipping
     * the login screens. A failed request leaves "{}", so getString throws and the test fails here
     * instead of waiting forever.
     */
    private void login() throws Exception {
        // One-element array so the anonymous listener can hand back the answer.
        String[] answer = new String[1];
        HttpClient.getInstance().httpPost(game, server.address() + "User/login", "account=payer&password=secret1",
                new HttpClient.HttpResponseListener() {
                    @Override
                    public void onSucceed(Object msg) {
                        answer[0] = RequestUtil.getResponse(msg);
                    }

                    @Override
                    public void onFailed(HttpClientError error) {
                        answer[0] = "{}";
                    }
                });
        TestSupport.await(() -> answer[0] != null);
        JSONObject user = new JSONObject(answer[0]);
        PersonalCenterModel.getInstance().setUserInfo(user.getString("user_id"), user.getString("account"),
                user.getString("token"), user.getString("is_uc"), user.getInt("reg_type"), user.getString("idcard"));
    }

    /** NORLETOR.pay, then brings up the pay choice it starts. */
    private Activity openChoice(int fen) {
        PayParams params = new PayParams();
        params.setProductId("p1");
        params.setProductName("月卡");
        params.setProductDesc("30天月卡");
        // Price in fen; 650 is sent as "6.50".
        params.setPrice(fen);
        params.setServerId("s1");
        params.setServerName("一区");
        params.setRoleId("r1");
        params.setRoleName("勇者");
        NORLETOR.pay(game, params);
        // NORLETOR.pay only starts the choice; building an activity from its intent runs it, after
        // checking the pay extra is set.
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(TransparencyActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra(TransparencyActivity.EXTRA_PAY, false));
        return Robolectric.buildActivity(TransparencyActivity.class, intent).setup().get();
    }

    /**
     * Fails with the label as message when no view shows that text or the click has no listener to
     * handle it.
     */
    private static void click(Activity activity, String text) {
        View button = find(activity.getWindow().getDecorView(), text);
        assertTrue(text, button != null && button.performClick());
    }

    /**
     * Depth-first search returning the first TextView whose text equals the label exactly;
     * contentEquals also works when the text is styled rather than a plain String.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof test in the loop condition makes leaf views fall through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Newest message logged under the tag; with none logged, get throws and the test fails.
     */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }
}

/*
 * Stand-in for the platform's server (init, login, role data, customer service, real-name check,
 * anti-addiction, offline notice, orders): a small HTTP server on 127.0.0.1 that answers each URL
 * of MCHConstant in the JSON shapes the SDK's request classes parse, computing each answer from
 * the request. An account's first login registers it with its password.
 */
package stub.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PlatformServer {
    private static class User {
        String id, account, password, token, idcard = "", realName = "";
    }

    private final HttpServer server;
    private final Map<String, User> usersByAccount = new ConcurrentHashMap<>();
    private final Map<String, User> usersById = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> lastRequests = new ConcurrentHashMap<>();
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();
    private int nextUserId = 1;
    private int nextOrderNo = 1;

    private PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static PlatformServer start() throws IOException {
        return new PlatformServer();
    }

    /** The address to give the SDK as paysdk.address. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The form fields of the last request to path (such as "User/role"), or null. */
    public Map<String, String> lastRequest(String path) {
        return lastRequests.get(path);
    }

    /** How many requests reached path. */
    public int count(String path) {
        return counts.getOrDefault(path, 0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> p = parse(readAll(exchange.getRequestBody()));
        lastRequests.put(path, p);
        counts.merge(path, 1, Integer::sum);
        JSONObject answer;
        try {
            answer = answer(path, p);
        } catch (Exception e) {
            answer = fail("服务器异常：" + e);
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JSONObject answer(String path, Map<String, String> p) throws Exception {
        if (path.equals("Init/init")) {
            return init(p);
        }
        if (path.equals("User/login")) {
            return login(p);
        }
        User user = usersById.get(String.valueOf(p.get("user_id")));
        if (user == null && (path.startsWith("User/") || path.startsWith("Kefu/") || path.startsWith("Pay/"))) {
            return fail("用户不存在");
        }
        switch (path) {
            case "User/offline":
                return ok("下线成功");
            case "User/role":
                return ok("角色信息提交成功");
            case "User/level":
                return ok("等级修改成功");
            case "User/exit_time":
                return ok("退出时间已更新");
            case "Kefu/info":
                String game = p.getOrDefault("game_id", "");
                return ok("").put("kefu_wechat", "kefu_" + game).put("kefu_hotline", "400-000-" + game)
                        .put("kefu_qq", "1000" + game).put("kefu_email", "kefu" + game + "@example.com");
            case "User/anti_addiction":
                return ok("").put("is_certification", user.idcard.isEmpty() ? "0" : "1");
            case "User/certificate":
                return certificate(user, p);
            case "Pay/xzzf_order":
            case "Pay/xzzf_web_order":
                return order(path, user, p);
            default:
                return null;
        }
    }

    private JSONObject init(Map<String, String> p) throws Exception {
        String sdkdata = p.get("sdkdata");
        JSONObject game = sdkdata == null || sdkdata.isEmpty() ? new JSONObject() : new JSONObject(sdkdata);
        String gameId = game.optString("game_id");
        if (gameId.isEmpty() || game.optString("game_appid").isEmpty()) {
            return fail("游戏参数错误");
        }
        return ok("初始化成功").put("data", new JSONObject().put("advert_id", "ad" + gameId));
    }

    private JSONObject login(Map<String, String> p) throws Exception {
        String account = p.getOrDefault("account", "");
        String password = p.getOrDefault("password", "");
        if (account.isEmpty() || password.isEmpty()) {
            return fail("账号或密码不能为空");
        }
        User user = usersByAccount.get(account);
        String msg = "登录成功";
        if (user == null) {
            user = new User();
            user.id = String.valueOf(nextUserId++);
            user.account = account;
            user.password = password;
            usersByAccount.put(account, user);
            usersById.put(user.id, user);
            msg = "注册成功";
        } else if (!user.password.equals(password)) {
            return fail("密码错误");
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        return ok(msg).put("user_id", user.id).put("account", user.account).put("token", user.token)
                .put("is_uc", "0").put("reg_type", "1").put("idcard", user.idcard);
    }

    private JSONObject certificate(User user, Map<String, String> p) throws Exception {
        String name = p.getOrDefault("real_name", "").trim();
        String idcard = p.getOrDefault("idcard", "").trim().toUpperCase();
        if (name.length() < 2) {
            return fail("请填写真实姓名");
        }
        if (!validIdCard(idcard)) {
            return fail("身份证号码有误");
        }
        user.realName = name;
        user.idcard = idcard;
        return ok("实名认证成功").put("idcard", idcard);
    }

    /** An 18-character resident id: 17 digits and the ISO 7064 MOD 11-2 check character. */
    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private JSONObject order(String path, User user, Map<String, String> p) throws Exception {
        BigDecimal price;
        try {
            price = new BigDecimal(p.getOrDefault("price", ""));
        } catch (NumberFormatException e) {
            return fail("价格有误");
        }
        if (price.signum() <= 0) {
            return fail("价格有误");
        }
        String orderNo = "NO" + (nextOrderNo++);
        long fen = price.movePointRight(2).longValueExact();
        if (path.equals("Pay/xzzf_web_order")) {
            return ok("下单成功").put("pay_info", address() + "Pay/web?order_no=" + orderNo + "&amount=" + fen);
        }
        String[] channels = {"13", "11", "12"};
        int tag = Integer.parseInt(p.getOrDefault("xzzf_pay_type", "0"));
        String data = "appId=" + p.get("game_appid") + "&mhtOrderNo=" + orderNo + "&mhtOrderName=" + p.get("title")
                + "&mhtOrderAmt=" + fen + "&payChannelType=" + (tag >= 0 && tag < 3 ? channels[tag] : "13")
                + "&mhtReserved=" + user.id;
        return ok("下单成功").put("data", data);
    }

    private static JSONObject ok(String msg) throws Exception {
        return new JSONObject().put("status", "1").put("return_msg", msg);
    }

    private static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("status", "0").put("return_msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String body) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }
}

/*
 * Stand-in for the game's servers (verification.sdk.example, api.gamesdk.example, sdk-server.example,
 * sdk-server.gameplatform.example, sdk-server.platform.example), which are not rebuilt here. One
 * https server on this machine answers every path the SDK calls, from what it is sent; products,
 * accounts, phones, codes and orders are kept in memory. Wrong input gets a non-zero code and a msg.
 * The code's host names reach it through a hosts file (jdk.net.hosts.file) and its certificate
 * through the trust store made by the build.
 *
 * Run: java -cp target/classes standin.StandInServer target/standin.jks [port]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request is read by params (query string, then a JSON or form body) and dispatched by
 * handle. Pay, notice and user-centre paths get HTML from page; all others get JSON from route,
 * keyed by the Host header without its port plus the path. Both run while holding this server's
 * lock. JSON replies come from ok or fail as {code, msg, data}, code 0 meaning success, and a
 * thrown exception becomes a code-500 reply. loggedIn issues a token kept in tokens, which
 * bindPhone, idcard, createOrder and backendLogin look up, and a JH order counts as paid once a
 * paid GV order names it in gameTradeNo.
 */
public class StandInServer {

    /** QuickPass products: id -> {key, permission bits} */
    static final Map<String, String[]> PRODUCTS = new HashMap<>();

    static {
        PRODUCTS.put("100100", new String[]{"k100100secret", "11"});
        PRODUCTS.put("100200", new String[]{"k100200secret", "01"});
    }


    /** a platform account */
    static class Account {
        int userId;
        String account;
        String password;
        String phone = "";
        String idcardNum = "";
        String idcardName = "";
        int logins;
    }

    /** an order of the platform (GV...) or of the game backend (JH...) */
    static class Order {
        String orderNo;
        String userId;
        String amount;
        String gameTradeNo;
        boolean paid;
    }

    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    final Map<String, Account> tokens = new ConcurrentHashMap<>();
    final Map<String, Account> guests = new ConcurrentHashMap<>();
    final Map<String, String> codes = new ConcurrentHashMap<>();
    final Map<String, Order> orders = new ConcurrentHashMap<>();
    final AtomicInteger ids = new AtomicInteger(10000);
    final SecureRandom random = new SecureRandom();

    StandInServer() {
        Account demo = newAccount("gvdemo", "gvdemo123");
        demo.phone = "13800000001";
        demo.idcardNum = "11010519491231002X";
        demo.idcardName = "张三";
        demo.logins = 1;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        } catch (BindException e) {
            System.out.println("stand-in server: port " + port + " is taken, a stand-in server already runs");
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        StandInServer standIn = new StandInServer();
        server.createContext("/", standIn::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("stand-in server: listening on 127.0.0.1:" + port);
    }

    void handle(HttpExchange exchange) throws IOException {
        String reply;
        String type = "application/json;charset=utf-8";
        int status = 200;
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = params(exchange);
            if (path.startsWith("/pay/") || path.startsWith("/notice/") || path.equals("/user/center")) {
                type = "text/html;charset=utf-8";
                synchronized (this) {
                    // payPage returns null only after confirming an order and setting the Location
                    // header, so a null here turns into a 302 redirect with an empty body.
                    reply = page(path, params, exchange);
                }
                if (reply == null) {
                    reply = "";
                    status = 302;
                }
            } else {
                synchronized (this) {
                    reply = route(host + path, params).toString();
                }
            }
        } catch (Exception e) {
            reply = fail(500, "server error: " + e).toString();
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpExchange that no response body follows, which is what the empty
        // 302 reply needs.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    JSONObject route(String where, Map<String, String> p) throws JSONException {
        switch (where) {
            case "verification.sdk.example/service/getKeys":
                return getKeys(p);
            case "verification.sdk.example/service/report":
                return report(p);
            case "sdk-server.example/api/user/first_up":
            case "sdk-server.example/api/device/activate":
            case "api.gamesdk.example/api/device/first_activation":
                return activate(p);
            case "sdk-server.example/api/notice/list":
                return notices();
            case "sdk-server.example/api/user/register":
                return register(p);
            case "sdk-server.example/api/user/login":
                return login(p);
            case "sdk-server.example/api/user/register_guest":
            case "sdk-server.gameplatform.example/api/user/register_guest":
                return guest(p);
            case "sdk-server.example/api/user/phone_login":
                return phoneLogin(p);
            case "sdk-server.example/api/user/phone_code":
                return phoneCode(p);
            case "sdk-server.example/api/user/bind_phone":
                return bindPhone(p);
            case "sdk-server.example/api/user/unbind_phone":
                return unbindPhone(p);
            case "sdk-server.platform.example/api/user/found":
                return found(p);
            case "sdk-server.platform.example/api/user/idcard":
                return idcard(p);
            case "sdk-server.example/api/user/login_log":
            case "sdk-server.example/api/role/submit":
                return byUser(p);
            case "sdk-server.example/api/pay/create_order":
                return createOrder(p);
            case "api.gamesdk.example/api/user/login":
                return backendLogin(p);
            case "api.gamesdk.example/api/pay/create":
                return backendPay(p);
            case "api.gamesdk.example/api/pay/client_callback":
                return backendPayCheck(p);
            default:
                return fail(404, "no such path: " + where);
        }
    }

    // ---- QuickPass verification server ----

    JSONObject getKeys(Map<String, String> p) throws JSONException {
        String id = p.get("product_id");
        String[] product = PRODUCTS.get(id);
        if (product == null || !product[0].equals(p.get("product_key"))) {
            return fail(1001, "invalid product id or key");
        }
        JSONObject data = new JSONObject().put("permission", product[1]);
        for (String carrier : new String[]{"cmcc", "ctcc", "cucc"}) {
            data.put(carrier, new JSONObject().put("app_id", carrier + id)
                    .put("app_key", Integer.toHexString((carrier + product[0]).hashCode())));
        }
        return ok(data);
    }

    JSONObject report(Map<String, String> p) throws JSONException {
        if (!PRODUCTS.containsKey(p.get("product_id")) || isEmpty(p.get("api_key"))) {
            return fail(1001, "invalid report");
        }
        return ok(null);
    }

    // ---- game platform (GarmeVik) ----

    JSONObject activate(Map<String, String> p) {
        String device = p.getOrDefault("uuid", p.get("device_num"));
        if (isEmpty(device)) {
            return fail(2006, "缺少设备标识");
        }
        return okMsg("激活成功");
    }

    JSONObject notices() throws JSONException {
        JSONArray list = new JSONArray()
                .put(new JSONObject().put("title", "开服公告").put("msg", "新服今日10点开启，欢迎进入游戏。"))
                .put(new JSONObject().put("title", "维护公告").put("msg", "每周二6点至8点停服维护。"));
        return ok(new JSONObject().put("is_notice_on", 1).put("kefu_qq", "800000000").put("notice_list", list));
    }

    Account newAccount(String name, String password) {
        Account a = new Account();
        a.userId = ids.incrementAndGet();
        a.account = name;
        a.password = password;
        accounts.put(name, a);
        return a;
    }

    JSONObject register(Map<String, String> p) {
        String name = p.get("account");
        if (name == null || !name.matches("[A-Za-z0-9_]{4,20}")) {
            return fail(2001, "账号需为4-20位字母、数字或下划线");
        }
        if (p.getOrDefault("password", "").length() < 6) {
            return fail(2003, "密码至少需要6位");
        }
        synchronized (accounts) {
            if (accounts.containsKey(name)) {
                return fail(2002, "账号已存在");
            }
            newAccount(name, p.get("password"));
        }
        return okMsg("注册成功");
    }

    JSONObject login(Map<String, String> p) throws JSONException {
        Account a = accounts.get(String.valueOf(p.get("account")));
        if (a == null) {
            return fail(2004, "账号不存在");
        }
        if (!a.password.equals(p.get("password"))) {
            return fail(2005, "密码错误");
        }
        return loggedIn(a);
    }

    JSONObject guest(Map<String, String> p) throws JSONException {
        String uuid = p.get("uuid");
        if (isEmpty(uuid)) {
            return fail(2006, "缺少设备标识");
        }
        Account a = guests.computeIfAbsent(uuid, u -> newAccount("gv" + (10000000 + random.nextInt(90000000)),
                Integer.toString(100000 + random.nextInt(900000))));
        return loggedIn(a);
    }

    /** the carrier's number lookup is not here: the device's own id stands for its SIM's number */
    JSONObject phoneLogin(Map<String, String> p) throws JSONException {
        if (isEmpty(p.get("token")) || isEmpty(p.get("uuid"))) {
            return fail(2007, "登录凭证无效");
        }
        // floorMod keeps the hash in 0..99999999, and it is zero-padded to eight digits, so a
        // remainder of 1234 gives the number 13800001234; the same uuid and auth_type always map
        // to the same account.
        String phone = "138" + String.format("%08d", Math.floorMod((p.get("uuid") + p.get("auth_type")).hashCode(), 100000000));
        Account a = byPhone(phone);
        if (a == null) {
            a = newAccount("p" + phone, Integer.toString(100000 + random.nextInt(900000)));
            a.phone = phone;
        }
        return loggedIn(a);
    }

    Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    /** the SMS gateway is not here: the code sent to the phone comes back in data.sms */
    JSONObject phoneCode(Map<String, String> p) throws JSONException {
        String phone = p.getOrDefault("phone", "");
        if (phone.isEmpty()) {
            Account a = tokens.get(p.getOrDefault("token", ""));
            if (a == null) {
                a = accounts.get(p.getOrDefault("account", ""));
            }
            if (a == null || a.phone.isEmpty()) {
                return fail(2009, "账号未绑定手机");
            }
            phone = a.phone;
        } else if (!phone.matches("1[3-9]\\d{9}")) {
            return fail(2008, "手机号格式错误");
        }
        String code = Integer.toString(100000 + random.nextInt(900000));
        codes.put(phone, code);
        return ok(new JSONObject().put("sms", code)).put("msg", "验证码已发送");
    }

    boolean codeMatches(String phone, String code) {
        // A matching code is removed, so each sent code works for one bind, unbind or password
        // reset only.
        return code != null && code.equals(codes.get(phone)) && codes.remove(phone) != null;
    }

    /** the account of this token, when the token belongs to that account name (or no name is given) */
    Account authorized(Map<String, String> p) {
        Account a = tokens.get(p.getOrDefault("token", ""));
        String name = p.get("account");
        return a != null && (isEmpty(name) || name.equals(a.account)) ? a : null;
    }

    JSONObject bindPhone(Map<String, String> p) {
        Account a = authorized(p);
        String phone = p.getOrDefault("phone", "");
        if (a == null) {
            return fail(2010, "请重新登录");
        }
        if (!phone.matches("1[3-9]\\d{9}")) {
            return fail(2008, "手机号格式错误");
        }
        Account other = byPhone(phone);
        if (other != null && other != a) {
            return fail(2012, "该手机号已绑定其他账号");
        }
        if (!codeMatches(phone, p.get("code"))) {
            return fail(2011, "验证码错误");
        }
        a.phone = phone;
        return okMsg("绑定成功");
    }

    JSONObject unbindPhone(Map<String, String> p) {
        Account a = authorized(p);
        if (a == null) {
            return fail(2010, "请重新登录");
        }
        if (a.phone.isEmpty() || !a.phone.equals(p.get("phone"))) {
            return fail(2013, "手机号与账号不符");
        }
        if (!codeMatches(a.phone, p.get("code"))) {
            return fail(2011, "验证码错误");
        }
        a.phone = "";
        return okMsg("解绑成功");
    }

    JSONObject found(Map<String, String> p) {
        Account a = accounts.get(p.getOrDefault("account", ""));
        if (a == null) {
            return fail(2004, "账号不存在");
        }
        if (a.phone.isEmpty() || !codeMatches(a.phone, p.get("code"))) {
            return fail(2011, "验证码错误");
        }
        if (p.getOrDefault("password", "").length() < 6) {
            return fail(2003, "密码至少需要6位");
        }
        a.password = p.get("password");
        return okMsg("密码修改成功");
    }

    JSONObject idcard(Map<String, String> p) {
        Account a = authorized(p);
        String name = p.getOrDefault("name", "");
        String card = p.getOrDefault("card", "");
        if (a == null) {
            return fail(2010, "请重新登录");
        }
        if (!name.matches("[\\u4e00-\\u9fa5]{2,6}")) {
            return fail(2014, "姓名无效");
        }
        if (!validIdCard(card)) {
            return fail(2015, "身份证号码无效");
        }
        a.idcardName = name;
        a.idcardNum = card;
        return okMsg("认证成功");
    }

    /** 17 digits and a check character by the national weights */
    static boolean validIdCard(String card) {
        if (!card.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(card.charAt(17));
    }

    JSONObject byUser(Map<String, String> p) {
        return byId(p.get("user_id")) != null ? okMsg("已记录") : fail(2016, "用户不存在");
    }

    Account byId(String userId) {
        for (Account a : accounts.values()) {
            if (String.valueOf(a.userId).equals(userId)) {
                return a;
            }
        }
        return null;
    }

    JSONObject loggedIn(Account a) throws JSONException {
        a.logins++;
        String token = UUID.randomUUID().toString().replace("-", "");
        // Tokens are only ever added, never removed or expired here, so every token a login issued
        // stays valid for the life of the process.
        tokens.put(token, a);
        long time = System.currentTimeMillis() / 1000;
        JSONObject data = new JSONObject()
                .put("user_id", a.userId).put("account", a.account).put("password", a.password).put("token", token)
                .put("nickname", a.account).put("headurl", "").put("time", String.valueOf(time))
                .put("sign", md5(a.userId + token + time)).put("phone", a.phone)
                .put("idcard_num", a.idcardNum).put("idcard_name", a.idcardName)
                .put("is_idcard", a.idcardNum.isEmpty() ? "0" : "1").put("is_reg", a.logins == 1 ? "1" : "0")
                .put("show_idcard", "1").put("show_bindphone", "1").put("is_force_idcard", 0)
                .put("float_url", "https://sdk-server.example/user/center?user_id=" + a.userId).put("float_show_now", 0)
                .put("notice_url", a.logins == 1 ? "https://sdk-server.example/notice/welcome" : "");
        return ok(data);
    }

    JSONObject createOrder(Map<String, String> p) throws JSONException {
        Account a = tokens.get(p.getOrDefault("token", ""));
        if (a == null || !String.valueOf(a.userId).equals(p.get("user_id"))) {
            return fail(2010, "请重新登录");
        }
        Order order = newOrder("GV", p);
        if (order == null) {
            return fail(2017, "金额错误");
        }
        return ok(new JSONObject().put("order_no", order.orderNo).put("amount", order.amount).put("can_switch", 1)
                .put("switch_pay_url", "https://sdk-server.example/pay/page?back=garmevik&order_no=" + order.orderNo));
    }

    Order newOrder(String prefix, Map<String, String> p) {
        try {
            if (Double.parseDouble(p.get("amount")) <= 0) {
                return null;
            }
        } catch (RuntimeException e) {
            return null;
        }
        Order order = new Order();
        order.orderNo = prefix + System.currentTimeMillis() + ids.incrementAndGet();
        order.userId = p.get("user_id");
        order.amount = p.get("amount");
        order.gameTradeNo = p.get("game_trade_no");
        orders.put(order.orderNo, order);
        return order;
    }

    /** the pages whose addresses the server hands out: notice, user centre, web pay */
    String page(String path, Map<String, String> p, HttpExchange exchange) throws IOException, JSONException {
        if (path.startsWith("/pay/")) {
            return payPage(path, p, exchange);
        }
        StringBuilder html = new StringBuilder("<html><body>");
        if (path.startsWith("/notice/")) {
            JSONArray list = notices().getJSONObject("data").getJSONArray("notice_list");
            for (int i = 0; i < list.length(); i++) {
                html.append("<h3>").append(list.getJSONObject(i).getString("title")).append("</h3><p>")
                        .append(list.getJSONObject(i).getString("msg")).append("</p>");
            }
        } else {
            Account a = byId(p.get("user_id"));
            html.append(a == null ? "<p>用户不存在</p>" : "<h3>用户中心</h3><p>账号 " + a.account + "</p><p>用户ID "
                    + a.userId + "</p><p>手机 " + (a.phone.isEmpty() ? "未绑定" : a.phone) + "</p>");
        }
        return html.append("</body></html>").toString();
    }

    /** the web pay page and its confirm, which sends the page back to the app's result scheme */
    String payPage(String path, Map<String, String> p, HttpExchange exchange) throws IOException {
        Order order = orders.get(p.getOrDefault("order_no", ""));
        String back = p.getOrDefault("back", "garmevik");
        if (order == null) {
            return "<html><body><p>订单不存在</p><a href=\"" + back + "://pay_result?code=1\">返回</a></body></html>";
        }
        if (path.equals("/pay/confirm")) {
            order.paid = true;
            exchange.getResponseHeaders().set("Location", back + "://pay_result?code=0&order_no=" + order.orderNo);
            return null;
        }
        return "<html><body><h3>订单 " + order.orderNo + "</h3><p>金额 " + order.amount + " 元</p>"
                + "<a href=\"/pay/confirm?back=" + back + "&order_no=" + order.orderNo + "\">确认支付</a> "
                + "<a href=\"" + back + "://pay_result?code=1&order_no=" + order.orderNo + "\">取消</a></body></html>";
    }

    // ---- game backend (api.gamesdk.example) ----

    JSONObject backendLogin(Map<String, String> p) throws JSONException {
        Account a = tokens.get(p.getOrDefault("access_token", ""));
        if (a == null || !String.valueOf(a.userId).equals(p.get("user_id"))) {
            return fail(3001, "登录校验失败");
        }
        return ok(new JSONObject().put("user_id", a.userId).put("account", a.account).put("game_id", p.get("game_id"))
                .put("is_idcard", a.idcardNum.isEmpty() ? "0" : "1").toString());
    }

    JSONObject backendPay(Map<String, String> p) throws JSONException {
        if (byUser(p).getInt("code") != 0) {
            return fail(-1, "请先登录");
        }
        Order order = newOrder("JH", p);
        if (order == null) {
            return fail(-1, "金额错误");
        }
        boolean web = "web".equals(p.get("channel"));
        return ok(new JSONObject().put("jh_trade_no", order.orderNo)
                .put("jh_callback_url", "https://api.gamesdk.example/api/pay/notify")
                .put("sdk_info", new JSONObject().put("amount", order.amount).put("goods_name", p.get("goods_name")).toString())
                .put("switch_pay", web ? 1 : 0)
                .put("switch_pay_url", "https://api.gamesdk.example/pay/page?back=cabbage&order_no=" + order.orderNo).toString());
    }

    /** a channel pay counts once the platform's order for this game order is paid */
    JSONObject backendPayCheck(Map<String, String> p) throws JSONException {
        Order jh = orders.get(p.getOrDefault("jh_trade_no", ""));
        if (jh == null) {
            return fail(3002, "订单不存在");
        }
        for (Order o : orders.values()) {
            if (o.paid && jh.orderNo.equals(o.gameTradeNo) && o.orderNo.equals(p.get("trans_no"))) {
                jh.paid = true;
                return ok(new JSONObject().put("jh_trade_no", jh.orderNo).put("amount", jh.amount).toString());
            }
        }
        return fail(3003, "订单未支付");
    }

    // ---- helpers ----

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject okMsg(String msg) {
        try {
            return ok(null).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static JSONObject ok(Object data) throws JSONException {
        JSONObject json = new JSONObject().put("code", 0).put("msg", "success");
        if (data != null) {
            json.put("data", data);
        }
        return json;
    }

    static JSONObject fail(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("data", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** query string, then a JSON or form body */
    static Map<String, String> params(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(bytes);
        }
        String body = bytes.toString(StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            JSONObject json = new JSONObject(body);
            for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.get(key).toString());
            }
        } else {
            parseForm(body, params);
        }
        return params;
    }

    static void parseForm(String form, Map<String, String> into) {
        if (isEmpty(form)) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }
}

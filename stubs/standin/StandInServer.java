/*
 * Stand-in for the servers the app talks to, which can't be had here: the app's own API (config,
 * accounts, VIP prices and VIP, feedback) and WeChat's sign-in API. It is a small HTTP server on
 * 127.0.0.1 that keeps everything in memory; the app's settings point at it.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, String> configs = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> wechatTokens = new ConcurrentHashMap<>();
    private final List<String> feedback = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Integer> requests = new ConcurrentHashMap<>();
    private volatile String vipPrices = prices("永久会员", "98", "198", "年度会员", "48", "98", "月度会员", "18", "30");

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        configs.put("com.jaltarix", "{\"code\":200,\"closeAd\":-1,\"vacation\":1,\"obj\":{\"appName\":\"Jaltarix配色\","
                + "\"status\":\"1\",\"huawei\":\"1.0\",\"vivo\":\"1.0\",\"xiaomi\":\"1.0\",\"oppo\":\"1.0\",\"meizu\":\"0\",\"baidu\":\"0\"}}");
        configs.put("supportQq", "{\"code\":200,\"obj\":{\"qq\":\"800012345\"}}");
    }

    /** Starts the server on 127.0.0.1 at the given port. */
    public static StandInServer start(int port) throws IOException {
        StandInServer standIn = new StandInServer(port);
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    /** Replaces the config answered for a key of api/queryConfigByKey. */
    public void putConfig(String key, String json) {
        configs.put(key, json);
    }

    /** Replaces the answer of api/queryVipPriceByKey. */
    public void putVipPrices(String json) {
        vipPrices = json;
    }

    /** How many requests the path has had. */
    public int requestCount(String path) {
        return requests.getOrDefault(path, 0);
    }

    /** The feedback received so far. */
    public List<String> getFeedback() {
        return new ArrayList<>(feedback);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        requests.merge(path, 1, Integer::sum);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        params.putAll(form(body));
        String answer;
        switch (path) {
            case "api/queryConfigByKey":
                answer = configs.getOrDefault(params.get("key"), failure(0, "未找到配置"));
                break;
            case "api/dologin":
                answer = login(params.get("username"), params.get("pwd"));
                break;
            case "api/doRegister":
                answer = register(params);
                break;
            case "api/updatePsw":
                answer = updatePassword(params);
                break;
            case "api/queryVipPriceByKey":
                answer = vipPrices;
                break;
            case "api/updateVip":
                answer = updateVip(params);
                break;
            case "api/feedback":
                answer = saveFeedback(params);
                break;
            case "sns/oauth2/access_token":
                answer = wechatToken(params.get("code"));
                break;
            case "sns/userinfo":
                answer = wechatUser(params.get("access_token"), params.get("openid"));
                break;
            default:
                reply(exchange, 404, "not found");
                return;
        }
        reply(exchange, 200, answer);
    }

    private String login(String username, String pwd) {
        if (username == null || pwd == null || !pwd.equals(passwords.get(username))) {
            return failure(0, "账号或密码错误");
        }
        return success(users.get(username));
    }

    private String register(Map<String, String> params) {
        String username = params.get("username");
        if (username == null || username.isEmpty() || params.get("pwd") == null) {
            return failure(0, "账号或密码为空");
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("username", username);
        user.put("nickName", params.getOrDefault("nickName", username));
        user.put("loginType", params.get("loginType"));
        user.put("appid", params.get("appid"));
        user.put("isVip", 0);
        if (users.putIfAbsent(username, user) != null) {
            return failure(1, "账号已存在");
        }
        passwords.put(username, params.get("pwd"));
        return success(user);
    }

    private String updatePassword(Map<String, String> params) {
        String username = params.get("username");
        if (username == null || !passwords.containsKey(username)) {
            return failure(0, "账号不存在");
        }
        if (!passwords.get(username).equals(params.get("oldPsw"))) {
            return failure(0, "旧密码错误");
        }
        passwords.put(username, params.get("newPsw"));
        return success(users.get(username));
    }

    private String updateVip(Map<String, String> params) {
        String username = params.get("username");
        if (username == null || !passwords.containsKey(username) || !passwords.get(username).equals(params.get("psw"))) {
            return failure(0, "账号或密码错误");
        }
        if (!WeChatPay.isPaid(params.get("orderNo"))) {
            return failure(0, "订单未支付");
        }
        Map<String, Object> user = users.get(username);
        user.put("isVip", 1);
        user.put("vipType", params.get("vipType"));
        user.put("orderNo", params.get("orderNo"));
        return success(user);
    }

    private String saveFeedback(Map<String, String> params) {
        String content = params.get("content");
        if (content == null || content.trim().isEmpty()) {
            return failure(0, "反馈内容为空");
        }
        feedback.add(content + (params.getOrDefault("contact", "").isEmpty() ? "" : " / " + params.get("contact")));
        return "{\"code\":200}";
    }

    private String wechatToken(String code) {
        // Any code is accepted, as often as it is sent, and appid, secret and grant_type are not
        // read. WeChat accepts each code only once and checks the app's credentials.
        if (code == null || code.isEmpty()) {
            // errcode is a JSON string here, where WeChat sends a number. The userinfo error below
            // does the same.
            return "{\"errcode\":\"40029\",\"errmsg\":\"invalid code\"}";
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        // The openid is derived from the code, so a second code for the same person gives a
        // different openid. WeChat keeps one openid per user and app.
        String openid = "o" + md5(code).substring(0, 27);
        // Tokens are kept for as long as the server runs and never expire, unlike WeChat's access
        // tokens, which do expire.
        wechatTokens.put(token, openid);
        // WeChat's answer also carries expires_in, refresh_token and scope, which this one leaves
        // out.
        return "{\"access_token\":\"" + token + "\",\"openid\":\"" + openid + "\"}";
    }

    private String wechatUser(String token, String openid) {
        if (token == null || openid == null || !openid.equals(wechatTokens.get(token))) {
            return "{\"errcode\":\"40001\",\"errmsg\":\"invalid credential\"}";
        }
        // Only openid and nickname are sent, while WeChat's userinfo also has fields such as
        // headimgurl and privilege.
        return "{\"openid\":\"" + openid + "\",\"nickname\":\"微信用户" + openid.substring(openid.length() - 4) + "\"}";
    }

    /** An answer of api/queryVipPriceByKey: each plan as its name, price and original price. */
    public static String prices(String... plans) {
        List<String> obj = new ArrayList<>();
        for (int i = 0; i < plans.length; i += 3) {
            obj.add(plan(plans[i], plans[i + 1], plans[i + 2]));
        }
        return "{\"code\":200,\"obj\":[" + String.join(",", obj) + "]}";
    }

    private static String plan(String name, String price, String originalPrice) {
        return "{\"productName\":\"" + name + "\",\"productPrice\":\"" + price + "\",\"productOriginalPrice\":\"" + originalPrice + "\"}";
    }

    private static String success(Map<String, Object> user) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("msg", "成功");
        answer.add("obj", JsonParser.parseString(GSON.toJson(user)));
        return answer.toString();
    }

    private static String failure(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer.toString();
    }

    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return fields;
        }
        for (String pair : text.split("&")) {
            String[] parts = Arrays.copyOf(pair.split("=", 2), 2);
            fields.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts[1] == null ? "" : URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

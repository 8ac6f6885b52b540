/*
 * Stand-in for the app's account and settings server (ApiConfig.baseUrl, which can't be had): a small HTTP
 * server on 127.0.0.1 answering the form posts the app makes (api/doRegister, api/dologin, api/updatePsw,
 * api/delAccount, api/queryVipPriceByKey, api/updateVip, api/queryConfigByKey) in the {code, msg, obj} shape,
 * from the accounts, VIP prices and settings it keeps in memory. The app reaches it through the system
 * property app.baseUrl (see baseUrl()); settings and prices are put in with putConfig/putPrice or loaded
 * from a JSON file {"config": {key: {name: value}}, "prices": {key: [{vipType, name, price}]}}.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AppServer {
    private static final Map<String, Integer> VIP_DAYS = Map.of("1", 31, "2", 92, "3", 366);
    private final Gson gson = new Gson();
    private final Map<String, Map<String, Object>> accounts = new HashMap<>();
    private final Map<String, Map<String, String>> config = new HashMap<>();
    private final Map<String, List<Map<String, String>>> prices = new HashMap<>();
    private final HttpServer http;

    public AppServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/m/api/", this::handle);
        http.start();
    }

    /** The base URL to pass as system property app.baseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/m/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void putConfig(String key, String name, String value) {
        config.computeIfAbsent(key, k -> new LinkedHashMap<>()).put(name, value);
    }

    public synchronized void putPrice(String key, String vipType, String name, String price) {
        prices.computeIfAbsent(key, k -> new ArrayList<>()).add(Map.of("vipType", vipType, "name", name, "price", price));
    }

    public synchronized void load(String jsonFile) throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(jsonFile))) {
            Map<String, Map<String, Object>> all = gson.fromJson(in, new TypeToken<Map<String, Map<String, Object>>>() {}.getType());
            all.getOrDefault("config", Map.of()).forEach((key, m) -> ((Map<?, ?>) m).forEach((n, v) -> putConfig(key, (String) n, String.valueOf(v))));
            all.getOrDefault("prices", Map.of()).forEach((key, l) -> {
                for (Object o : (List<?>) l) {
                    Map<?, ?> p = (Map<?, ?>) o;
                    putPrice(key, (String) p.get("vipType"), (String) p.get("name"), String.valueOf(p.get("price")));
                }
            });
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : (body + "&" + (query == null ? "" : query)).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String call = ex.getRequestURI().getPath().substring("/m/api/".length());
        JsonObject answer;
        synchronized (this) {
            answer = answer(call, form);
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject answer(String call, Map<String, String> f) {
        String name = f.get("username");
        Map<String, Object> user = name == null ? null : accounts.get(name);
        switch (call) {
            case "doRegister":
                if (name == null || name.isEmpty() || f.get("pwd") == null) return reply(2, "账号或密码为空", null);
                if (user != null) return reply(1, "账号已存在", null);
                user = new LinkedHashMap<>();
                user.put("username", name);
                user.put("nickName", name);
                user.put("loginType", f.getOrDefault("loginType", "1"));
                user.put("isVip", 0);
                user.put("vipType", "");
                user.put("vipDay", "");
                user.put("pwd", f.get("pwd"));
                accounts.put(name, user);
                return reply(200, "注册成功", user);
            case "dologin":
                if (user == null || !user.get("pwd").equals(f.get("pwd"))) return reply(2, "账号或密码错误", null);
                return reply(200, "登录成功", user);
            case "updatePsw":
                if (user == null || !user.get("pwd").equals(f.get("oldPwd"))) return reply(2, "原密码错误", null);
                if (f.get("newPwd") == null || f.get("newPwd").isEmpty()) return reply(2, "新密码为空", null);
                user.put("pwd", f.get("newPwd"));
                return reply(200, "密码修改成功", user);
            case "delAccount":
                if (user == null || !user.get("pwd").equals(f.get("password"))) return reply(2, "账号或密码错误", null);
                accounts.remove(name);
                return reply(200, "账号已注销", null);
            case "updateVip":
                String type = f.get("vipType");
                if (user == null || type == null || !(type.equals("0") || VIP_DAYS.containsKey(type))) return reply(2, "参数错误", null);
                user.put("isVip", 1);
                user.put("vipType", type);
                user.put("vipDay", type.equals("0") ? "" : new SimpleDateFormat("yyyy-MM-dd")
                        .format(new Date(System.currentTimeMillis() + VIP_DAYS.get(type) * 86400000L)));
                return reply(200, "开通成功", user);
            case "queryVipPriceByKey":
                List<Map<String, String>> list = prices.get(f.get("key"));
                return list == null ? reply(2, "未找到价格", null) : reply(200, "", list);
            case "queryConfigByKey":
                Map<String, String> settings = config.get(f.get("key"));
                if (settings == null) return reply(2, "未找到配置", null);
                Map<String, String> obj = new LinkedHashMap<>(settings);
                JsonObject r = reply(200, "", obj);
                r.addProperty("closeAd", Integer.parseInt(obj.getOrDefault("closeAd", "-1")));
                r.addProperty("vacation", Integer.parseInt(obj.getOrDefault("vacation", "0")));
                return r;
            default:
                return null;
        }
    }

    private JsonObject reply(int code, String msg, Object obj) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        if (obj instanceof Map && ((Map<?, ?>) obj).containsKey("pwd")) {
            obj = new LinkedHashMap<>((Map<?, ?>) obj);
            ((Map<?, ?>) obj).remove("pwd");
        }
        if (obj != null) r.add("obj", gson.toJsonTree(obj));
        return r;
    }
}

// Stand-in for the Sytenix customer-service platform (which can't be had), on 127.0.0.1: the IM API (login, logout,
// log report), the chat API (token, session, settings, client info, uploads, downloads, events) and a TLS MQTT broker
// on 8883 (Moquette) that ACKs visitor messages and keeps them; send(...) is the agent side.
package com.sytenix.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class StandInServer {
    public static final String AGENT = "1001";
    private static final java.nio.charset.Charset UTF8 = StandardCharsets.UTF_8;

    private final long enterpriseId;
    private final String accessId, secret, appId, endpointId;
    private HttpServer http;
    private Server broker;
    private final Map<String, Visitor> visitors = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> agents = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    /** The enterprise's chat settings (GET /api/app/setting); a test may change them. */
    public final JSONObject settings = new JSONObject();
    /** Topics the IM login hands out for subscribing besides the visitor's own; a test may add some. */
    public final List<String> topics = new CopyOnWriteArrayList<>();
    /** SDK log reports received. */
    public final List<JSONObject> logs = new CopyOnWriteArrayList<>();

    static class Visitor {
        String visitorId, userId, token, deviceId, mqttPass;
        JSONObject session;
        final List<JSONObject> received = new CopyOnWriteArrayList<>(), history = new CopyOnWriteArrayList<>();
    }

    private StandInServer(long enterpriseId, String accessId, String secret) throws Exception {
        this.enterpriseId = enterpriseId;
        this.accessId = accessId;
        this.secret = secret;
        appId = "app" + enterpriseId;
        endpointId = "endpoint" + enterpriseId;
        agents.put(AGENT, new JSONObject().put("nickName", "客服" + AGENT).put("avatar", ""));
        settings.put("closeMessage", "会话已结束").put("noStatusTransfer", 0).put("appSettings", new JSONObject().put("fileSize", 20))
                .put("leaveMessage", new JSONObject().put("enabled", 1).put("msg", "请留言")
                        .put("field", new JSONArray().put(new JSONObject().put("name", "phone").put("must", 1).put("type", 1))));
    }

    /**
     * Starts the stand-in for one enterprise account: HTTP on 127.0.0.1 (port from sytenix.standin.port, else free),
     * MQTT over TLS on 127.0.0.1:8883. Sets sytenix.apiUrl, sytenix.onlineUrl, sytenix.trustStore(Password).
     */
    public static StandInServer start(long enterpriseId, String accessId, String secret) throws Exception {
        StandInServer s = new StandInServer(enterpriseId, accessId, secret);
        String pass = UUID.randomUUID().toString();
        File dir = Files.createTempDirectory("sytenix-standin").toFile();
        File keys = new File(dir, "broker.p12"), trust = new File(dir, "trust.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keyalg", "EC", "-groupname", "secp256r1", "-alias", "broker", "-dname", "CN=127.0.0.1",
                "-ext", "san=ip:127.0.0.1", "-validity", "30", "-storetype", "PKCS12", "-keystore", keys.getPath(),
                "-storepass", pass).redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore ks = KeyStore.getInstance("PKCS12"), ts = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) { ks.load(in, pass.toCharArray()); }
        ts.load(null, null);
        ts.setCertificateEntry("broker", ks.getCertificate("broker"));
        try (OutputStream out = new FileOutputStream(trust)) { ts.store(out, pass.toCharArray()); }

        Properties c = new Properties();
        c.put("host", "127.0.0.1");
        c.put("port", "disabled");
        c.put("websocket_port", "disabled");
        c.put("ssl_port", "8883");
        c.put("jks_path", keys.getPath());
        c.put("key_store_type", "pkcs12");
        c.put("key_store_password", pass);
        c.put("key_manager_password", pass);
        c.put("allow_anonymous", "false");
        c.put("persistence_enabled", "false");
        c.put("telemetry_enabled", "false");
        c.put("netty.mqtt.message_size", "1048576");
        for (int i = 0; i < 120; i++) { // another run on this machine may still hold 8883
            try (java.net.ServerSocket probe = new java.net.ServerSocket(8883, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
                break;
            } catch (IOException busy) {
                Thread.sleep(1000);
            }
        }
        s.broker = new Server();
        s.broker.startServer(new MemoryConfig(c), List.of(s.new Agent()), null, (clientId, user, pw) -> {
            Visitor v = s.byUser(user);
            return v != null && v.mqttPass != null && pw != null && v.mqttPass.equals(new String(pw, UTF8));
        }, null);

        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("sytenix.standin.port", 0)), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        String base = "http://127.0.0.1:" + s.http.getAddress().getPort();
        System.setProperty("sytenix.apiUrl", base + "/api/sdk/v1");
        System.setProperty("sytenix.onlineUrl", base);
        System.setProperty("sytenix.trustStore", trust.getPath());
        System.setProperty("sytenix.trustStorePassword", pass);
        return s;
    }

    public void stop() {
        http.stop(0);
        broker.stopServer();
    }

    // ---- agent side ----

    /**
     * Sends a message or event from the agent to the visitor as [MESSAGE ARRIVED]; keyValues are body fields,
     * a byte[] value is stored as a file (its key becomes fileKey). Returns the body sent.
     */
    public JSONObject send(String visitorId, String event, Object... keyValues) throws Exception {
        Visitor v = visitors.get(visitorId);
        JSONObject b = new JSONObject().put("event", event).put("sender", AGENT).put("senderType", 1)
                .put("visitorId", visitorId).put("createTime", System.currentTimeMillis())
                .put("messageUniqueId", UUID.randomUUID().toString());
        if (v.session != null) b.put("mainUniqueId", v.session.get("mainUniqueId"));
        if (event.equals("chatMessage")) b.put("messageType", 1);
        if (event.equals("chatClose")) b.put("closeType", 2).put("endMessage", settings.optString("closeMessage"));
        if (event.equals("chatInvestigation")) b.put("alreadyInvestigation", 0);
        if (event.equals("response")) b.put("code", 200);
        for (int i = 0; i < keyValues.length; i += 2)
            if (!(keyValues[i + 1] instanceof byte[])) b.put((String) keyValues[i], keyValues[i + 1]);
        for (int i = 0; i < keyValues.length; i += 2)
            if (keyValues[i + 1] instanceof byte[]) b.put("fileKey", store(b.optString("fileName"), (byte[]) keyValues[i + 1]));
        int status = Arrays.asList("robotBridge", "chatQueue", "chatBridge").indexOf(event);
        if (status >= 0 && v.session != null) v.session.put("status", 30 + 10 * status);
        if (event.equals("chatClose")) v.session = null;
        deliver(v, b);
        return b;
    }

    /** Tells the visitor's device it was signed in elsewhere. */
    public void kickOut(String visitorId) {
        publish(visitors.get(visitorId), "[KICK OUT]|[" + visitors.get(visitorId).deviceId + "]");
    }

    /** Drops the visitor's MQTT link, as a network loss does. */
    public void dropLink(String visitorId) {
        Visitor v = visitors.get(visitorId);
        broker.disconnectClient(v.userId + "_" + v.deviceId);
    }

    /** What the visitor sent: message and event bodies (MQTT), uploads and posted events, in order. */
    public List<JSONObject> received(String visitorId) {
        Visitor v = visitors.get(visitorId);
        return v == null ? new ArrayList<>() : v.received;
    }

    /** The visitor's open session, or null. */
    public JSONObject session(String visitorId) {
        Visitor v = visitors.get(visitorId);
        return v == null ? null : v.session;
    }

    public byte[] file(String fileKey) {
        return files.get(fileKey);
    }

    private String store(String name, byte[] bytes) {
        String key = UUID.randomUUID() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        files.put(key, bytes);
        return key;
    }

    private void deliver(Visitor v, JSONObject body) throws Exception {
        v.history.add(body);
        JSONObject m = new JSONObject().put("messageUUID", UUID.randomUUID().toString()).put("msgId", String.valueOf(ids.incrementAndGet()))
                .put("type", "text").put("content", new JSONObject().put("content", body.opt("content")).put("extra", body.toString()).toString())
                .put("senderId", endpointId).put("receiverId", v.userId).put("msgFrom", 1).put("status", 1)
                .put("sendTime", System.currentTimeMillis()).put("messageDirection", 2);
        publish(v, "[MESSAGE ARRIVED]|" + m);
    }

    private void publish(Visitor v, String payload) {
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic(v)).qos(MqttQoS.AT_LEAST_ONCE).retained(false)
                .payload(Unpooled.copiedBuffer(payload, UTF8)).build(), "standin");
    }

    private String topic(Visitor v) {
        return appId + "/user/" + v.userId;
    }

    private Visitor byUser(String userId) {
        for (Visitor v : visitors.values()) if (v.userId.equals(userId)) return v;
        return null;
    }

    /** Receives what visitors publish to the gateway topics. */
    class Agent extends AbstractInterceptHandler {
        @Override
        public String getID() {
            return "standin";
        }

        @Override
        public void onSessionLoopError(Throwable error) {
            error.printStackTrace();
        }

        @Override
        public void onPublish(InterceptPublishMessage msg) {
            String payload = msg.getPayload().toString(UTF8);
            msg.getPayload().release();
            Visitor v = byUser(msg.getUsername());
            if (v == null || !msg.getTopicName().startsWith(appId + "/gw/") || !payload.startsWith("[MESSAGE]|")) return;
            try {
                JSONObject m = new JSONObject(payload.substring(payload.indexOf('|', 10) + 1)).getJSONObject("message");
                JSONObject content = new JSONObject(m.optString("content", "{}"));
                JSONObject body = new JSONObject(content.optString("extra", "{}")).put("msgId", String.valueOf(ids.incrementAndGet()));
                v.received.add(body);
                v.history.add(body);
                publish(v, "[MESSAGE ACK]|" + m.optString("senderId") + "|" + m.optString("receiverId") + "|true|"
                        + m.optString("messageUUID") + "|" + body.get("msgId"));
                if ("chatClose".equals(body.optString("event")) && v.session != null) send(v.visitorId, "chatClose", "closeType", 1);
                if ("chatLeaveQueue".equals(body.optString("event")) && v.session != null) v.session.put("status", 30);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json";
        int code = 200;
        try {
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            byte[] in = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            JSONObject json = ct.startsWith("application/json") ? new JSONObject(new String(in, UTF8)) : null;
            Map<String, byte[]> parts = new HashMap<>();
            if (ct.startsWith("application/x-www-form-urlencoded")) p.putAll(form(new String(in, UTF8)));
            if (ct.startsWith("multipart/")) multipart(in, ct.substring(ct.indexOf("boundary=") + 9), p, parts);
            Object result = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), p, json, parts);
            if (result instanceof byte[]) {
                out = (byte[]) result;
                type = URLConnection.guessContentTypeFromName(p.get("fileName"));
            } else if (result == null) {
                code = 404;
                out = new JSONObject().put("status", 404).put("message", "not found").toString().getBytes(UTF8);
            } else out = result.toString().getBytes(UTF8);
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e).getBytes(UTF8);
        }
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object route(String method, String path, Map<String, String> p, JSONObject json, Map<String, byte[]> parts) throws Exception {
        if (path.endsWith("/user/login") || path.endsWith("/user/logout")) {
            Visitor v = byUser(p.get("userId"));
            if (v == null || v.token == null || !appId.equals(p.get("appId")) || !sha256(appId + v.userId + p.get("timestamp")
                    + p.get("nonce") + sha256(v.token)).equalsIgnoreCase(p.get("signature")))
                return new JSONObject().put("result", 401).put("description", "签名校验失败");
            if (path.endsWith("/user/logout")) {
                v.mqttPass = null;
                return new JSONObject().put("result", 0).put("description", "ok");
            }
            v.deviceId = p.get("deviceId");
            v.mqttPass = UUID.randomUUID().toString();
            return new JSONObject().put("result", 0).put("description", "ok").put("data", new JSONObject()
                    .put("subTopics", new JSONArray(topics).put(topic(v)))
                    .put("pubTopics", new JSONArray().put(appId + "/gw/0").put(appId + "/gw/1"))
                    .put("mqtt", new JSONObject().put("clientId", v.userId + "_" + v.deviceId).put("clientEndPoint", "127.0.0.1")
                            .put("username", v.userId).put("password", v.mqttPass)));
        }
        if (path.endsWith("/sdk/log/report")) {
            if (!sha256(p.get("reportTime") + "IM_SDK_LOG").equalsIgnoreCase(p.get("signature")))
                return new JSONObject().put("result", 401).put("description", "签名校验失败");
            logs.add(json);
            return new JSONObject().put("result", 0).put("description", "ok");
        }
        boolean download = method.equals("GET") && (path.equals("/api/app/message/file") || path.equals("/image/thumb")
                || path.equals("/bot_media") || path.equals("/api/kb/files/attachment"));
        if (download) return files.get(p.get("fileKey"));
        if (json != null) for (String k : new String[]{"enterpriseId", "accessId", "timestamp", "sign"})
            if (json.has(k)) p.put(k, String.valueOf(json.get(k)));
        if (!(String.valueOf(enterpriseId).equals(p.get("enterpriseId")) && accessId.equals(p.get("accessId"))
                && md5(enterpriseId + accessId + p.getOrDefault("timestamp", "") + secret).equalsIgnoreCase(p.get("sign"))))
            return new JSONObject().put("status", 401).put("message", "签名校验失败");
        Visitor v = visitors.get(p.getOrDefault("visitorId", json == null ? "" : json.optString("visitorId")));
        String main = p.getOrDefault("mainUniqueId", json == null ? "" : json.optString("mainUniqueId"));
        for (Visitor o : visitors.values()) if (v == null && o.session != null && o.session.optString("mainUniqueId").equals(main)) v = o;
        switch (path) {
            case "/api/app/visitor/access_token": {
                if (p.getOrDefault("visitorId", "").isEmpty()) return new JSONObject().put("status", 400).put("message", "visitorId");
                v = visitors.computeIfAbsent(p.get("visitorId"), k -> new Visitor());
                if (v.userId == null) {
                    v.visitorId = p.get("visitorId");
                    v.userId = "u" + ids.incrementAndGet();
                }
                v.token = UUID.randomUUID().toString();
                return ok(new JSONObject().put("accessToken", v.token).put("accountId", String.valueOf(enterpriseId))
                        .put("appId", appId).put("userId", v.userId).put("endpointId", endpointId));
            }
            case "/api/app/visitor/visitor_ready":
                if (v == null) return new JSONObject().put("status", 404).put("message", "visitor unknown");
                if (v.session == null) v.session = new JSONObject().put("mainUniqueId", UUID.randomUUID().toString())
                        .put("startTime", System.currentTimeMillis()).put("status", 30)
                        .put("enterpriseId", enterpriseId).put("visitorId", v.visitorId).put("visitor", json);
                return ok(v.session);
            case "/api/app/setting":
                return ok(settings);
            case "/api/app/client_info":
                return agents.containsKey(p.get("sender")) ? ok(agents.get(p.get("sender"))) : null;
            case "/api/app/chat_record/list": {
                if (v == null) return null;
                JSONArray a = new JSONArray();
                long last = Long.parseLong(p.getOrDefault("lastTime", "0"));
                for (JSONObject m : v.history) if (last <= 0 || m.optLong("createTime") < last) a.put(m);
                int limit = Integer.parseInt(p.getOrDefault("limit", "20"));
                JSONArray tail = new JSONArray();
                for (int i = Math.max(0, a.length() - limit); i < a.length(); i++) tail.put(a.get(i));
                return new JSONObject().put("status", 200).put("result", tail);
            }
        }
        if (!method.equals("POST") || v == null) return null;
        if (path.startsWith("/api/app/message/")) {
            String kind = path.substring(17), name = p.get("fileName");
            JSONObject b = new JSONObject().put("event", "chatMessage").put("messageType", Map.of("image", 2, "file", 3, "video", 4, "voice", 7).get(kind))
                    .put("fileName", name).put("fileKey", store(name, parts.get(name))).put("sender", v.visitorId).put("senderType", 2)
                    .put("visitorId", v.visitorId).put("createTime", System.currentTimeMillis()).put("msgId", String.valueOf(ids.incrementAndGet()));
            if (v.session != null) b.put("mainUniqueId", v.session.get("mainUniqueId"));
            v.received.add(b);
            v.history.add(b);
            return ok(new JSONObject().put("values", new JSONObject().put("createTime", b.get("createTime")).put("fileKey", b.get("fileKey"))
                    .put("fileName", name).put("messageType", b.get("messageType")).put("message", b.toString())
                    .put("sessionStatus", v.session == null ? 0 : v.session.getInt("status"))));
        }
        if (!path.startsWith("/api/app/chat_interact/") && !path.startsWith("/api/app/chat_record/")) return null;
        JSONObject event = new JSONObject(p).put("path", path);
        if (json != null) event.put("body", json);
        v.received.add(event);
        if (path.endsWith("/chat_interact/end") && v.session != null) send(v.visitorId, "chatClose", "closeType", 1);
        return ok(new JSONObject());
    }

    private static JSONObject ok(Object result) throws Exception {
        return new JSONObject().put("status", 200).put("result", result);
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), UTF8), URLDecoder.decode(kv.substring(i + 1), UTF8));
        }
        return m;
    }

    /** multipart/form-data: fields go to p, a file part is kept under its file name (also put as p.fileName). */
    private static void multipart(byte[] in, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        String all = new String(in, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary.replace("\"", ""))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String head = part.substring(0, end), data = part.substring(end + 4, part.length() - 2);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (file != null) {
                file = new String(file.getBytes(StandardCharsets.ISO_8859_1), UTF8);
                files.put(file, data.getBytes(StandardCharsets.ISO_8859_1));
                p.put("fileName", file);
            } else if (name != null) p.put(name, new String(data.getBytes(StandardCharsets.ISO_8859_1), UTF8));
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        return i < 0 ? null : head.substring(i + key.length() + 3, head.indexOf('"', i + key.length() + 3));
    }

    private static String md5(String s) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8)));
    }

    private static String sha256(String s) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(UTF8)));
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}

/*
 * Drives the customer-service SDK end to end under Robolectric against a local chat server from
 * StandInServer. It covers connecting with right and wrong secrets, visitor text, events and
 * uploads, agent text, image and file messages, session close, kick-out and reconnect flags, plus
 * low-level IM login, content parsing and upload bodies. Helpers turn the SDK's asynchronous
 * callbacks into plain values, and await() polls while running the main looper. Listener calls are
 * recorded by method name into got, which many assertions inspect.
 */
package com.sytenix.oslib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sytenix.oslib.listener.OnlineConnectResultCallback;
import com.sytenix.oslib.listener.OnlineConnectStatusListener;
import com.sytenix.oslib.listener.OnlineEventListener;
import com.sytenix.oslib.listener.SendResourceListener;
import com.sytenix.oslib.manager.OnlineMessageManager;
import com.sytenix.oslib.model.bean.ChatInvestigationSaveOption;
import com.sytenix.oslib.model.bean.OnlineSetting;
import com.sytenix.oslib.model.bean.ResourceInfo;
import com.sytenix.oslib.model.bean.SessionInfo;
import com.sytenix.oslib.model.form.FormBean;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.ChatAttachmentMessage;
import com.sytenix.oslib.model.message.content.ChatCloseMessage;
import com.sytenix.oslib.model.message.content.ChatLeaveMessage;
import com.sytenix.oslib.model.message.content.ChatLeaveQueueMessage;
import com.sytenix.oslib.model.message.content.ChatSubmitInquiryMessage;
import com.sytenix.oslib.model.message.content.ChatSubmitInvestigationMessage;
import com.sytenix.oslib.model.message.content.FileMessage;
import com.sytenix.oslib.model.message.content.ImageMessage;
import com.sytenix.oslib.model.message.content.TextMessage;
import com.sytenix.oslib.utils.ConnectHelper;
import com.sytenix.oslib.utils.HtmlUtil;
import com.sun.net.httpserver.HttpServer;
import com.sytenix.standin.StandInServer;
import com.sytenix.timclientlib.TIMClient;
import com.sytenix.timclientlib.callback.TConnectResultCallback;
import com.sytenix.timclientlib.callback.TResultCallback;
import com.sytenix.timclientlib.callback.TSendMessageCallback;
import com.sytenix.timclientlib.common.http.TCallBackUtil;
import com.sytenix.timclientlib.common.http.request.ProgressRequestBody;
import com.sytenix.timclientlib.listener.TIMDisconnectListener;
import com.sytenix.timclientlib.manager.TIMBaseManager;
import com.sytenix.timclientlib.manager.TIMMqttManager;
import com.sytenix.timclientlib.model.bean.TIMMessage;
import com.sytenix.timclientlib.model.message.PrivateMessage;
import com.sytenix.timclientlib.model.message.VideoMessage;
import com.sytenix.timclientlib.model.message.VoiceMessage;
import com.sytenix.timclientlib.model.options.TIMConnectOption;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's jobs through its own classes against the stand-in platform (stubs/com/sytenix/standin). */
@RunWith(RobolectricTestRunner.class)
public class OnlineServiceClientTest {
    /**
     * Must equal the secret the server is started with. connect() passes its argument to init(),
     * so the test expects any other value to fail.
     */
    private static final String SECRET = "s3cret";
    /**
     * Unique per test instance, so the server's per-visitor records (received, session) never mix
     * across tests; one test overwrites it before connecting.
     */
    private String visitor = "visitor" + System.nanoTime();
    /**
     * Shared record of callback names and error strings. It is copy-on-write because SDK callbacks
     * may add entries from other threads while the test thread polls it.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();
    /**
     * Extra HTTP servers created by answering(); stop() shuts each of them down with zero delay.
     */
    private final List<HttpServer> answering = new ArrayList<>();
    private StandInServer server;

    @Before
    public void start() throws Exception {
        // Enterprise id 42 and access id "acc" are the same values every init() call in this class
        // passes.
        server = StandInServer.start(42, "acc", SECRET);
    }

    @After
    public void stop() throws Exception {
        // Disconnects with no listener and idles, so looper work queued by the disconnect runs
        // before the server stops.
        OnlineServiceClient.disConnect(null);
        idle(300);
        server.stop();
        for (HttpServer http : answering) http.stop(0);
    }

    @Test
    public void connectsWithTheRightSecretOnlyAndSendsTextTheAgentReceives() throws Exception {
        // A wrong secret must end in onError, which connect() turns into a string starting with
        // "error". The status listener is added only afterwards, so got holds no events from the
        // failed attempt.
        assertTrue(connect("wrong").startsWith("error"));
        OnlineServiceClient.addOnlineConntectStatusListener(record(OnlineConnectStatusListener.class));
        assertEquals("ok", connect(SECRET));
        // Connecting through authentication must leave the IM manager's connect status true by the
        // time onSuccess has fired.
        assertTrue(TIMMqttManager.getInstance().isConnectStatus());
        assertTrue(got.contains("onConnected"));
        // Getting a session is required here, because its mainUniqueId must tag each sent chat
        // message.
        SessionInfo session = ready();

        sendAll(OnlineMessage.obtain(TextMessage.obtain("你好")));
        // received(visitor) holds the JSON bodies the server got from this visitor, in arrival
        // order; index 0 is the text just sent.
        JSONObject body = server.received(visitor).get(0);
        assertEquals("你好", body.getString("content"));
        assertEquals("chatMessage", body.getString("event"));
        assertEquals(session.getMainUniqueId(), body.getString("mainUniqueId"));
    }

    @Test
    public void connectingByUserIdOpensTheImLinkBeforeReportingSuccess() throws Exception {
        // false takes ConnectHelper.connect instead of authentication. Success must still be
        // reported only once the IM link is up.
        assertEquals("ok", connect(SECRET, false));
        assertTrue(TIMMqttManager.getInstance().isConnectStatus());
    }

    @Test
    public void leaveMessageTextAttachmentLinkAndArticleImagesKeepTheServerValues() throws Exception {
        // Only init() is called here, with no connect, because the checks below are parsing and
        // URL building.
        OnlineServiceClient.init(RuntimeEnvironment.getApplication(), "acc", SECRET, 42, null, null, false);
        OnlineSetting setting = OnlineSetting.fromJson(new JSONObject("{\"leaveMessage\":{\"enabled\":1,\"msg\":[\"请留言\",\"工作日回复\"]}}"));
        // A msg array is joined with newlines: its two entries give "请留言\n工作日回复".
        assertEquals("请留言\n工作日回复", setting.getLeaveMessage().getMsg());

        ChatAttachmentMessage attachment = new ChatAttachmentMessage(new JSONObject().put("fileKey", "k1.pdf").put("fileName", "Q&A 说明.pdf"));
        // A file name containing '&', a space and non-ASCII text must come back unchanged as the
        // fileName query parameter, so the URI has to encode it.
        assertEquals("Q&A 说明.pdf", HttpUrl.get(attachment.getUri()).queryParameter("fileName"));

        // Covers three cases. A root-relative img src gets Api.BASE_URL prefixed. An iframe src is
        // left alone. A single-quoted article/images src gets HtmlUtil.ARTICLE_IMAGE_PREF and is
        // rewritten with double quotes, with "/>" kept.
        String html = "<p><img src=\"/a.png\" alt=\"a\"></p><iframe src=\"/v.html\"></iframe><img src='article/images/b.png'/>";
        assertEquals("<p><img src=\"" + Api.BASE_URL + "/a.png\" alt=\"a\"></p><iframe src=\"/v.html\"></iframe><img src=\""
                + HtmlUtil.ARTICLE_IMAGE_PREF + "article/images/b.png\"/>", HtmlUtil.handleImageStr(html));
    }

    @Test
    public void agentTextImageAndFileArriveAsTheirContentClasses() throws Exception {
        connect(SECRET);
        ready();
        List<OnlineMessage> messages = new CopyOnWriteArrayList<>();
        // Registered after ready(), so the wait below counts the agent messages sent next.
        OnlineMessageManager.addOnlineMessageListener(messages::add);
        // These bytes are later compared byte for byte with what the image URI serves.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        server.send(visitor, "chatMessage", "content", "您好，请问有什么可以帮您");
        // By the type checks below, messageType 2 must become an ImageMessage and 3 a FileMessage;
        // the message without a messageType is text.
        server.send(visitor, "chatMessage", "messageType", 2, "fileName", "a.png", "file", png);
        server.send(visitor, "chatMessage", "messageType", 3, "fileName", "说明.pdf", "file", new byte[]{4, 5});
        // Arrival order is not asserted, so the checks below go by content class rather than by
        // index.
        await(() -> messages.size() == 3);

        List<Class<?>> types = new ArrayList<>();
        for (OnlineMessage m : messages) types.add(m.getOnlineContent().getClass());
        assertTrue(types.containsAll(Arrays.asList(TextMessage.class, ImageMessage.class, FileMessage.class)));
        for (OnlineMessage m : messages) {
            if (m.getOnlineContent() instanceof TextMessage)
                assertEquals("您好，请问有什么可以帮您", m.getOnlineContent().getContent());
            if (m.getOnlineContent() instanceof FileMessage)
                assertEquals("说明.pdf", ((FileMessage) m.getOnlineContent()).getFileName());
            if (m.getOnlineContent() instanceof ImageMessage) {
                String uri = ((ImageMessage) m.getOnlineContent()).getUri();
                // Downloads the image URI with a plain OkHttp client, so the server must serve
                // exactly the sent bytes there.
                assertArrayEquals(png, new OkHttpClient().newCall(new Request.Builder().url(uri).build()).execute().body().bytes());
            }
        }
    }

    @Test
    public void visitorImageVideoAndFileUploadsLandOnTheServer() throws Exception {
        connect(SECRET);
        ready();
        List<ResourceInfo> infos = new CopyOnWriteArrayList<>();
        SendResourceListener listener = new SendResourceListener() {
            public void onProgress(float progress, long total) {
            }

            public void onSuccess(ResourceInfo info) {
                infos.add(info);
            }

            public void onFailure(Exception e) {
                got.add("failure " + e);
            }
        };
        // Each file holds known text, so server.file(fileKey) can be compared with it after
        // upload.
        File dir = Files.createTempDirectory("upload").toFile();
        OnlineServiceClient.sendImageMessage(file(dir, "p.jpg", "image"), listener);
        OnlineServiceClient.sendVideoMessage(file(dir, "v.mp4", "video"), listener);
        OnlineServiceClient.sendFileMessage(file(dir, "d.txt", "file"), listener);
        // Stops waiting at the first failure, which then fails the emptiness check below and shows
        // the error text.
        await(() -> infos.size() == 3 || !got.isEmpty());

        assertEquals(Collections.emptyList(), got);
        // Expected messageType per upload in call order: image 2, video 4, file 3. Indexing by i
        // assumes onSuccess calls arrive in the order the sends were made.
        int[] types = {2, 4, 3};
        String[] contents = {"image", "video", "file"};
        for (int i = 0; i < 3; i++) {
            assertEquals(types[i], infos.get(i).getMessageType());
            assertEquals(contents[i], new String(server.file(infos.get(i).getFileKey())));
        }
        // Besides storing the file, each upload must leave exactly one chat body on the server,
        // three in all.
        assertEquals(3, server.received(visitor).size());
    }

    @Test
    public void eventsReachTheServerAsJsonAndServerCloseAndKickOutEndTheSession() throws Exception {
        // Status events are recorded from before connect, so onKickOut later lands in got.
        OnlineServiceClient.addOnlineConntectStatusListener(record(OnlineConnectStatusListener.class));
        connect(SECRET);
        // Event listener calls are recorded by method name; the chatClose wait below depends on a
        // method with that name.
        OnlineMessageManager.addOnlineEventListener(record(OnlineEventListener.class));
        ready();
        FormBean phone = new FormBean();
        phone.setName("phone");
        phone.setContent("13800000000");
        // The server's list is indexed in this same send order: leave queue, leave message,
        // investigation, inquiry, close.
        sendAll(OnlineMessage.obtain(ChatLeaveQueueMessage.obtain()),
                OnlineMessage.obtain(ChatLeaveMessage.obtain(Collections.singletonList(phone))),
                OnlineMessage.obtain(ChatSubmitInvestigationMessage.obtain(Collections.singletonList(
                        new ChatInvestigationSaveOption("服务态度", 5, Collections.singletonList("耐心"))), "很好", true)),
                OnlineMessage.obtain(ChatSubmitInquiryMessage.obtain(Collections.singletonMap("姓名", "张三"))),
                OnlineMessage.obtain(ChatCloseMessage.obtain()));

        List<JSONObject> received = server.received(visitor);
        assertEquals("chatLeaveQueue", received.get(0).getString("event"));
        // Form fields become payload entries keyed by the FormBean name.
        assertEquals("13800000000", received.get(1).getJSONObject("payloads").getString("phone"));
        JSONObject option = received.get(2).getJSONArray("options").getJSONObject(0);
        assertEquals(5, option.getInt("star"));
        assertEquals("耐心", option.getJSONArray("label").getString(0));
        // The solved flag true must be sent as the integer 1.
        assertEquals(1, received.get(2).getInt("solve"));
        assertEquals("张三", received.get(3).getJSONObject("payloads").getString("姓名"));
        assertEquals("chatClose", received.get(4).getString("event"));
        await(() -> got.contains("chatClose"));
        // Once the close event has arrived, the SDK must have dropped its current session.
        assertNull(OnlineServiceClient.getCurrentSessionInfo());

        // Kick-out must both call onKickOut and drop the MQTT link. A send afterwards must fail
        // through onError, which sendAll records as "send error".
        server.kickOut(visitor);
        await(() -> got.contains("onKickOut") && !TIMMqttManager.getInstance().isConnectStatus());
        sendAll(OnlineMessage.obtain(TextMessage.obtain("还在吗")));
        assertTrue(got.contains("send error"));
    }

    @Test
    public void visitorIdWithSpacesAndSignsConnects() throws Exception {
        // The id contains spaces, '&', '=', '+', '#' and non-ASCII text; connecting and getting a
        // session must still succeed.
        visitor = "访客 A&B=1+2#3";
        assertEquals("ok", connect(SECRET));
        ready();
    }

    @Test
    public void twoTopicsDeliverAndLogoutAfterALostLinkStaysOut() throws Exception {
        // Adds a second subscribe topic beside the visitor's own; an agent message must still
        // arrive with two topics in place.
        server.topics.add("app42/notice");
        assertEquals("ok", connect(SECRET));
        ready();
        List<OnlineMessage> messages = new CopyOnWriteArrayList<>();
        OnlineMessageManager.addOnlineMessageListener(messages::add);
        server.send(visitor, "chatMessage", "content", "在吗");
        await(() -> messages.size() == 1);

        // The link is cut without a logout, so the IM manager flags a pending reconnect.
        // disConnect must then clear that flag so the client stays out.
        server.dropLink(visitor);
        await(() -> TIMMqttManager.getInstance().isNeedToReconnect());
        OnlineServiceClient.disConnect(null);
        await(() -> !TIMMqttManager.getInstance().isNeedToReconnect());
    }

    @Test
    public void loginRetryAndOddImAnswersEndInTheCallback() throws Exception {
        // Calls TIMClient directly with a hand-built option, below the OnlineServiceClient layer.
        OnlineServiceClient.init(RuntimeEnvironment.getApplication(), "acc", SECRET, 42, null, null, false);
        TIMConnectOption option = new TIMConnectOption();
        option.setAppId("app42");
        option.setAccessToken("token");
        option.setUserId("u1");
        // Shared tail of the login answers: publish topics and an empty mqtt block, then closing
        // braces for data and the root object.
        String mqtt = "\"pubTopics\":[\"app42/gw/0\"],\"mqtt\":{}}}";
        // a failed first login is retried without MQTT, as asked
        apiUrl(answering("{\"result\":1,\"description\":\"busy\"}", "{\"result\":0,\"data\":{\"subTopics\":[\"t\"]," + mqtt));
        // The first answer carries result 1, so the client has to request again and take the
        // second answer. onSuccess receives the data JSON, which contains subTopics.
        assertTrue(login(option, false).contains("subTopics"));
        // an answer without subscribe topics
        apiUrl(answering("{\"result\":0,\"data\":{" + mqtt));
        // Without subTopics the login must end in onError, even though result is 0.
        assertTrue(login(option, true).startsWith("error"));
        // a logout answer that is no JSON
        apiUrl(answering("<html>Bad Gateway</html>"));
        // disconnect must still report onSuccess even though the answer cannot be parsed.
        TIMClient.disconnect(false, new TIMDisconnectListener() {
            public void onSuccess() {
                got.add("logout");
            }

            public void onFailure(Exception e) {
                got.add("logout failed");
            }
        });
        await(() -> got.contains("logout"));
    }

    @Test
    public void receivedContentTypesParseIntoTheirClasses() throws Exception {
        // content() wraps a type and a JSON string into a TIMMessage. The type picks the content
        // class, and the string is parsed into that class's fields.
        com.sytenix.timclientlib.model.message.ImageMessage image = (com.sytenix.timclientlib.model.message.ImageMessage)
                content("image", "{\"originImage\":\"http://127.0.0.1/a.png\",\"width\":4}");
        assertEquals("http://127.0.0.1/a.png", image.getOriginImage().toString());
        assertEquals(4, image.getWidth());
        assertEquals("悄悄话", ((PrivateMessage) content("private", "{\"type\":\"p\",\"content\":\"悄悄话\"}")).getContent());
        assertTrue(content("video", "{}") instanceof VideoMessage);
        assertTrue(content("voice", "{}") instanceof VoiceMessage);
    }

    @Test
    public void uploadBodyIsWrittenWholeEachTime() throws Exception {
        // The media type is null and the callback does nothing, because only the output of writeTo
        // is checked.
        ProgressRequestBody body = new ProgressRequestBody(RequestBody.create("abc", null), new TCallBackUtil.TCallBackJSONObject() {
            public void onFailure(Call call, Exception e) {
            }

            public void onResponse(JSONObject response) {
            }
        });
        for (int i = 0; i < 2; i++) { // OkHttp writes a body again on a retry or redirect
            // A fresh Buffer each pass: the second write must again yield all three bytes, not an
            // empty body.
            Buffer sink = new Buffer();
            body.writeTo(sink);
            assertEquals("abc", sink.readUtf8());
        }
    }

    private static Object content(String type, String content) throws Exception {
        return TIMMessage.fromJson(new JSONObject().put("type", type).put("content", content)).getContent();
    }

    /**
     * Changes the API address in the SDK's shared init option, so later IM HTTP calls in the same
     * test go to the given server.
     */
    private static void apiUrl(String url) {
        TIMBaseManager.getInstance().getInitOption().setApiUrl(url);
    }

    /**
     * Blocks until either callback fills the one-slot array. Errors become "error " plus the
     * description, so callers can test them with startsWith.
     */
    private String login(TIMConnectOption option, boolean mqtt) throws Exception {
        String[] result = new String[1];
        TIMClient.connect(option, mqtt, new TConnectResultCallback() {
            public void onSuccess(String data) {
                result[0] = data;
            }

            public void onError(int code, String desc) {
                result[0] = "error " + desc;
            }
        });
        await(() -> result[0] != null);
        return result[0];
    }

    /** An HTTP server on 127.0.0.1 giving these answers in turn (then the last one again); returns its address. */
    private String answering(String... answers) throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the returned URL.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger n = new AtomicInteger();
        http.createContext("/", ex -> {
            // The answer index is the request count capped at the last answer: with two answers,
            // requests one, two and three get answers 0, 1 and 1.
            byte[] b = answers[Math.min(n.getAndIncrement(), answers.length - 1)].getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, so non-ASCII answers
            // are sized correctly.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        http.start();
        answering.add(http);
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private String connect(String secret) throws Exception {
        return connect(secret, true);
    }

    /**
     * Re-initialises the SDK on each call with the given secret, then starts authentication or
     * connect with the fixed visitor name and phone. The result is "ok" or "error " plus the
     * message.
     */
    private String connect(String secret, boolean authentication) throws Exception {
        OnlineServiceClient.init(RuntimeEnvironment.getApplication(), "acc", secret, 42, null, null, false);
        String[] result = new String[1];
        OnlineConnectResultCallback callback = new OnlineConnectResultCallback() {
            public void onSuccess() {
                result[0] = "ok";
            }

            public void onError(int code, String msg) {
                result[0] = "error " + msg;
            }
        };
        if (authentication) ConnectHelper.getConnectHelper().authentication(visitor, "访客", null, "13800000000", new HashMap<>(), callback);
        else ConnectHelper.getConnectHelper().connect(visitor, "访客", null, "13800000000", new HashMap<>(), callback);
        await(() -> result[0] != null);
        return result[0];
    }

    private SessionInfo ready() throws Exception {
        List<SessionInfo> sessions = new ArrayList<>();
        OnlineServiceClient.visitorReady(new TResultCallback<SessionInfo>() {
            public void onSuccess(SessionInfo data) {
                sessions.add(data);
            }

            public void onError(int errorCode, String errorDesc) {
                got.add("ready error " + errorDesc);
            }
        });
        await(() -> !sessions.isEmpty());
        // Cross-checks the SDK's session against the server's record for the same visitor.
        assertEquals(server.session(visitor).getString("mainUniqueId"), sessions.get(0).getMainUniqueId());
        return sessions.get(0);
    }

    /**
     * Sends all messages back to back without waiting between them. The wait counts both kinds of
     * callback, so it also ends when sends fail.
     */
    private void sendAll(OnlineMessage... messages) throws Exception {
        List<String> done = new CopyOnWriteArrayList<>();
        for (OnlineMessage message : messages) {
            OnlineServiceClient.sendMessage(message, new TSendMessageCallback() {
                public void onSuccess(TIMMessage m) {
                    done.add("ok");
                }

                public void onError(TIMMessage m, int code, String desc) {
                    done.add("error");
                    got.add("send error");
                }

                public void onProgress(TIMMessage m, int position) {
                }
            });
        }
        await(() -> done.size() == messages.length);
    }

    @SuppressWarnings("unchecked")
    private <T> T record(Class<T> type) {
        // Each listener method appends its name to got and returns the boolean from that add.
        // equals is answered by identity instead, because the add alone would always return true.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type},
                (proxy, method, args) -> method.getName().equals("equals") ? proxy == args[0] : got.add(method.getName()));
    }

    private static String file(File dir, String name, String content) throws Exception {
        File file = new File(dir, name);
        // getBytes() uses the platform charset; the ASCII contents written here read back the same
        // either way.
        Files.write(file.toPath(), content.getBytes());
        return file.getPath();
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Polls for up to 20 seconds, running the main looper between checks so callbacks posted
        // there can run.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(20);
        }
    }

    private static void idle(long millis) throws Exception {
        // Idles both before and after sleeping: the first pass runs work already queued, the sleep
        // lets background threads post, and the second pass runs what they posted.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

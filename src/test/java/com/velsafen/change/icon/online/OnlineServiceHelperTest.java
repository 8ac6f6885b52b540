/*
 * Drives the online customer-service flow end to end under Robolectric against a local
 * StandInServer started with the helper's own enterprise id and access credentials. open()
 * connects through OnlineServiceHelper.connectOnline from a plain Activity, builds
 * OnlineServerActivity from the intent it starts, and records the visitor id that the server keys
 * received messages and sessions by. Tests read the chat through lines(), which gives the text of
 * each message row in order, and press function buttons by their label through click(). Results
 * appear only after queued work runs, so await() polls each condition while idling the main
 * looper, for at most 20 seconds; stop() disconnects the client and stops the server after every
 * test.
 */
package com.velsafen.change.icon.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.sytenix.oskit.fragment.SessionFragment;
import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.standin.StandInServer;
import com.velsafen.change.icon.R;
import com.velsafen.change.icon.loginAndVip.model.User;
import com.velsafen.change.icon.sytenix.ui.OnlineServerActivity;
import com.velsafen.change.icon.sytenix.ui.ServiceSessionFragment;
import com.velsafen.change.icon.util.UserManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The 在线客服 entry and chat screen against the stand-in platform (stubs/com/sytenix/standin). */
@RunWith(RobolectricTestRunner.class)
public class OnlineServiceHelperTest {
    /**
     * Created afresh in start(); the server-down test stops it itself and sets it to null so
     * stop() skips it.
     */
    private StandInServer server;
    /**
     * Already created, started and resumed, so connectOnline can start the chat from it; the chat
     * intent is then read from its started activities.
     */
    private Activity mine;
    /**
     * Set by open() from the client's current user; server.received and server.session are looked
     * up by this id.
     */
    private String visitor;

    @Before
    public void start() throws Exception {
        // The server gets the same enterprise id and access credentials the helper uses, so the
        // helper's client matches it.
        server = StandInServer.start(OnlineServiceHelper.ENTERPRISE_ID, OnlineServiceHelper.ACCESS_ID, OnlineServiceHelper.ACCESS_SECRET);
        OnlineServiceHelper.initSdk(RuntimeEnvironment.getApplication()); // as App.onCreate does
        mine = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() throws Exception {
        // The null argument and the 300 ms idle let queued disconnect work run before the server
        // is stopped.
        OnlineServiceClient.disConnect(null);
        idle(300);
        // Null only after the server-down test.
        if (server != null) server.stop();
    }

    @Test
    public void opensTheChatForTheLoggedInUserWhereTextGoesToTheAgentAndRepliesShow() throws Exception {
        // The saved username is expected to become the visitor id, as the assertion right after
        // open() checks.
        UserManager.getInstance().saveUser(new Gson().fromJson("{\"username\":\"13800000000\"}", User.class));
        OnlineServerActivity chat = open();
        assertEquals("13800000000", visitor);
        assertEquals("在线客服", ((QMUITopBarLayout) chat.findViewById(R.id.topBar)).getTopBar().getTitleView().getText().toString());
        assertTrue(chat.getSupportFragmentManager().findFragmentById(R.id.fl) instanceof ServiceSessionFragment);

        // Sending 你好 must reach the server exactly once and echo locally with the 我： prefix.
        EditText input = chat.findViewById(R.id.oskit_input);
        input.setText("你好");
        chat.findViewById(R.id.oskit_send).performClick();
        await(() -> server.received(visitor).size() == 1);
        assertEquals("你好", server.received(visitor).get(0).getString("content"));
        await(() -> lines(chat).contains("我：你好"));

        // A blank message is sent too, but the later counts show it adds no line and no server
        // message: still two lines and one received message.
        input.setText("  ");
        chat.findViewById(R.id.oskit_send).performClick();
        server.send(visitor, "chatMessage", "content", "您好，请问有什么可以帮您");
        await(() -> lines(chat).contains("客服：您好，请问有什么可以帮您"));
        assertEquals(2, lines(chat).size());
        assertEquals(1, server.received(visitor).size());

        // Expected lines in arrival order: text 0, then an image (messageType 2) and a file
        // (messageType 3), each shown as its type tag plus file name, then 1 to 10, then the robot
        // answer.
        List<String> sent = new ArrayList<>(Arrays.asList("客服：0", "客服：[图片] a.png", "客服：[文件] b.pdf"));
        server.send(visitor, "chatMessage", "content", "0");
        server.send(visitor, "chatMessage", "messageType", 2, "fileName", "a.png", "file", new byte[]{1});
        server.send(visitor, "chatMessage", "messageType", 3, "fileName", "b.pdf", "file", new byte[]{2});
        for (int i = 1; i <= 10; i++) {
            server.send(visitor, "chatMessage", "content", String.valueOf(i));
            sent.add("客服：" + i);
        }
        // senderType 4 gets the 机器人： prefix and the HTML is flattened: paragraph text keeps the
        // link text, img becomes [图片] on its own line, ul items get bullets, ol items are numbered
        // from 1, and video becomes [视频] with no newline before it.
        server.send(visitor, "chatMessage", "senderType", 4, "content",
                "<p>请看<a href=\"http://127.0.0.1/help\">帮助</a></p><img src=\"/a.png\"><ul><li>改图标</li><li>换壁纸</li></ul><ol><li>长按桌面</li><li>选择主题</li></ol><video src=\"/v.mp4\"></video>");
        sent.add("机器人：请看帮助\n[图片]\n• 改图标\n• 换壁纸\n1. 长按桌面\n2. 选择主题[视频]");
        // 16 = the 2 earlier lines + 14 here (3 + 10 + 1 robot answer).
        await(() -> lines(chat).size() == 16);
        assertEquals(sent, lines(chat).subList(2, 16));
        LinearLayout list = chat.findViewById(R.id.oskit_messages);
        // Index 15 is the last row, the robot answer.
        TextView robot = (TextView) list.getChildAt(15);
        Spanned answer = (Spanned) robot.getText();
        // The link text must keep a ClickableSpan whose click starts ACTION_VIEW with the href
        // unchanged.
        ClickableSpan[] links = answer.getSpans(0, answer.length(), ClickableSpan.class);
        assertEquals("帮助", answer.subSequence(answer.getSpanStart(links[0]), answer.getSpanEnd(links[0])).toString());
        links[0].onClick(robot);
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/help", view.getDataString());
    }

    @Test
    public void functionButtonsSendMediaTransferAndEndTheSession() throws Exception {
        OnlineServerActivity chat = open();
        File dir = Files.createTempDirectory("pick").toFile();
        // Each row: button label, expected picker MIME type, file name, expected server
        // messageType.
        String[][] picks = {{"图片", "image/*", "p.jpg", "2"}, {"视频", "video/*", "v.mp4", "4"}, {"文件", "*/*", "d.txt", "3"}};
        for (String[] pick : picks) {
            File file = new File(dir, pick[2]);
            // Each file holds its own name as content, so the upload can be compared to it byte
            // for byte below.
            Files.write(file.toPath(), pick[2].getBytes());
            click(chat, pick[0]);
            // The button must start a picker for a result; receiveResult then replays the user's
            // choice with RESULT_OK and the file Uri.
            ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
            assertEquals(pick[1], request.intent.getType());
            shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            await(() -> lines(chat).contains("我：[" + pick[0] + "] " + pick[2]));
        }
        // The three uploads are the first three received messages, in pick order, and each fileKey
        // must give back the picked bytes from the server.
        for (int i = 0; i < 3; i++) {
            JSONObject upload = server.received(visitor).get(i);
            assertEquals(Integer.parseInt(picks[i][3]), upload.getInt("messageType"));
            assertEquals(picks[i][2], new String(server.file(upload.getString("fileKey"))));
        }

        // 转人工 goes out as a plain text message, the fourth one received.
        click(chat, "转人工");
        await(() -> server.received(visitor).size() == 4);
        assertEquals("转人工", server.received(visitor).get(3).getString("content"));
        // A chatBridge event must add the 已接入人工客服 line and log the session's mainUniqueId under
        // the ---TIMSDK--- tag.
        server.send(visitor, "chatBridge");
        String mainUniqueId = server.session(visitor).getString("mainUniqueId");
        await(() -> lines(chat).contains("已接入人工客服"));
        await(() -> ShadowLog.getLogsForTag("---TIMSDK---").stream().anyMatch(l -> l.msg.equals("当前会话 mainUniqueId:" + mainUniqueId)));

        // Ending the session sends chatClose as the fifth message, shows the close line and clears
        // the session on both server and client.
        click(chat, "结束会话");
        await(() -> lines(chat).contains("会话已结束：会话已结束"));
        assertEquals("chatClose", server.received(visitor).get(4).getString("event"));
        assertNull(server.session(visitor));
        assertNull(OnlineServiceClient.getCurrentSessionInfo());
    }

    @Test
    public void aPictureNamedWithItsAlbumIsSentWhenPickedAcrossARecreatedChat() throws Exception {
        Robolectric.setupContentProvider(Picked.class, "picked");
        Uri picked = Uri.parse("content://picked/1");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("p".getBytes()));
        // Connects and sets visitor; the returned chat screen is not used here.
        open();
        // A separate FragmentActivity hosts a bare SessionFragment, which holds the function
        // buttons.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SessionFragment()).commitNow();
        click(host.get(), "图片");
        ShadowActivity.IntentForResult request = shadowOf(host.get()).getNextStartedActivityForResult();
        // The host is destroyed and rebuilt before the result arrives, so the rebuilt fragment
        // must handle the pick.
        FragmentActivity chat = host.recreate().get();
        shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The shown name keeps the album folder taken from the provider's row.
        await(() -> lines(chat).contains("我：[图片] 相册/p.jpg"));
        assertEquals(2, server.received(visitor).get(0).getInt("messageType"));
        assertEquals("p", new String(server.file(server.received(visitor).get(0).getString("fileKey"))));
    }

    /** A picker's provider that names the picked file with its album folder. */
    public static class Picked extends ContentProvider {
        /**
         * Ignores the uri and selection; the one-value row fits only a non-null projection with a
         * single column, since MatrixCursor rejects a row whose length differs from the column
         * count.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"相册/p.jpg"});
            return cursor;
        }

        /**
         * True reports the provider as loaded.
         */
        public boolean onCreate() {
            return true;
        }

        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * Writes are not supported: insert gives null, and delete and update report zero rows.
         */
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void withTheServerDownConnectingShowsTheErrorAndOpensNoChat() throws Exception {
        // With no server, connecting must fail.
        server.stop();
        server = null;
        OnlineServiceHelper.connectOnline(mine);
        // Waits for any toast, then requires it to start with 连接客服失败 and no activity to have been
        // started.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("连接客服失败"));
        assertNull(shadowOf(mine).getNextStartedActivity());
    }

    /**
     * Connects, waits for the chat intent, builds the chat from it, records the visitor id, then
     * waits for a client session whose mainUniqueId equals the server's.
     */
    private OnlineServerActivity open() throws Exception {
        // A one-element array lets the lambda keep the intent; getNextStartedActivity consumes it,
        // so the first non-null read must be stored.
        Intent[] started = new Intent[1];
        OnlineServiceHelper.connectOnline(mine);
        await(() -> (started[0] = shadowOf(mine).getNextStartedActivity()) != null);
        OnlineServerActivity chat = Robolectric.buildActivity(OnlineServerActivity.class, started[0]).setup().get();
        visitor = OnlineServiceClient.getCurrentUserInfo().getVisitorId();
        await(() -> OnlineServiceClient.getCurrentSessionInfo() != null);
        assertEquals(server.session(visitor).getString("mainUniqueId"), OnlineServiceClient.getCurrentSessionInfo().getMainUniqueId());
        return chat;
    }

    /**
     * Assumes every row in oskit_messages is a TextView and returns their texts in order, e.g.
     * 我：你好 then 客服：….
     */
    private static List<String> lines(Activity chat) {
        LinearLayout list = chat.findViewById(R.id.oskit_messages);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) lines.add(((TextView) list.getChildAt(i)).getText().toString());
        return lines;
    }

    /**
     * Clicks each button whose text equals label; with no match nothing happens, so a missing
     * button shows up only as a later await timeout.
     */
    private static void click(Activity chat, String label) {
        LinearLayout functions = chat.findViewById(R.id.oskit_functions);
        for (int i = 0; i < functions.getChildCount(); i++) {
            View button = functions.getChildAt(i);
            if (((Button) button).getText().toString().equals(label)) button.performClick();
        }
    }

    /**
     * Checks the condition before waiting, so it returns at once if it already holds; otherwise it
     * fails with timed out after 20,000 ms, idling about 20 ms per round.
     */
    private static void await(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(20);
        }
    }

    /**
     * Runs queued main-looper tasks, sleeps so background work can go on, then runs whatever that
     * work posted back.
     */
    private static void idle(long millis) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Runs the Mine tab and the login, register, user-center and VIP screens against a local
 * AppServer. Each test starts its own server, passes its address through the app.baseUrl system
 * property, and clears the property afterwards. Screens opened by a tap are fetched with Ui.next.
 * Alongside the UI, post calls the server API directly with OkHttp to seed accounts, change server
 * state behind a screen, and check results such as whether a password still logs in.
 */
package com.velsafen.change.icon.loginAndVip.ui;

import static com.velsafen.change.icon.Ui.clickText;
import static com.velsafen.change.icon.Ui.next;
import static com.velsafen.change.icon.Ui.texts;
import static com.velsafen.change.icon.Ui.tip;
import static com.velsafen.change.icon.Ui.type;
import static com.velsafen.change.icon.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.velsafen.change.icon.App;
import com.velsafen.change.icon.R;
import com.velsafen.change.icon.activity.AboutUsActivity;
import com.velsafen.change.icon.activity.HomThemActivity;
import com.velsafen.change.icon.activity.PrivacyActivity;
import com.velsafen.change.icon.adapter.MineAdapter;
import com.velsafen.change.icon.ad.AdHelper;
import com.velsafen.change.icon.util.PasswordEncryptor;
import com.velsafen.change.icon.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import rxhttp.wrapper.param.RxHttp;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    /**
     * A new server is created before each test, so accounts from one test are absent in the next.
     */
    private AppServer server;
    private MineFragment mine;

    @Before
    public void startServer() throws Exception {
        server = new AppServer();
        // The app reads its base URL from this property, so its requests reach the local server.
        System.setProperty("app.baseUrl", server.baseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("app.baseUrl");
        server.stop();
    }

    /**
     * Adds a fresh MineFragment to a new host and idles so its first render is done. The field is
     * replaced each time, so personal and rows read the newest fragment.
     */
    private MineFragment mine() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mine = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return mine;
    }

    private String personal() {
        return ((TextView) mine.requireView().findViewById(R.id.tv_personal)).getText().toString();
    }

    private RecyclerView rows() {
        return mine.requireView().findViewById(R.id.recycler_mine);
    }

    /**
     * Scrolling first gives the row a view holder. Without it, findViewHolderForAdapterPosition
     * returns null for a row off screen.
     */
    private void clickRow(int position) {
        rows().scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        rows().findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Fields are name and value pairs, so an odd count throws on the last name. For example,
     * post("dologin", "username", "bob", "pwd", x) posts the form username=bob&pwd=x to
     * api/dologin. The reply body is parsed as a JSON object.
     */
    private JsonObject post(String call, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(server.baseUrl() + "api/" + call).post(form.build()).build();
        return JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
    }

    /**
     * Returns the server's code field for a direct login. The tests treat 200 as accepted and 2 as
     * refused.
     */
    private int login(String name, String password) throws Exception {
        return post("dologin", "username", name, "pwd", PasswordEncryptor.encrypt(password)).get("code").getAsInt();
    }

    /** Logs in through the Mine tab's 登录/注册 and the login screen; returns the login screen. */
    private LoginActivity logIn(String name, String password) {
        // With nobody logged in, the personal text opens LoginActivity.
        mine.requireView().findViewById(R.id.tv_personal).performClick();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_account, name);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.tv_login).performClick();
        // Waits until the screen finishes or the tip shows an error. The caller tells which by
        // calling isFinishing.
        waitFor(() -> login.isFinishing() || tip().contains("错误"));
        return login;
    }

    @Test
    public void registerLogsInAndRefusesBadInputOrAnExistingAccount() {
        mine();
        assertEquals("登录/注册", personal());
        mine.requireView().findViewById(R.id.tv_personal).performClick();
        next(LoginActivity.class).findViewById(R.id.tv_register).performClick();
        RegisterActivity register = next(RegisterActivity.class);
        // Each row holds the password, the repeat and the expected tip. The rows cover an unticked
        // agreement box, a five-character password and a mismatch. After the first refusal the box
        // gets ticked, and the isSelected check keeps later passes from toggling it off.
        String[][] refused = {{"secret1", "secret1", "请阅读并同意隐私政策和用户协议"}, {"12345", "12345", "密码的长度不能少于6个字符"},
                {"secret1", "secret2", "密码不一致"}};
        for (String[] input : refused) {
            type(register, R.id.et_account, "alice01");
            type(register, R.id.et_password, input[0]);
            type(register, R.id.et_password1, input[1]);
            register.findViewById(R.id.qib_register).performClick();
            assertEquals(input[2], tip());
            if (!register.findViewById(R.id.qib_agree).isSelected()) {
                register.findViewById(R.id.qib_agree).performClick();
            }
        }
        // Only the repeat is retyped, because the last row left secret1 and secret2 in the fields.
        type(register, R.id.et_password1, "secret1");
        register.findViewById(R.id.qib_register).performClick();
        waitFor(register::isFinishing);
        assertEquals("alice01", personal());
        assertEquals("alice01", UserManager.getInstance().getCurUser().getUsername());

        // A second registration with the same account must show the existing-account tip and stay
        // open.
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(again, R.id.et_account, "alice01");
        type(again, R.id.et_password, "other12");
        type(again, R.id.et_password1, "other12");
        again.findViewById(R.id.qib_agree).performClick();
        again.findViewById(R.id.qib_register).performClick();
        waitFor(() -> tip().equals("账号已存在"));
        assertFalse(again.isFinishing());
    }

    @Test
    public void logInWithTheRightPasswordOnlyAndLogOut() throws Exception {
        // The account is created on the server before the tab opens, with loginType 1.
        post("doRegister", "username", "bob123", "pwd", PasswordEncryptor.encrypt("pass123"), "loginType", "1");
        mine();
        assertFalse(logIn("bob123", "wrong99").isFinishing());
        assertEquals("账号或密码错误", tip());
        assertEquals("登录/注册", personal());
        assertTrue(logIn("bob123", "pass123").isFinishing());
        assertEquals("bob123", personal());

        mine.requireView().findViewById(R.id.tv_personal).performClick();
        UserActivity user = next(UserActivity.class);
        user.findViewById(R.id.logout).performClick();
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("登录/注册", personal());
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void logInGoesOverHttpsByDefault() {
        // With no property set, the app uses its default base URL. The interceptor records each
        // request URL and then fails the call, so the scheme is read without any network traffic.
        System.clearProperty("app.baseUrl");
        List<HttpUrl> sent = new ArrayList<>();
        RxHttp.init(new OkHttpClient.Builder().addInterceptor(chain -> {
            sent.add(chain.request().url());
            throw new IOException("offline");
        }).build());
        mine();
        mine.requireView().findViewById(R.id.tv_personal).performClick();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_account, "erin12");
        type(login, R.id.et_password, "pass123");
        login.findViewById(R.id.tv_login).performClick();
        waitFor(() -> tip().equals("网络异常，请重试！"));
        assertEquals("https", sent.get(0).scheme());
    }

    @Test
    public void userCenterChangesPasswordAndDeletesTheAccount() throws Exception {
        post("doRegister", "username", "carol1", "pwd", PasswordEncryptor.encrypt("first11"), "loginType", "1");
        mine();
        logIn("carol1", "first11");
        mine.requireView().findViewById(R.id.tv_personal).performClick();
        UserActivity user = next(UserActivity.class);
        assertEquals("carol1", ((TextView) user.findViewById(R.id.username)).getText().toString());
        // A new account is not a VIP: zero days, the renew button visible, and the not-open state
        // text.
        assertEquals("0", ((TextView) user.findViewById(R.id.vipAvailableDays)).getText().toString());
        assertEquals(View.VISIBLE, user.findViewById(R.id.continueVip).getVisibility());
        assertEquals("用户中心", ((QMUITopBarLayout) user.findViewById(R.id.topbar)).getTopBar().getTitleView().getText().toString());
        assertEquals("未开通", ((TextView) user.findViewById(R.id.vipState)).getText().toString());

        user.findViewById(R.id.changePassword).performClick();
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        // Each row holds the old password, the new one, the repeat and the expected tip. All four
        // are refused on the screen.
        String[][] refused = {{"", "second2", "second2", "请输入原密码"}, {"first11", "", "", "请输入新密码"},
                {"first11", "12345", "12345", "密码的长度不能少于6个字符"}, {"first11", "second2", "second3", "密码不一致"}};
        for (String[] input : refused) {
            type(change, R.id.et_password, input[0]);
            type(change, R.id.et_password1, input[1]);
            type(change, R.id.et_password2, input[2]);
            change.findViewById(R.id.qib_confirm).performClick();
            assertEquals(input[3], tip());
        }
        // The base URL is pointed at an address where the request fails, to see the network error
        // tip. It is then restored, and the form is retyped for the real change.
        System.setProperty("app.baseUrl", "http://127.0.0.1:9/");
        type(change, R.id.et_password2, "second2");
        change.findViewById(R.id.qib_confirm).performClick();
        waitFor(() -> tip().equals("网络异常，请重试！"));
        System.setProperty("app.baseUrl", server.baseUrl());
        type(change, R.id.et_password, "first11");
        type(change, R.id.et_password1, "second2");
        type(change, R.id.et_password2, "second2");
        change.findViewById(R.id.qib_confirm).performClick();
        waitFor(change::isFinishing);
        // The server must accept the new password with 200 and refuse the old one with 2.
        assertEquals(200, login("carol1", "second2"));
        assertEquals(2, login("carol1", "first11"));

        // Changing the password on the server to a value the screen does not hold makes deletion
        // fail. Restoring it lets the second attempt succeed.
        post("updatePsw", "username", "carol1", "oldPwd", PasswordEncryptor.encrypt("second2"), "newPwd", "other");
        user.findViewById(R.id.cancelAccount).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "注销");
        waitFor(() -> tip().equals("注销失败，请重试！"));
        post("updatePsw", "username", "carol1", "oldPwd", "other", "newPwd", PasswordEncryptor.encrypt("second2"));
        user.findViewById(R.id.cancelAccount).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "注销");
        waitFor(user::isFinishing);
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertEquals("登录/注册", personal());
        // Once deleted, the account no longer logs in.
        assertEquals(2, login("carol1", "second2"));
    }

    @Test
    public void vipCenterListsPricesAndAPurchaseStaysUnpaid() throws Exception {
        // Prices are keyed by the package name, and two products are seeded.
        String key = RuntimeEnvironment.getApplication().getPackageName();
        server.putPrice(key, "1", "月度会员", "9.9");
        server.putPrice(key, "3", "年度会员", "68");
        post("doRegister", "username", "dave12", "pwd", PasswordEncryptor.encrypt("pass123"), "loginType", "1");
        mine();
        logIn("dave12", "pass123");
        mine.requireView().findViewById(R.id.iv_vip).performClick();
        VipActivity vip = next(VipActivity.class);
        LinearLayout prices = vip.findViewById(R.id.ll_prices);
        waitFor(() -> prices.getChildCount() == 2);
        // Each price row shows the name, two spaces, the currency sign and the amount, in seeding
        // order.
        assertEquals("[月度会员  ￥9.9, 年度会员  ￥68]", texts(prices).toString());
        // Tapping a price starts a purchase that ends unpaid. The screen stays open, and neither
        // the app nor the server marks the user as a VIP.
        prices.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付未完成", tip());
        assertFalse(vip.isFinishing());
        assertFalse(UserManager.getInstance().isVip());
        assertEquals(0, post("dologin", "username", "dave12", "pwd", PasswordEncryptor.encrypt("pass123"))
                .getAsJsonObject("obj").get("isVip").getAsInt());

        // The VIP type is set to 0 on the server. After a fresh login, the user center's VIP
        // fields change and the renew button is hidden.
        post("updateVip", "username", "dave12", "vipType", "0");
        UserManager.getInstance().logout();
        logIn("dave12", "pass123");
        mine.requireView().findViewById(R.id.tv_personal).performClick();
        UserActivity user = next(UserActivity.class);
        assertEquals("永久会员", ((TextView) user.findViewById(R.id.vipType)).getText().toString());
        assertEquals("已开通", ((TextView) user.findViewById(R.id.vipState)).getText().toString());
        assertEquals("永久", ((TextView) user.findViewById(R.id.vipAvailableDays)).getText().toString());
        assertEquals(View.GONE, user.findViewById(R.id.continueVip).getVisibility());
    }

    @Test
    public void rowsOpenThemesUserCenterAboutAndTheTwoTexts() {
        mine();
        // Only the first four titles are compared. Row 3 is never tapped, and there are six rows
        // in all.
        assertEquals("[我的主题, 个人中心, 关于我们, 在线客服]", texts(rows()).subList(0, 4).toString());
        clickRow(0);
        next(HomThemActivity.class);
        clickRow(1);
        next(LoginActivity.class);
        clickRow(2);
        next(AboutUsActivity.class);
        clickRow(4);
        // Rows 4 and 5 both open PrivacyActivity with different texts. Each regex checks the
        // title, a body starting with the same heading, and a section inside it; (?s) lets .* span
        // line breaks.
        assertTrue(texts(next(PrivacyActivity.class).getWindow().getDecorView()).toString().matches("(?s)\\[隐私政策, 隐私政策\n.*我们收集的信息.*]"));
        clickRow(5);
        assertTrue(texts(next(PrivacyActivity.class).getWindow().getDecorView()).toString().matches("(?s)\\[用户协议, 用户协议\n.*服务内容.*]"));
        assertEquals(6, rows().getAdapter().getItemCount());
    }

    /** The app as built for the vivo channel. */
    public static class VivoApp extends App {
        /**
         * Built once on first use. The wrapper answers the channel string with a fixed value and
         * passes every other id to the base resources.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources base = super.getResources();
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.channel ? "vivo" : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }

    @Test
    @Config(application = VivoApp.class)
    public void personalisedAdsRowSwitchesAndKeepsItsState() {
        mine();
        MineAdapter adapter = (MineAdapter) rows().getAdapter();
        // With that channel, the list gains a seventh row whose icon toggles between the open and
        // closed mipmaps.
        assertEquals(R.mipmap.icon_set_notice_open, (int) adapter.getItem(6));
        clickRow(6);
        assertEquals(R.mipmap.icon_set_notice_close, (int) adapter.getItem(6));
        // Idling lets the row rebind so that its text shows the new state.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[个性化推荐：已关闭]", texts(rows().findViewHolderForAdapterPosition(6).itemView).toString());
        assertEquals("个性化推荐已关闭", ShadowToast.getTextOfLatestToast());
        assertFalse(AdHelper.isAdNoticeOpen());
        // A new fragment must read the closed state back, so the setting outlives the adapter.
        mine();
        assertEquals(R.mipmap.icon_set_notice_close, (int) ((MineAdapter) rows().getAdapter()).getItem(6));
    }
}

/*
 * Walks the app from its launcher activity to MainActivity under Robolectric, building each screen
 * from the intent the previous one started. It then selects each main tab in turn and prints the
 * texts of the page shown. startServers loads the AppServer settings, publishes its base URL as
 * app.baseUrl and starts a chat server with the helper's enterprise and access values; stopServers
 * stops both.
 */
package com.velsafen.change.icon;

import static com.velsafen.change.icon.Ui.texts;
import static com.velsafen.change.icon.Ui.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.sytenix.standin.StandInServer;
import com.velsafen.change.icon.activity.MainActivity;
import com.velsafen.change.icon.online.OnlineServiceHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppServer;

/**
 * The README's start command (not part of the test suite): with the stand-in servers running on this machine,
 * launches the app as Android does and follows it to the main screen and through its tabs, printing each
 * screen's activity and visible texts. Settings: system property app.settings (a JSON file, see AppServer).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static AppServer server;
    private static StandInServer chat;

    @BeforeClass
    public static void startServers() throws Exception {
        server = new AppServer();
        server.load(System.getProperty("app.settings", "src/test/resources/start-settings.json"));
        // Set as a system property before any activity is built.
        System.setProperty("app.baseUrl", server.baseUrl());
        chat = StandInServer.start(OnlineServiceHelper.ENTERPRISE_ID, OnlineServiceHelper.ACCESS_ID, OnlineServiceHelper.ACCESS_SECRET);
    }

    @AfterClass
    public static void stopServers() {
        chat.stop();
        server.stop();
    }

    private static void print(String screen, Activity activity) {
        System.out.println(screen + ": " + texts(activity.getWindow().getDecorView()));
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // The loop ends on reaching MainActivity, or when a screen finishes without starting
        // another activity and the intent is null.
        while (intent != null && !(screen instanceof MainActivity)) {
            // The activity class comes from the intent's component name, and setup() drives it
            // through create, start and resume.
            Activity current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            print(current.getClass().getSimpleName(), current);
            // Waits until the screen finishes itself or is MainActivity; on timeout waitFor fails
            // with the newest dialog's texts.
            waitFor(() -> current.isFinishing() || current instanceof MainActivity);
            screen = current;
            // Takes the next activity the app asked to start, or null if there is none.
            intent = shadowOf(app).getNextStartedActivity();
        }
        QMUITabSegment tabs = screen.findViewById(R.id.tab_segment);
        QMUIViewPager pager = screen.findViewById(R.id.pager);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.selectTab(i);
            // A condition that is already true still runs the main looper once for 20 ms, which
            // lets the tab change take effect.
            waitFor(() -> true);
            // The page is fetched from the adapter at the pager's current index. requireView
            // throws if that fragment has no view.
            Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
            System.out.println("MainActivity, tab " + tabs.getTab(i).getText() + ": " + texts(page.requireView()));
        }
    }
}

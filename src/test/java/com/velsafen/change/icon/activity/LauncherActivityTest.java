/*
 * Runs LauncherActivity against a local AppServer, whose base URL is set in the app.baseUrl system
 * property, and checks where the launch leads for different server config values.
 * launchReachesMain builds the launcher, waits for it to finish, and expects MainActivity to be
 * the next activity the application started. The before and after hooks set and clear the
 * property, reset AppConfig.adClosed and stop the server, so each test starts from its own config.
 */
package com.velsafen.change.icon.activity;

import static com.velsafen.change.icon.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.velsafen.change.icon.ad.AdActivity;
import com.velsafen.change.icon.ad.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import rxhttp.wrapper.param.RxHttp;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    /**
     * shadowOf(app) records the activities started during the test, which launchReachesMain reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppServer();
        System.setProperty("app.baseUrl", server.baseUrl());
        AppConfig.adClosed = false;
    }

    @After
    public void stopServer() {
        System.clearProperty("app.baseUrl");
        server.stop();
    }

    private void launchReachesMain() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitFor(launcher::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void versionUnderReviewKeepsAdsClosedAndGoesStraightOn() {
        // With status 1 and huawei 1.7, the launcher marks ads closed and still goes on to
        // MainActivity.
        server.putConfig(app.getPackageName(), "status", "1");
        server.putConfig(app.getPackageName(), "huawei", "1.7");
        launchReachesMain();
        assertTrue(AppConfig.adClosed);
    }

    @Test
    public void otherSettingsRunTheSplashAdStandInAndGoOnWithoutAnAd() {
        // Changing huawei to 1.6 and adding vacation 2 leaves ads open, initializes TTAdSdk and
        // sets the ad interval to 30 seconds.
        server.putConfig(app.getPackageName(), "status", "1");
        server.putConfig(app.getPackageName(), "huawei", "1.6");
        server.putConfig(app.getPackageName(), "vacation", "2");
        launchReachesMain();
        assertFalse(AppConfig.adClosed);
        assertTrue(TTAdSdk.isInitSuccess());
        assertEquals(30 * 1000, AdActivity.adIntervalMillis);
    }

    @Test
    public void serverStoppedTriesThreeTimesThenOpensMain() {
        // The server is stopped before launch. A fresh RxHttp client counts each request in its
        // interceptor, and exactly three are expected before the launcher opens MainActivity
        // anyway.
        server.stop();
        AtomicInteger calls = new AtomicInteger();
        RxHttp.init(new OkHttpClient.Builder().addInterceptor(chain -> {
            calls.incrementAndGet();
            return chain.proceed(chain.request());
        }).build());
        launchReachesMain();
        assertEquals(3, calls.get());
    }

    @Test
    public void launchBroughtToFrontJustFinishes() {
        // With FLAG_ACTIVITY_BROUGHT_TO_FRONT, the launcher finishes during setup and starts no
        // other activity.
        Intent intent = new Intent(app, LauncherActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        assertTrue(Robolectric.buildActivity(LauncherActivity.class, intent).setup().get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

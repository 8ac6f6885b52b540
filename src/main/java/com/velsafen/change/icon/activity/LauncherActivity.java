/*
 * Splash screen that fetches a remote configuration, decides from it whether ads are off and what
 * ad interval to use, and then either shows a splash ad or goes straight to MainActivity. init
 * picks one of two config requests. Both requests retry on error and then call scheduleLaunch,
 * which waits 500 ms before running checkAdAndLaunch. When ads are on, that step starts analytics
 * and the ad SDK, and loadSplashAd opens MainActivity on failure or when the ad closes. Results go
 * into static fields of AppConfig and AdActivity, which other screens read later.
 */
package com.velsafen.change.icon.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.velsafen.change.icon.R;
import com.velsafen.change.icon.ad.AdActivity;
import com.velsafen.change.icon.ad.AdHelper;
import com.velsafen.change.icon.ad.AppConfig;
import com.velsafen.change.icon.ad.ScreenUtils;
import com.velsafen.change.icon.base.BaseActivity;
import com.velsafen.change.icon.loginAndVip.model.AdConfigModel;
import com.velsafen.change.icon.util.UserManager;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import io.reactivex.rxjava3.observers.DisposableObserver;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class LauncherActivity extends BaseActivity {

    /**
     * Filled in by LauncherActivity_ViewBinding. It holds the splash ad view and is only made
     * visible once an ad has rendered.
     */
    @BindView(R.id.splash_container)
    @SuppressLint("NonConstantResourceId")
    FrameLayout mSplashContainer;

    /**
     * Counts config attempts and is shared by both loaders. Starting at 1, an error at count 1 or
     * 2 sends another request, so at most three requests are made before launch goes ahead anyway.
     */
    private int retryCount = 1;

    /**
     * Finishing here means Back from MainActivity does not return to the splash. This is called on
     * the ads-off and ad-failure paths and when the splash ad closes.
     */
    private void launchMain() {
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }

    /**
     * Queries the config stored under this app's key. RxLife.toMain binds the observer to this
     * activity's lifecycle.
     */
    private void loadAdConfig() {
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", AppConfig.getAppKey());
        request.asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new DisposableObserver<AdConfigModel>() {
                    @Override
                    public void onNext(AdConfigModel adConfigModel) {
                        // A non-200 code or a missing obj map falls back to the closeAd flag
                        // alone. A value of 1 turns ads off, and any other value leaves them on.
                        if (adConfigModel.getCode() == 200) {
                            Map<String, String> objMap = adConfigModel.getObj();
                            if (objMap != null) {
                                String status = objMap.get("status");
                                // When status is "0", a "1.7" entry (case ignored) under this
                                // build's channel name turns ads off. If the entry is anything
                                // else, the channel rules below decide.
                                if ("0".equals(status) && "1.7".equalsIgnoreCase(objMap.get(LauncherActivity.this.getString(R.string.channel)))) {
                                    AppConfig.adClosed = true;
                                } else {
                                    String channel = LauncherActivity.this.getString(R.string.channel);
                                    // Only for the huawei and vivo channels does a closeAd other
                                    // than -1 override the per-channel entry. For example, channel
                                    // vivo with closeAd 0 gives adClosed false even if the entry
                                    // is "1.7".
                                    if (adConfigModel.getCloseAd() != -1 && ("huawei".equals(channel) || "vivo".equals(channel))) {
                                        AppConfig.adClosed = adConfigModel.getCloseAd() == 1;
                                    } else {
                                        // Example: channel xiaomi with map entry "1.7" gives
                                        // adClosed true, and any other entry or a missing one
                                        // gives false.
                                        AppConfig.adClosed = "1.7".equalsIgnoreCase(objMap.get(LauncherActivity.this.getString(R.string.channel)));
                                    }
                                }
                                // vacation picks the interval: 0 gives 120000 ms, 1 gives 60000 ms
                                // and 2 gives 30000 ms. Any other value keeps the current
                                // interval. Status "0" forces 120000 ms and resets vacation to 0,
                                // whatever the server sent.
                                AppConfig.vacation = adConfigModel.getVacation();
                                if ("0".equals(status)) {
                                    AdActivity.adIntervalMillis = 1000 * 60 * 2;
                                    AppConfig.vacation = 0;
                                } else {
                                    if (AppConfig.vacation == 0) {
                                        AdActivity.adIntervalMillis = 1000 * 60 * 2;
                                    } else if (AppConfig.vacation == 1) {
                                        AdActivity.adIntervalMillis = 1000 * 60;
                                    } else if (AppConfig.vacation == 2) {
                                        AdActivity.adIntervalMillis = 1000 * 30;
                                    }
                                }
                            } else {
                                AppConfig.adClosed = adConfigModel.getCloseAd() == 1;
                            }
                        } else {
                            AppConfig.adClosed = adConfigModel.getCloseAd() == 1;
                        }
                        // Every delivered response leads to launch, whichever branch set the
                        // flags.
                        scheduleLaunch();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the third failure no server config has been applied, so adClosed
                        // keeps its current value unless scheduleLaunch overrides it.
                        if (retryCount > 2) {
                            scheduleLaunch();
                        } else {
                            retryCount++;
                            loadAdConfig();
                        }
                    }
                });
    }

    /**
     * Starts Umeng analytics with this build's channel and automatic page tracking. It only runs
     * when ads are enabled.
     */
    private void initUmeng() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * Runs after config is handled. With ads off it goes straight to MainActivity; otherwise it
     * starts the ad SDK if needed, then loads a splash ad.
     */
    private void checkAdAndLaunch() {
        if (!AppConfig.adClosed) {
            initUmeng();
            Log.i("广告TAG", "开始初始化");
            if (TTAdSdk.isInitSuccess()) {
                Log.i("广告TAG", "初始化成功1");
                loadSplashAd();
            } else {
                // A failed SDK start sets adClosed, so screens that read the flag later skip ads
                // as well.
                AdHelper.init(new TTAdSdk.InitCallback() {
                    @Override
                    public void fail(int i, String s) {
                        Log.i("广告TAG", "初始化失败");
                        AppConfig.adClosed = true;
                        launchMain();
                    }

                    @Override
                    public void success() {
                        Log.i("广告TAG", "初始化成功");
                        loadSplashAd();
                    }
                });
            }
        } else {
            launchMain();
        }
    }

    /**
     * Builds an ad slot sized from ScreenUtils: an express size plus the full screen width and
     * height for images. It passes 3000 to the SDK as the load time limit in milliseconds.
     */
    private void loadSplashAd() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int width = ScreenUtils.getScreenWidth(this);
        int height = ScreenUtils.getScreenHeight(this);
        float expressViewWidth = ScreenUtils.getExpressWidth(this);
        float expressViewHeight = ScreenUtils.getExpressHeight(this, height);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.getAdCodeId())
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(width, height)
                .build();

        TTAdNative mTTAdNative = AdHelper.getAdManager().createAdNative(this);
        // A load or render failure sends the user straight to the main screen. A successful render
        // shows the ad and then waits for the close callback.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess() {

            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                launchMain();
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                launchMain();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                if (csjSplashAd == null) {
                    return;
                }
                // The container stays hidden until an ad has actually rendered into it.
                mSplashContainer.setVisibility(View.VISIBLE);
                //把SplashView添加到容器中
                csjSplashAd.showSplashView(mSplashContainer);
                //设置SplashView的交互监听器
                csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    // Any close type leads to the main screen, because the int argument is not
                    // examined.
                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                        launchMain();
                    }
                });
            }
        },3000);
    }

    /**
     * Used when the app key is "1" or no ad code id is set. It queries a fixed key and stores
     * appName and the huawei, vivo, xiaomi and oppo values in AppConfig. It then applies the same
     * rules as loadAdConfig, except that status "0" does not close ads on its own.
     */
    private void loadAppConfigForChannel() {
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", "com.velsafen.change.icon");
        request.asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new DisposableObserver<AdConfigModel>() {
                    @Override
                    public void onNext(AdConfigModel adConfigModel) {
                        if (adConfigModel.getCode() == 200) {
                            Map<String, String> objMap = adConfigModel.getObj();
                            if (objMap != null) {
                                AppConfig.setAppName(objMap.get("appName"));
                                AppConfig.setHuawei(objMap.get("huawei"));
                                AppConfig.setVivo(objMap.get("vivo"));
                                AppConfig.setXiaomi(objMap.get("xiaomi"));
                                AppConfig.setOppo(objMap.get("oppo"));
                                String channel = LauncherActivity.this.getString(R.string.channel);
                                if (adConfigModel.getCloseAd() != -1 && ("huawei".equals(channel) || "vivo".equals(channel))) {
                                    AppConfig.adClosed = adConfigModel.getCloseAd() == 1;
                                } else {
                                    AppConfig.adClosed = "1.7".equalsIgnoreCase(objMap.get(LauncherActivity.this.getString(R.string.channel)));
                                }
                                AppConfig.vacation = adConfigModel.getVacation();
                                if ("0".equals(objMap.get("status"))) {
                                    AdActivity.adIntervalMillis = 1000 * 60 * 2;
                                    AppConfig.vacation = 0;
                                } else {
                                    if (AppConfig.vacation == 0) {
                                        AdActivity.adIntervalMillis = 1000 * 60 * 2;
                                    } else if (AppConfig.vacation == 1) {
                                        AdActivity.adIntervalMillis = 1000 * 60;
                                    } else if (AppConfig.vacation == 2) {
                                        AdActivity.adIntervalMillis = 1000 * 30;
                                    }
                                }
                            } else {
                                AppConfig.adClosed = adConfigModel.getCloseAd() == 1;
                            }
                        } else {
                            AppConfig.adClosed = adConfigModel.getCloseAd() == 1;
                        }
                        scheduleLaunch();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shares retryCount with loadAdConfig, so the same limit of three requests
                        // applies.
                        if (retryCount > 2) {
                            scheduleLaunch();
                        } else {
                            retryCount++;
                            loadAppConfigForChannel();
                        }
                    }
                });
    }

    /**
     * Turns ads off when there is no ad code id, so no splash request is built without one. It
     * then posts the ad check to the main looper after 500 ms.
     */
    private void scheduleLaunch() {
        if (TextUtils.isEmpty(AppConfig.getAdCodeId())) {
            AppConfig.adClosed = true;
        }
        new Handler(LauncherActivity.this.getMainLooper())
                .postDelayed(() -> checkAdAndLaunch(), 500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that leaving the splash plays no exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void init() {
        //防止重复打开
        int flags = getIntent().getFlags();
        // A launch that only brings an existing task to the front closes this splash at once, so
        // config and ads do not run a second time.
        if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Resets the ad timestamps and clears the stored user on each fresh launch, before any
        // config request.
        AdActivity.lastAdShownTime = 0L;
        AdActivity.lastAdClickTime = 0L;
        UserManager.getInstance().clearUser();

        // Example: app key "1", or an empty ad code id, takes the fixed-key path; any other key
        // with a code id set queries by that key.
        if ("1".equals(AppConfig.getAppKey()) || TextUtils.isEmpty(AppConfig.getAdCodeId())) {
            loadAppConfigForChannel();
        } else {
            loadAdConfig();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the ad view from the container as the activity is destroyed.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }
}

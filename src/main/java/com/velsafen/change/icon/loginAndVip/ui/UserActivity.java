/*
 * Shows the signed-in user's account screen: the name, the VIP status, and entries for changing
 * the password, buying VIP, logging out and deleting the account. init fills the screen from
 * UserManager's current user and registers an activity-result launcher. When the VIP screen
 * returns RESULT_OK, only the VIP section is redrawn. Account deletion goes through a confirmation
 * dialog and then posts the username and the stored password. On code 200 the user is logged out
 * locally and the screen closes. Views are fetched through findCachedView, which keeps each lookup
 * in a map.
 */
package com.velsafen.change.icon.loginAndVip.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.velsafen.change.icon.R;
import com.velsafen.change.icon.ResIds;
import com.velsafen.change.icon.base.BaseActivity;
import com.velsafen.change.icon.entity.ApiConfig;
import com.velsafen.change.icon.util.UserManager;
import com.velsafen.change.icon.util.VipTypeFormatter;
import com.velsafen.change.icon.loginAndVip.model.AdConfigModel;
import com.velsafen.change.icon.loginAndVip.model.User;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.functions.Consumer;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.jetbrains.anko.internals.AnkoInternals;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class UserActivity extends BaseActivity {
    /**
     * Set in init. userBtnClick skips opening the VIP screen while this is still null.
     */
    private ActivityResultLauncher<Intent> activityLauncher;
    private HashMap viewCache;

    /**
     * Static bridges that let the anonymous dialog, network and result callbacks below reach this
     * activity's private and protected methods.
     */
    public static final void deleteAccountStatic(UserActivity userActivity) {
        userActivity.requestDeleteAccount();
    }

    public static final void hideLoadingStatic(UserActivity userActivity) {
        userActivity.dismissLoadingDialog();
    }

    /**
     * Uses showWarningTip for every failure on this screen, both server and network.
     */
    public static final void showErrorTipStatic(UserActivity userActivity, View view, String message) {
        userActivity.showWarningTip(view, message);
    }

    public static final void refreshVipInfoStatic(UserActivity userActivity) {
        userActivity.updateVipInfo();
    }

    /**
     * Sends the username, appid and the password exactly as held on the current user object, and
     * nothing here encrypts it. The response is parsed as AdConfigModel and only its code is read.
     * On 200 the user is logged out, a toast is shown and the screen finishes. Any other code
     * shows a fixed failure tip, whatever msg the server sent.
     */
    private final void requestDeleteAccount() {
        showLoading("");
        RxHttpFormParam request = RxHttp.postForm(ApiConfig.delAccount);
        UserManager userManager = UserManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(userManager, "UserManager.getInstance()");
        User currentUser = userManager.getCurUser();
        Intrinsics.checkNotNullExpressionValue(currentUser, "UserManager.getInstance().curUser");
        request.add("username", currentUser.getUsername());
        request.add("appid", "");
        UserManager passwordUserManager = UserManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(passwordUserManager, "UserManager.getInstance()");
        User passwordUser = passwordUserManager.getCurUser();
        Intrinsics.checkNotNullExpressionValue(passwordUser, "UserManager.getInstance().curUser");
        request.add("password", passwordUser.getPassword());
        // RxLife.toMain delivers the result on the main thread, tied to this activity's lifecycle.
        request.asClass(AdConfigModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<AdConfigModel>() {
            @Override
            public final void accept(AdConfigModel adConfigModel) {
                UserActivity.hideLoadingStatic(UserActivity.this);
                Intrinsics.checkNotNullExpressionValue(adConfigModel, "apiModel");
                if (adConfigModel.getCode() == 200) {
                    UserManager.getInstance().logout();
                    Toast toast = Toast.makeText(UserActivity.this, "账号已注销", Toast.LENGTH_SHORT);
                    toast.show();
                    Intrinsics.checkExpressionValueIsNotNull(toast, "Toast\n        .makeText(\u2026         show()\n        }");
                    UserActivity.this.finish();
                    // Returns so that the failure tip below is not also shown for a screen that is
                    // already finishing.
                    return;
                }
                UserActivity userActivity = UserActivity.this;
                UserActivity.showErrorTipStatic(userActivity, (QMUITopBarLayout) userActivity.findCachedView(ResIds.topbar), "注销失败，请重试！");
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                UserActivity.hideLoadingStatic(UserActivity.this);
                UserActivity userActivity = UserActivity.this;
                UserActivity.showErrorTipStatic(userActivity, (QMUITopBarLayout) userActivity.findCachedView(ResIds.topbar), "网络异常，请重试！");
            }
        });
    }

    /**
     * Builds a message dialog with two actions. The cancel action uses the shared
     * DismissClickListener. The delete action dismisses the dialog first and then starts
     * requestDeleteAccount, so the loading dialog appears after the confirmation is gone.
     */
    private final void showCancelAccountDialog() {
        QMUIDialogBuilder dialogWithNegative = new QMUIDialog.MessageDialogBuilder(this.context).setMessage("1.\u6ce8\u9500\u8d26\u53f7\u4e0d\u662f\u9000\u51fa\u767b\u5f55\uff0c\u6ce8\u9500\u540e\u4e0d\u53ef\u6062\u590d\u3002\n2.\u5f53\u60a8\u9009\u62e9\u6ce8\u9500\u8d26\u53f7\u65f6\uff0c\u60a8\u7684\u6240\u6709\u79c1\u6709\u6570\u636e\u5305\u62ec\u4f1a\u5458\u6743\u76ca\u3001\u5c06\u88ab\u4e0d\u53ef\u6062\u590d\n3.\u56e0\u60a8\u6ce8\u9500\u8d26\u53f7\u9020\u6210\u7684\u4f1a\u5458\u6743\u76ca\u635f\u5931\uff0c\u7531\u7528\u6237\u4e2a\u4eba\u627f\u62c5\u3002").addAction("取消", DismissClickListener.instance).addAction("注销", new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                UserActivity.deleteAccountStatic(UserActivity.this);
            }
        });
        dialogWithNegative.show();
    }

    /**
     * Chooses the display name from the login type. For "1", the username fills both text views
     * and the change-password row is shown. Any other value, including null (areEqual("1", null)
     * is false), shows the nickname in both and hides that row.
     */
    private final void updateUserInfo() {
        RelativeLayout relativeLayout;
        int visibility;
        UserManager userManager = UserManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(userManager, "UserManager.getInstance()");
        User user = userManager.getCurUser();
        Intrinsics.checkNotNullExpressionValue(user, "user");
        if (Intrinsics.areEqual((Object) "1", (Object) user.getLoginType())) {
            TextView textView = (TextView) findCachedView(ResIds.username);
            Intrinsics.checkNotNullExpressionValue(textView, "username");
            textView.setText(user.getUsername());
            TextView textView2 = (TextView) findCachedView(ResIds.nick);
            Intrinsics.checkNotNullExpressionValue(textView2, "nick");
            textView2.setText(user.getUsername());
            relativeLayout = (RelativeLayout) findCachedView(ResIds.changePassword);
            Intrinsics.checkNotNullExpressionValue(relativeLayout, "changePassword");
            visibility = View.VISIBLE;
        } else {
            TextView textView3 = (TextView) findCachedView(ResIds.username);
            Intrinsics.checkNotNullExpressionValue(textView3, "username");
            textView3.setText(user.getNickName());
            TextView textView4 = (TextView) findCachedView(ResIds.nick);
            Intrinsics.checkNotNullExpressionValue(textView4, "nick");
            textView4.setText(user.getNickName());
            relativeLayout = (RelativeLayout) findCachedView(ResIds.changePassword);
            Intrinsics.checkNotNullExpressionValue(relativeLayout, "changePassword");
            visibility = View.GONE;
        }
        relativeLayout.setVisibility(visibility);
    }

    /**
     * Redraws the VIP section from isVip. For a VIP, the renew entry is hidden, the state and the
     * formatted type are shown, and then the days row is filled. vipType "0" shows a permanent
     * label, an empty vipDay hides limitDayLayout, and otherwise the layout is shown with vipDay.
     * For a non-VIP, the renew entry is shown, the type is cleared and the days are set to "0".
     */
    private final void updateVipInfo() {
        UserManager userManager = UserManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(userManager, "UserManager.getInstance()");
        // Fetched before the VIP check, but null-checked only inside the VIP branch, which is the
        // only branch that reads it.
        User user = userManager.getCurUser();
        UserManager vipUserManager = UserManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(vipUserManager, "UserManager.getInstance()");
        if (vipUserManager.isVip()) {
            TextView textView = (TextView) findCachedView(ResIds.continueVip);
            Intrinsics.checkNotNullExpressionValue(textView, "continueVip");
            textView.setVisibility(View.GONE);
            TextView textView2 = (TextView) findCachedView(ResIds.vipState);
            Intrinsics.checkNotNullExpressionValue(textView2, "vipState");
            textView2.setText("已开通");
            TextView textView3 = (TextView) findCachedView(ResIds.vipType);
            Intrinsics.checkNotNullExpressionValue(textView3, "vipType");
            Intrinsics.checkNotNullExpressionValue(user, "user");
            textView3.setText(VipTypeFormatter.format(user.getVipType()));
            if (Intrinsics.areEqual((Object) "0", (Object) user.getVipType())) {
                TextView textView4 = (TextView) findCachedView(ResIds.vipAvailableDays);
                Intrinsics.checkNotNullExpressionValue(textView4, "vipAvailableDays");
                textView4.setText("永久");
            } else if (TextUtils.isEmpty(user.getVipDay())) {
                RelativeLayout relativeLayout = (RelativeLayout) findCachedView(ResIds.limitDayLayout);
                Intrinsics.checkNotNullExpressionValue(relativeLayout, "limitDayLayout");
                relativeLayout.setVisibility(View.GONE);
            } else {
                RelativeLayout relativeLayout2 = (RelativeLayout) findCachedView(ResIds.limitDayLayout);
                Intrinsics.checkNotNullExpressionValue(relativeLayout2, "limitDayLayout");
                relativeLayout2.setVisibility(View.VISIBLE);
                TextView textView5 = (TextView) findCachedView(ResIds.vipAvailableDays);
                Intrinsics.checkNotNullExpressionValue(textView5, "vipAvailableDays");
                textView5.setText(user.getVipDay());
            }
        } else {
            TextView textView6 = (TextView) findCachedView(ResIds.continueVip);
            Intrinsics.checkNotNullExpressionValue(textView6, "continueVip");
            textView6.setVisibility(View.VISIBLE);
            TextView textView7 = (TextView) findCachedView(ResIds.vipState);
            Intrinsics.checkNotNullExpressionValue(textView7, "vipState");
            textView7.setText("未开通");
            TextView textView8 = (TextView) findCachedView(ResIds.vipType);
            Intrinsics.checkNotNullExpressionValue(textView8, "vipType");
            textView8.setText("");
            TextView textView9 = (TextView) findCachedView(ResIds.vipAvailableDays);
            Intrinsics.checkNotNullExpressionValue(textView9, "vipAvailableDays");
            textView9.setText("0");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_userinfo;
    }

    /**
     * Returns the view for id and calls findViewById only on a miss. Stored nulls count as misses,
     * so an absent id is looked up again each time.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View foundView = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), foundView);
        return foundView;
    }

    /**
     * Sets the title and a back button that finishes the activity, registers the result launcher,
     * then fills the user and VIP sections.
     */
    @Override
    protected void init() {
        ((QMUITopBarLayout) findCachedView(ResIds.topbar)).setTitle("用户中心");
        ((QMUITopBarLayout) findCachedView(ResIds.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UserActivity.this.finish();
            }
        });
        // AndroidX accepts result registration only before the activity is started, so it is done
        // during setup and not in the click handler.
        this.activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                Intrinsics.checkNotNullExpressionValue(result, "");
                // Any other result code, such as a cancelled return, leaves the screen as it was.
                // A successful return redraws the VIP section only, not the user info.
                if (result.getResultCode() == RESULT_OK) {
                    UserActivity.refreshVipInfoStatic(UserActivity.this);
                }
            }
        });
        updateUserInfo();
        updateVipInfo();
    }

    /**
     * Dispatches on which cached view was tapped. The change-password row and the renew entry open
     * other screens, logout acts at once, and cancel-account opens the confirmation dialog.
     */
    public final void userBtnClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        if (Intrinsics.areEqual((Object) view, (RelativeLayout) findCachedView(ResIds.changePassword))) {
            // Anko starts ChangePasswordActivity with no extras (an empty Pair array), and no
            // result is requested.
            AnkoInternals.internalStartActivity(this, ChangePasswordActivity.class, new Pair[0]);
        } else if (Intrinsics.areEqual((Object) view, (TextView) findCachedView(ResIds.continueVip))) {
            ActivityResultLauncher<Intent> launcher = this.activityLauncher;
            if (launcher != null) {
                // Launched through the registered launcher, so the VIP screen's result comes back
                // to the callback set in init.
                launcher.launch(new Intent(this, VipActivity.class));
            }
        } else if (Intrinsics.areEqual((Object) view, (TextView) findCachedView(ResIds.logout))) {
            // Logout is local only, with no request sent. UserManager clears the session, a toast
            // is shown and the screen closes.
            UserManager.getInstance().logout();
            Toast toast = Toast.makeText(this, "\u9000\u51fa\u767b\u5f55\u6210\u529f", Toast.LENGTH_SHORT);
            toast.show();
            Intrinsics.checkExpressionValueIsNotNull(toast, "Toast\n        .makeText(\u2026         show()\n        }");
            finish();
        } else if (Intrinsics.areEqual((Object) view, (TextView) findCachedView(ResIds.cancelAccount))) {
            // Deletion does not start here. Only the dialog's delete action calls
            // requestDeleteAccount.
            showCancelAccountDialog();
        }
    }
}

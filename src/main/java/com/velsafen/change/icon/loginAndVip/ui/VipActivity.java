/*
 * VIP purchase screen. init fetches the price list for this package, adds one tappable row per
 * price, and a tap runs Billing.pay for that price. A paid result goes to updateVip, which sends
 * the price's vipType for the current user, saves the returned user through UserManager and closes
 * with RESULT_OK.
 */
package com.velsafen.change.icon.loginAndVip.ui;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.velsafen.change.icon.R;
import com.velsafen.change.icon.base.BaseActivity;
import com.velsafen.change.icon.entity.ApiConfig;
import com.velsafen.change.icon.loginAndVip.model.ApiModel;
import com.velsafen.change.icon.loginAndVip.model.User;
import com.velsafen.change.icon.util.UserManager;

import java.util.List;

import rxhttp.wrapper.param.RxHttp;
import standin.Billing;

/**
 * The VIP center: the prices from api/queryVipPriceByKey; a paid purchase becomes VIP through api/updateVip.
 */
public class VipActivity extends BaseActivity {

    /**
     * Filled from the price reply by field name through asClass.
     */
    static class Price {
        String vipType;
        String name;
        String price;
    }

    static class PriceModel {
        int code;
        String msg;
        List<Price> obj;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_vip;
    }

    @Override
    protected void init() {
        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        topBar.setTitle("会员中心");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        showLoading("请稍后...");
        RxHttp.postForm(ApiConfig.queryVipPriceByKey).add("key", getPackageName())
                .asClass(PriceModel.class).to(RxLife.toMain(this)).subscribe(model -> {
                    dismissLoadingDialog();
                    // A non-200 code or a missing list shows the server's message, or a generic
                    // network message when that is empty; an empty list adds no rows.
                    if (model.code != 200 || model.obj == null) {
                        showInfoTip(topBar, TextUtils.isEmpty(model.msg) ? "网络异常，请重试！" : model.msg);
                        return;
                    }
                    for (Price price : model.obj) {
                        TextView item = new TextView(this);
                        item.setText(price.name + "  ￥" + price.price);
                        // Padding is in raw pixels, not dp.
                        item.setPadding(40, 40, 40, 40);
                        // Each row's lambda captures its own loop price, so a tap pays for the row
                        // it belongs to; an unpaid result shows the message from Billing.
                        item.setOnClickListener(v -> Billing.pay(this, price.name, price.price, (paid, msg) -> {
                            if (paid) {
                                updateVip(price);
                            } else {
                                showInfoTip(topBar, msg);
                            }
                        }));
                        ((LinearLayout) findViewById(R.id.ll_prices)).addView(item);
                    }
                }, e -> {
                    dismissLoadingDialog();
                    showInfoTip(topBar, "网络异常，请重试！");
                });
    }

    private void updateVip(Price price) {
        User user = UserManager.getInstance().getCurUser();
        RxHttp.postForm(ApiConfig.modifyVip).add("username", user.getUsername()).add("vipType", price.vipType)
                .asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(model -> {
                    if (model.getCode() == 200) {
                        // Copies the stored encrypted password onto the returned user before
                        // saving, as LoginActivity does at login.
                        model.getObj().setPassword(user.getPassword());
                        UserManager.getInstance().updateUser(model.getObj());
                        // RESULT_OK tells a caller waiting on this screen that the upgrade went
                        // through.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showInfoTip(findViewById(R.id.topbar), model.getMsg());
                    }
                }, e -> showInfoTip(findViewById(R.id.topbar), "网络异常，请重试！"));
    }
}

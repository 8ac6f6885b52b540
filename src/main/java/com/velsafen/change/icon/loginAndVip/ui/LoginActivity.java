/*
 * Login screen. init reads isBuy and wires the buttons. login checks both fields, posts the
 * account with the encrypted password to ApiConfig.login, and on code 200 stores the user through
 * UserManager before closing. Registration goes through registerLauncher, and a successful
 * registration closes this screen as well. isBuy is passed on to RegisterActivity, and after login
 * it sends a non-VIP user to VipActivity.
 */
package com.velsafen.change.icon.loginAndVip.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.velsafen.change.icon.R;
import com.velsafen.change.icon.base.BaseActivity;
import com.velsafen.change.icon.entity.ApiConfig;
import com.velsafen.change.icon.loginAndVip.model.ApiModel;
import com.velsafen.change.icon.loginAndVip.model.User;
import com.velsafen.change.icon.util.PasswordEncryptor;
import com.velsafen.change.icon.util.UserManager;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

/**
 * Log in with account and password (api/dologin), or go on to register; isBuy leads on to the VIP center.
 */
public class LoginActivity extends BaseActivity {
    private boolean isBuy;
    private ActivityResultLauncher<Intent> registerLauncher;

    public static void start(Context context, boolean isBuy) {
        context.startActivity(new Intent(context, LoginActivity.class).putExtra("isBuy", isBuy));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_login;
    }

    @Override
    protected void init() {
        isBuy = getIntent().getBooleanExtra("isBuy", false);
        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        topBar.setTitle("登录");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        // registerForActivityResult has to be called before the activity is started, which is why
        // it sits in init rather than in the click listener.
        registerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                finish();
            }
        });
        findViewById(R.id.tv_login).setOnClickListener(v -> login());
        findViewById(R.id.tv_register).setOnClickListener(v ->
                registerLauncher.launch(new Intent(this, RegisterActivity.class).putExtra("isBuy", isBuy)));
    }

    private void login() {
        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        String account = ((EditText) findViewById(R.id.et_account)).getText().toString().trim();
        String password = ((EditText) findViewById(R.id.et_password)).getText().toString().trim();
        if (account.isEmpty() || password.isEmpty()) {
            // The account is checked first, so with both fields blank only the account prompt
            // shows; trim makes input of only spaces count as blank.
            showInfoTip(topBar, account.isEmpty() ? "请输入账号" : "请输入密码");
            return;
        }
        showLoading("请稍后...");
        String encrypt = PasswordEncryptor.encrypt(password);
        RxHttpFormParam request = RxHttp.postForm(ApiConfig.login);
        request.add("appid", "YOUR_APP_ID");
        request.add("username", account);
        request.add("pwd", encrypt);
        request.add("loginType", "1");
        request.add("packageName", getPackageName());
        // RxLife.toMain delivers the answer on the main thread, where the dialog, toast and tip
        // are touched.
        request.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(model -> {
            dismissLoadingDialog();
            if (model.getCode() == 200) {
                Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
                User user = model.getObj();
                // The saved user carries the locally encrypted password in place of the server's
                // field; VipActivity later copies this value onto the updated user.
                user.setPassword(encrypt);
                UserManager.getInstance().saveUser(user);
                // Only a login started for buying, by a user whose isVip is 0, goes on to the VIP
                // center; every successful login finishes this screen.
                if (isBuy && user.getIsVip() == 0) {
                    startActivity(new Intent(this, VipActivity.class));
                }
                finish();
            } else {
                showInfoTip(topBar, TextUtils.isEmpty(model.getMsg()) ? "网络异常，请重试！" : model.getMsg());
            }
        }, e -> {
            dismissLoadingDialog();
            showInfoTip(topBar, "网络异常，请重试！");
        });
    }
}

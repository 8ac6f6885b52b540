/*
 * Lets the signed-in user change their password. Three password fields are checked locally, then
 * the old and new values are passed through PasswordEncryptor and posted as a form to the
 * password-change endpoint, along with the current user's username. Taps on the confirm button and
 * on the three show/hide toggles all arrive at onChangeBtnClick, which tells them apart by
 * comparing the tapped view with cached views. On a 200 response, the user returned by the server
 * takes the encrypted new password and is handed to UserManager before the screen closes. Any
 * other outcome shows a tip on the top bar.
 */
package com.velsafen.change.icon.loginAndVip.ui;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velsafen.change.icon.R;
import com.velsafen.change.icon.ResIds;
import com.velsafen.change.icon.base.BaseActivity;
import com.velsafen.change.icon.entity.ApiConfig;
import com.velsafen.change.icon.util.PasswordEncryptor;
import com.velsafen.change.icon.util.UserManager;
import com.velsafen.change.icon.loginAndVip.model.ApiModel;
import com.velsafen.change.icon.loginAndVip.model.User;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class ChangePasswordActivity extends BaseActivity {
    /**
     * Maps a boxed view id to the View found for it. It is created lazily by findCachedView, so it
     * stays null until the first lookup.
     */
    private HashMap viewCache;

    /**
     * Static bridge that the anonymous callbacks in updatePassword use to close the loading
     * dialog. Both callbacks call it first, so the dialog goes away on success, on a server error
     * and on a network error alike.
     */
    public static final void hideLoadingStatic(ChangePasswordActivity changePasswordActivity) {
        changePasswordActivity.dismissLoadingDialog();
    }

    /**
     * Shows the message through showInfoTip anchored to the given view. It is used for server and
     * network failures, while checkInput uses showWarningTip for local validation problems.
     */
    public static final void showErrorTipStatic(ChangePasswordActivity changePasswordActivity, View view, String message) {
        changePasswordActivity.showInfoTip(view, message);
    }

    /**
     * Checks in a fixed order and stops at the first problem with a single warning: old password
     * empty, new password empty, new password shorter than 6 characters, confirmation different.
     * Only input that passes all four reaches updatePassword. Example: new "abc12" (5 chars) gets
     * the length warning even if the confirmation matches, while "abc123" against "abc124" gets
     * the mismatch warning.
     */
    private final void checkInput() {
        EditText oldPasswordInput = (EditText) findCachedView(ResIds.et_password);
        Intrinsics.checkNotNullExpressionValue(oldPasswordInput, "et_password");
        String oldPassword = oldPasswordInput.getText().toString();
        // Lengths are counted on the raw text with no trimming, so a field holding only spaces
        // counts as filled.
        if (oldPassword.length() == 0) {
            showWarningTip((QMUITopBarLayout) findCachedView(ResIds.topbar), "请输入原密码");
            return;
        }
        EditText newPasswordInput = (EditText) findCachedView(ResIds.et_password1);
        Intrinsics.checkNotNullExpressionValue(newPasswordInput, "et_password1");
        String newPassword = newPasswordInput.getText().toString();
        if (newPassword.length() == 0) {
            showWarningTip((QMUITopBarLayout) findCachedView(ResIds.topbar), "请输入新密码");
        } else if (newPassword.length() < 6) {
            showWarningTip((QMUITopBarLayout) findCachedView(ResIds.topbar), "密码的长度不能少于6个字符");
        } else {
            EditText confirmPasswordInput = (EditText) findCachedView(ResIds.et_password2);
            Intrinsics.checkNotNullExpressionValue(confirmPasswordInput, "et_password2");
            String confirmPassword = confirmPasswordInput.getText().toString();
            // areEqual compares by content and is null-safe, so this is a string equality check,
            // not a reference check.
            if (!Intrinsics.areEqual(confirmPassword, newPassword)) {
                showWarningTip((QMUITopBarLayout) findCachedView(ResIds.topbar), "密码不一致");
            } else {
                updatePassword(oldPassword, newPassword);
            }
        }
    }

    /**
     * Shows the loading dialog, builds the form and subscribes. RxLife.toMain delivers the result
     * on the main thread, bound to this activity's lifecycle, so the callbacks can touch views
     * directly.
     */
    private final void updatePassword(String oldPassword, String newPassword) {
        showLoading("");
        // Encrypted once and kept final because the success callback writes this same value onto
        // the returned user.
        final String encryptedNewPassword = PasswordEncryptor.encrypt(newPassword);
        RxHttpFormParam request = RxHttp.postForm(ApiConfig.modifyPw);
        request.add("appid", "");
        UserManager userManager = UserManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(userManager, "UserManager.getInstance()");
        // checkNotNullExpressionValue throws if there is no current user, so this screen depends
        // on someone being signed in.
        User currentUser = userManager.getCurUser();
        Intrinsics.checkNotNullExpressionValue(currentUser, "UserManager.getInstance().curUser");
        request.add("username", currentUser.getUsername());
        // Both passwords are sent in their PasswordEncryptor form, never as typed.
        request.add("oldPwd", PasswordEncryptor.encrypt(oldPassword));
        request.add("newPwd", encryptedNewPassword);
        request.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                ChangePasswordActivity.hideLoadingStatic(ChangePasswordActivity.this);
                Intrinsics.checkNotNullExpressionValue(apiModel, "apiModel");
                // Only code 200 counts as success. Any other code shows the server's msg, or a
                // default retry message when msg is null or empty.
                if (apiModel.getCode() == 200) {
                    Toast toast = Toast.makeText(ChangePasswordActivity.this, "\u5bc6\u7801\u4fee\u6539\u6210\u529f", Toast.LENGTH_SHORT);
                    toast.show();
                    Intrinsics.checkExpressionValueIsNotNull(toast, "Toast\n        .makeText(\u2026         show()\n        }");
                    // The user object from the response is stored in place of the current one. Its
                    // password is first set to the encrypted new value from this request, so the
                    // user passed to updateUser carries the encrypted form.
                    User updatedUser = apiModel.getObj();
                    Intrinsics.checkNotNullExpressionValue(updatedUser, "user");
                    updatedUser.setPassword(encryptedNewPassword);
                    UserManager.getInstance().updateUser(updatedUser);
                    // Closes the screen only after UserManager has the updated user.
                    ChangePasswordActivity.this.finish();
                } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                    ChangePasswordActivity changePasswordActivity = ChangePasswordActivity.this;
                    ChangePasswordActivity.showErrorTipStatic(changePasswordActivity, (QMUITopBarLayout) changePasswordActivity.findCachedView(ResIds.topbar), "修改失败，请重试！");
                } else {
                    ChangePasswordActivity changePasswordActivity = ChangePasswordActivity.this;
                    ChangePasswordActivity.showErrorTipStatic(changePasswordActivity, (QMUITopBarLayout) changePasswordActivity.findCachedView(ResIds.topbar), apiModel.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                ChangePasswordActivity.hideLoadingStatic(ChangePasswordActivity.this);
                ChangePasswordActivity changePasswordActivity = ChangePasswordActivity.this;
                ChangePasswordActivity.showErrorTipStatic(changePasswordActivity, (QMUITopBarLayout) changePasswordActivity.findCachedView(ResIds.topbar), "网络异常，请重试！");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_change_password;
    }

    /**
     * Returns the view for id and calls findViewById only on a cache miss. A null result is stored
     * too, but a null hit is treated as a miss, so an id missing from the layout is looked up
     * again on every call.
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
     * Adds a top-bar back button that finishes the activity, then sets the top bar's background
     * alpha to 0 so it is fully transparent.
     */
    @Override
    protected void init() {
        ((QMUITopBarLayout) findCachedView(ResIds.topbar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ChangePasswordActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findCachedView(ResIds.topbar)).setBackgroundAlpha(0);
    }

    /**
     * Click handler shared by the three visibility toggles and the confirm button, tested in turn
     * against each cached view. Each toggle flips its own selected state and then acts on the new
     * state. Selected means the matching field shows plain text with the "show" icon, and
     * unselected means the text is masked with the "hide" icon. qib_password_op drives
     * et_password, qib_password_op1 drives et_password1 and qib_password_op2 drives et_password2.
     */
    public final void onChangeBtnClick(View view) {
        Intrinsics.checkNotNullParameter(view, "");
        if (Intrinsics.areEqual((Object) view, (Object) (QMUIAlphaImageButton) findCachedView(ResIds.qib_password_op))) {
            QMUIAlphaImageButton passwordToggle = (QMUIAlphaImageButton) findCachedView(ResIds.qib_password_op);
            Intrinsics.checkNotNullExpressionValue(passwordToggle, "qib_password_op");
            int toggleId = ResIds.qib_password_op;
            QMUIAlphaImageButton currentToggle = (QMUIAlphaImageButton) findCachedView(toggleId);
            Intrinsics.checkNotNullExpressionValue(currentToggle, "qib_password_op");
            // Both variables hold the same cached button, so this simply flips its selected flag.
            passwordToggle.setSelected(!currentToggle.isSelected());
            QMUIAlphaImageButton selectedToggle = (QMUIAlphaImageButton) findCachedView(toggleId);
            Intrinsics.checkNotNullExpressionValue(selectedToggle, "qib_password_op");
            if (selectedToggle.isSelected()) {
                ((QMUIAlphaImageButton) findCachedView(toggleId)).setImageResource(R.mipmap.login_password_show);
                EditText passwordInput = (EditText) findCachedView(ResIds.et_password);
                Intrinsics.checkNotNullExpressionValue(passwordInput, "et_password");
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) findCachedView(toggleId)).setImageResource(R.mipmap.login_password_hide);
                EditText passwordInput = (EditText) findCachedView(ResIds.et_password);
                Intrinsics.checkNotNullExpressionValue(passwordInput, "et_password");
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Sets the cursor after the last character, so after the display switch the caret sits
            // at the end of the text.
            EditText focusedInput = (EditText) findCachedView(ResIds.et_password);
            EditText measuredInput = (EditText) findCachedView(ResIds.et_password);
            focusedInput.setSelection(measuredInput.length());
        } else if (Intrinsics.areEqual((Object) view, (QMUIAlphaImageButton) findCachedView(ResIds.qib_password_op1))) {
            QMUIAlphaImageButton passwordToggle = (QMUIAlphaImageButton) findCachedView(ResIds.qib_password_op1);
            Intrinsics.checkNotNullExpressionValue(passwordToggle, "qib_password_op1");
            int toggleId = ResIds.qib_password_op1;
            QMUIAlphaImageButton currentToggle = (QMUIAlphaImageButton) findCachedView(toggleId);
            Intrinsics.checkNotNullExpressionValue(currentToggle, "qib_password_op1");
            passwordToggle.setSelected(!currentToggle.isSelected());
            QMUIAlphaImageButton selectedToggle = (QMUIAlphaImageButton) findCachedView(toggleId);
            Intrinsics.checkNotNullExpressionValue(selectedToggle, "qib_password_op1");
            if (selectedToggle.isSelected()) {
                ((QMUIAlphaImageButton) findCachedView(toggleId)).setImageResource(R.mipmap.login_password_show);
                EditText passwordInput = (EditText) findCachedView(ResIds.et_password1);
                Intrinsics.checkNotNullExpressionValue(passwordInput, "et_password1");
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) findCachedView(toggleId)).setImageResource(R.mipmap.login_password_hide);
                EditText passwordInput = (EditText) findCachedView(ResIds.et_password1);
                Intrinsics.checkNotNullExpressionValue(passwordInput, "et_password1");
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            EditText focusedInput = (EditText) findCachedView(ResIds.et_password1);
            EditText measuredInput = (EditText) findCachedView(ResIds.et_password1);
            focusedInput.setSelection(measuredInput.length());
        } else if (Intrinsics.areEqual((Object) view, (QMUIAlphaImageButton) findCachedView(ResIds.qib_password_op2))) {
            QMUIAlphaImageButton passwordToggle = (QMUIAlphaImageButton) findCachedView(ResIds.qib_password_op2);
            Intrinsics.checkNotNullExpressionValue(passwordToggle, "qib_password_op2");
            int toggleId = ResIds.qib_password_op2;
            QMUIAlphaImageButton currentToggle = (QMUIAlphaImageButton) findCachedView(toggleId);
            Intrinsics.checkNotNullExpressionValue(currentToggle, "qib_password_op2");
            passwordToggle.setSelected(!currentToggle.isSelected());
            QMUIAlphaImageButton selectedToggle = (QMUIAlphaImageButton) findCachedView(toggleId);
            Intrinsics.checkNotNullExpressionValue(selectedToggle, "qib_password_op2");
            if (selectedToggle.isSelected()) {
                ((QMUIAlphaImageButton) findCachedView(toggleId)).setImageResource(R.mipmap.login_password_show);
                EditText passwordInput = (EditText) findCachedView(ResIds.et_password2);
                Intrinsics.checkNotNullExpressionValue(passwordInput, "et_password2");
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) findCachedView(toggleId)).setImageResource(R.mipmap.login_password_hide);
                EditText passwordInput = (EditText) findCachedView(ResIds.et_password2);
                Intrinsics.checkNotNullExpressionValue(passwordInput, "et_password2");
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            EditText focusedInput = (EditText) findCachedView(ResIds.et_password2);
            EditText measuredInput = (EditText) findCachedView(ResIds.et_password2);
            focusedInput.setSelection(measuredInput.length());
        } else if (Intrinsics.areEqual((Object) view, (QMUIAlphaImageButton) findCachedView(ResIds.qib_confirm))) {
            checkInput();
        }
    }
}

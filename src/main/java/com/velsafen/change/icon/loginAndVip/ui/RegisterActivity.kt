/*
 * Runs the account sign-up screen: init sets up a transparent top bar with a back button and an
 * agreement line with two tappable links, and records whether the caller came from a purchase
 * flow. Button taps reach registerBtnClick, which toggles password visibility, toggles the
 * agreement box, or starts validation. validateInput checks the fields in a fixed order and only
 * then calls doRegister. doRegister posts the form, saves the returned user and closes with
 * RESULT_OK on success. The agreement button's selected state is the only record of consent and is
 * read at submit time.
 */
package com.velsafen.change.icon.loginAndVip.ui

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.velsafen.change.icon.App
import com.velsafen.change.icon.R
import com.velsafen.change.icon.ResIds
import com.velsafen.change.icon.activity.PrivacyActivity
import com.velsafen.change.icon.base.BaseActivity
import com.velsafen.change.icon.entity.ApiConfig
import com.velsafen.change.icon.loginAndVip.model.ApiModel
import com.velsafen.change.icon.util.PasswordEncryptor
import com.velsafen.change.icon.util.UserManager
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import rxhttp.wrapper.param.RxHttp
import org.jetbrains.anko.startActivity

class RegisterActivity : BaseActivity() {

    /**
     * True when the launching intent carried isBuy; after a successful sign-up it decides whether
     * the VIP page opens.
     */
    private var buyFlag = false

    override fun getLayoutId(): Int {
        return R.layout.login_activity_register
    }

    override fun isTransparentStatusBar(): Boolean {
        return true
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(ResIds.resIdTopBarLayout)
            .addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image)
            .setOnClickListener { finish() }
        findViewById<QMUITopBarLayout>(ResIds.resIdTopBarLayout)
            .setBackgroundAlpha(0)
        val builder = SpannableStringBuilder()
        builder.append("登录即表示已阅读并同意《隐私政策》、《用户协议》")
        // Opening either document also ticks the agreement box, so reading a policy counts as
        // consent without a second tap.
        val privacyClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                findViewById<QMUIAlphaImageButton>(ResIds.resIdQibAgree).isSelected = true
                findViewById<QMUIAlphaImageButton>(ResIds.resIdQibAgree).setImageResource(R.mipmap.login_checkbox_sel)
                PrivacyActivity.start(mContext, 0)
            }
        }
        val userClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                findViewById<QMUIAlphaImageButton>(ResIds.resIdQibAgree).isSelected = true
                findViewById<QMUIAlphaImageButton>(ResIds.resIdQibAgree).setImageResource(R.mipmap.login_checkbox_sel)
                PrivacyActivity.start(mContext, 1)
            }
        }

        // Offsets count characters in the text above: 11 to 17 covers 《隐私政策》 and 18 to 24 covers
        // 《用户协议》, with the end excluded. Any change to the wording must shift both pairs and the
        // colour spans below.
        builder.setSpan(privacyClickableSpan, 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(
            userClickableSpan,
            18,
            24,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        builder.setSpan(ForegroundColorSpan(Color.BLACK), 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(Color.BLACK), 18, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod is what makes the ClickableSpans react to taps; without it the links
        // are drawn but do nothing.
        findViewById<TextView>(ResIds.resIdTvAgreement).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(ResIds.resIdTvAgreement).text = builder
        buyFlag = intent.getBooleanExtra("isBuy", false)
    }

    /**
     * Dispatches by comparing the clicked view with each known button, so it can serve as a shared
     * click target for the layout; a view that matches none of them is ignored.
     */
    fun registerBtnClick(v: View) {
        if (v == findViewById<QMUIAlphaImageButton>(ResIds.resIdQibPasswordOp)) {
            // Selected means the password is visible: the icon and the transformation switch
            // together, and the cursor is then moved to the end so typing continues after the last
            // character.
            findViewById<QMUIAlphaImageButton>(ResIds.resIdQibPasswordOp).isSelected =
                !findViewById<QMUIAlphaImageButton>(ResIds.resIdQibPasswordOp).isSelected
            if (findViewById<QMUIAlphaImageButton>(ResIds.resIdQibPasswordOp).isSelected) {
                findViewById<QMUIAlphaImageButton>(ResIds.resIdQibPasswordOp).setImageResource(R.mipmap.login_password_show)
                findViewById<EditText>(ResIds.resIdEtPassword).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                findViewById<QMUIAlphaImageButton>(ResIds.resIdQibPasswordOp).setImageResource(R.mipmap.login_password_hide)
                findViewById<EditText>(ResIds.resIdEtPassword).transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
            findViewById<EditText>(ResIds.resIdEtPassword).setSelection(findViewById<EditText>(ResIds.resIdEtPassword).length())
        } else if (v == findViewById<QMUIAlphaImageButton>(ResIds.resIdQibPasswordOp1)) {
            // Same toggle for the confirmation field, kept separate from the first so each field
            // can be revealed on its own.
            findViewById<QMUIAlphaImageButton>(ResIds.resIdQibPasswordOp1).isSelected =
                !findViewById<QMUIAlphaImageButton>(ResIds.resIdQibPasswordOp1).isSelected
            if (findViewById<QMUIAlphaImageButton>(ResIds.resIdQibPasswordOp1).isSelected) {
                findViewById<QMUIAlphaImageButton>(ResIds.resIdQibPasswordOp1).setImageResource(R.mipmap.login_password_show)
                findViewById<EditText>(ResIds.resIdEtPassword1).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                findViewById<QMUIAlphaImageButton>(ResIds.resIdQibPasswordOp1).setImageResource(R.mipmap.login_password_hide)
                findViewById<EditText>(ResIds.resIdEtPassword1).transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
            findViewById<EditText>(ResIds.resIdEtPassword1).setSelection(findViewById<EditText>(ResIds.resIdEtPassword1).length())
        } else if (v == findViewById<QMUIAlphaImageButton>(ResIds.resIdRegisterButton)) {
            validateInput()
        } else if (v == findViewById<QMUIAlphaImageButton>(ResIds.resIdQibAgree) || v == findViewById<TextView>(
                ResIds.resIdTvAgreement
            )
        ) {
            // Tapping either the box or the agreement text flips consent; the icon follows
            // isSelected, which validateInput reads.
            findViewById<QMUIAlphaImageButton>(ResIds.resIdQibAgree).isSelected =
                !findViewById<QMUIAlphaImageButton>(ResIds.resIdQibAgree).isSelected
            if (findViewById<QMUIAlphaImageButton>(ResIds.resIdQibAgree).isSelected) {
                findViewById<QMUIAlphaImageButton>(ResIds.resIdQibAgree).setImageResource(R.mipmap.login_checkbox_sel)
            } else {
                findViewById<QMUIAlphaImageButton>(ResIds.resIdQibAgree).setImageResource(R.mipmap.login_checkbox_nor)
            }
        }
    }

    private fun validateInput() {
        // All three fields are trimmed before the checks, so " abc12 " counts as 5 characters and
        // fails the 6-character minimum.
        val account = findViewById<EditText>(ResIds.resIdEtAccount).text.toString().trim()
        val password = findViewById<EditText>(ResIds.resIdEtPassword).text.toString().trim()
        val confirm = findViewById<EditText>(ResIds.resIdEtPassword1).text.toString().trim()
        // Checks run in order (account, password, match, consent) and stop at the first failure,
        // so only one warning shows and no request is sent until every check passes.
        if (account.isEmpty()) {
            showWarningTip(findViewById<QMUITopBarLayout>(ResIds.resIdTopBarLayout), "请输入账号")
            return
        }
        if (account.length < 6) {
            showWarningTip(findViewById<QMUITopBarLayout>(ResIds.resIdTopBarLayout), "账号的长度不能少于6个字符")
            return
        }
        if (password.isEmpty()) {
            showWarningTip(findViewById<QMUITopBarLayout>(ResIds.resIdTopBarLayout), "请输入密码")
            return
        }
        if (password.length < 6) {
            showWarningTip(findViewById<QMUITopBarLayout>(ResIds.resIdTopBarLayout), "密码的长度不能少于6个字符")
            return
        }
        // The comparison uses the trimmed values, so passwords that differ only in outer spaces
        // count as equal.
        if (password != confirm) {
            showWarningTip(findViewById<QMUITopBarLayout>(ResIds.resIdTopBarLayout), "密码不一致")
            return
        }
        if (findViewById<QMUIAlphaImageButton>(ResIds.resIdQibAgree).isSelected().not()) {
            showWarningTip(findViewById<QMUITopBarLayout>(ResIds.resIdTopBarLayout), "请阅读并同意隐私政策和用户协议")
            return
        }

        doRegister(account, password)
    }

    private fun doRegister(account: String, newPassword: String) {
        // Every outcome below, whether success, server error or failure, dismisses this dialog.
        showLoading("请稍后...")

        // The request sends the encrypted value, and the saved user later receives that same value
        // instead of the typed one.
        val encrypt = PasswordEncryptor.encrypt(newPassword)
        val params = RxHttp.postForm(ApiConfig.register)
        params.add("appid", "YOUR_APP_ID")
        params.add("username", account)
        params.add("pwd", encrypt)
        // "1" is the value MineFragment checks to show the username instead of the nickname.
        params.add("loginType", "1")
        params.add("packageName", App.getInstance().packageName)

        // RxLife.toMain delivers results on the main thread and ties the subscription to this
        // activity's lifecycle, so the callbacks can touch views.
        params.asClass(ApiModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ model ->
                dismissLoadingDialog()
                // Code 200 is success and 1 means the account already exists. Any other code shows
                // the server message, or a generic network tip when that message is empty.
                if (model.code == 200) {
                    Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT)
                        .show()
                    val user = model.obj
                    // Replaces the returned password field with the encrypted one before saving,
                    // so the stored user holds what was sent.
                    user.password = encrypt
                    UserManager.getInstance().saveUser(user)
                    // Opens the VIP page only when the caller set isBuy and the new account is not
                    // VIP (isVip == 0); either way this screen then closes.
                    if (buyFlag && user.isVip == 0) {
                        startActivity<VipActivity>()
                    }
                    // RESULT_OK tells a caller that started this screen for a result that
                    // registration succeeded.
                    setResult(RESULT_OK)
                    finish()
                } else if (model.code == 1) {
                    showInfoTip(findViewById<QMUITopBarLayout>(ResIds.resIdTopBarLayout), "账号已存在")
                } else {
                    if (!TextUtils.isEmpty(model.msg)) {
                        showInfoTip(findViewById<QMUITopBarLayout>(ResIds.resIdTopBarLayout), model.msg)
                    } else {
                        showInfoTip(findViewById<QMUITopBarLayout>(ResIds.resIdTopBarLayout), "网络异常，请重试！")
                    }
                }
            }, {
                // Transport or parsing errors end up here and show the same generic tip used for
                // an empty server message.
                dismissLoadingDialog()
                showInfoTip(findViewById<QMUITopBarLayout>(ResIds.resIdTopBarLayout), "网络异常，请重试！")
            })

    }
}

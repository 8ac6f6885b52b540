/*
 * Shows a screen whose title depends on the "isApply" extra, which ThemeApplyActivity sets to true
 * after a successful apply, with a back button that closes it.
 */
package com.velsafen.change.icon.activity

import com.velsafen.change.icon.R
import com.velsafen.change.icon.base.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class ThemeGuidanceActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_theme_guidance
    }

    override fun init() {
        // The extra defaults to false, so opening without it gives the help title.
        val isApply = intent.getBooleanExtra("isApply", false)
        if (isApply) {
            findViewById<QMUITopBarLayout>(R.id.top_bar).setTitle("应用成功")
        } else {
            findViewById<QMUITopBarLayout>(R.id.top_bar).setTitle("帮助")
        }
        findViewById<QMUITopBarLayout>(R.id.top_bar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
    }
}

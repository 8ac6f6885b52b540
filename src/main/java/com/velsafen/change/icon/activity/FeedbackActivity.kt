/*
 * Shows a feedback screen with a titled top bar whose back button closes it, and a submit button
 * that shows a long toast and then closes the activity.
 */
package com.velsafen.change.icon.activity

import android.view.View
import android.widget.Button
import android.widget.Toast
import com.velsafen.change.icon.R
import com.velsafen.change.icon.ResIds
import com.velsafen.change.icon.base.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class FeedbackActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(ResIds.top_bar).setTitle("给点意见")

        findViewById<QMUITopBarLayout>(ResIds.top_bar).addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<Button>(ResIds.btn_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The toast is shown before finish(), and a long toast stays on screen after the
                // activity has gone, so the user still sees the message.
                Toast.makeText(this@FeedbackActivity, "谢谢您的宝贵意见~", Toast.LENGTH_LONG).show()
                finish()
            }
        })
    }
}

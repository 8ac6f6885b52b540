/*
 * Builds the personal-center screen: a header showing the account name, a VIP image, and a list of
 * icon rows whose drawable resource ids also serve as row identities. initData registers for
 * events, fills the header, wires the clicks and installs the list, and each row tap is dispatched
 * by matching its id. The header and the VIP image both send the user to login first when nobody
 * is signed in. A UserEvent refreshes the header after login state changes elsewhere, and the
 * ad-notice row appears only on devices AdHelper reports.
 */
package com.velsafen.change.icon.loginAndVip.ui

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.velsafen.change.icon.R
import com.velsafen.change.icon.ResIds
import com.velsafen.change.icon.activity.AboutUsActivity
import com.velsafen.change.icon.activity.HomThemActivity
import com.velsafen.change.icon.activity.PrivacyActivity
import com.velsafen.change.icon.adapter.MineAdapter
import com.velsafen.change.icon.base.BaseFragment
import com.velsafen.change.icon.ad.AdHelper
import com.velsafen.change.icon.loginAndVip.model.UserEvent
import com.velsafen.change.icon.online.OnlineServiceHelper
import com.velsafen.change.icon.util.UserManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * 个人中心
 */
class MineFragment : BaseFragment() {

    /**
     * Looks views up in the fragment's own root view; requireView throws if called before the view
     * exists or after it is destroyed, so use this only from initData or later callbacks.
     */
    private fun <T : View> findViewById(id: Int): T = requireView().findViewById(id)

    private inline fun <reified T : Activity> startActivity() = requireContext().startActivity<T>()

    override fun getLayoutId(): Int {
        return R.layout.login_mine
    }

    override fun initData() {
        registerEventBus()
        refreshUserName()
        findViewById<TextView>(ResIds.resIdTvPersonal).setOnClickListener { openUserCenter() }
        findViewById<ImageView>(ResIds.resIdVipImage).setOnClickListener { openVipCenter() }
        // Each entry is a drawable id and also the key the click handler below matches on, so a
        // new row needs a unique id and a matching branch.
        val data = arrayListOf(
            R.mipmap.icon_set_about_zt, R.mipmap.login_mine_personal,
            R.mipmap.icon_set_about_us, R.mipmap.icon_set_online_server,
            R.mipmap.icon_set_privacy_policy, R.mipmap.icon_set_user_agreement)
        val native = AdHelper.isVivoOrXiaomi()
        if (native) {
            // The first icon follows the stored setting, so the row starts in step with AdHelper.
            val resId = if (AdHelper.isAdNoticeOpen())
                R.mipmap.icon_set_notice_open else R.mipmap.icon_set_notice_close
            data.add(resId)
        }
        val adapter = MineAdapter(data)
        adapter.setOnItemClickListener { _, _, position ->
            val type = adapter.getItem(position)
            when (type) {
                R.mipmap.icon_set_about_zt -> startActivity<HomThemActivity>()
                R.mipmap.login_mine_personal -> openUserCenter()
                R.mipmap.icon_set_about_us -> {
                    startActivity<AboutUsActivity>()
                }
                R.mipmap.icon_set_privacy_policy -> {
                    PrivacyActivity.start(mContext, 0)
                }
                R.mipmap.icon_set_user_agreement -> {
                    PrivacyActivity.start(mContext, 1)
                }
                R.mipmap.icon_set_online_server -> {
                    OnlineServiceHelper.connectOnline(mContext)
                }
                R.mipmap.icon_set_notice_open, R.mipmap.icon_set_notice_close -> {
                    val resId: Int
                    val text: String
                    // Reads the stored state, not the row's icon, then writes the opposite;
                    // setData puts the new id at this position, so the next tap still reaches this
                    // branch.
                    if (AdHelper.isAdNoticeOpen()) {
                        resId = R.mipmap.icon_set_notice_close
                        text = "个性化推荐已关闭"
                        AdHelper.setAdNoticeOpen(false)
                    } else {
                        resId = R.mipmap.icon_set_notice_open
                        text = "个性化推荐已开启"
                        AdHelper.setAdNoticeOpen(true)
                    }
                    adapter.setData(position, resId)
                    Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show()
                }
            }
        }
        findViewById<RecyclerView>(ResIds.resIdRecyclerMine).apply {
            layoutManager = LinearLayoutManager(mContext)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            this.adapter = adapter
        }
    }

    private fun refreshUserName() {
        val manager = UserManager.getInstance()
        if (manager.isLoggedIn()) {
            val user = manager.user
            // Registration sends loginType "1", so those accounts show their username; any other
            // login type shows the nickname.
            findViewById<TextView>(ResIds.resIdTvPersonal).text =
                if ("1" == user.loginType) user.username else user.nickName
        } else {
            findViewById<TextView>(ResIds.resIdTvPersonal).text = "登录/注册"
        }
    }

    private fun openUserCenter() {
        val manager = UserManager.getInstance()
        if (manager.isLoggedIn()) {
            startActivity<UserActivity>()
        } else {
            // The second argument is false here and true from the VIP path, so the login flow can
            // tell the two entries apart.
            LoginActivity.start(mContext, false)
        }
    }

    private fun openVipCenter() {
        val manager = UserManager.getInstance()
        if (manager.isLoggedIn()) {
            startActivity<VipActivity>()
        } else {
            LoginActivity.start(mContext, true)
        }
    }

    /**
     * Delivered on the main thread so the TextView can be set directly; any UserEvent, whatever it
     * carries, rereads the current user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: UserEvent) {
        refreshUserName()
    }

}

/*
 * Shows the icons stored under a theme's icons folder in a reversed four-column grid. From here
 * the user can delete an icon from that folder, or open a replace screen and reload when it
 * succeeds, or send the theme and its recorded changed icons to the apply screen. init reads the
 * "Model" extra and clears ThemeUtils' coach list, then setupRecycler builds the adapter and calls
 * loadIcons. loadIcons reads the icons and LitePal records on a worker thread and hands the result
 * back to the UI thread. Leaving while ThemeUtils.coachAppList is non-empty asks for confirmation
 * first.
 */
package com.velsafen.change.icon.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.velsafen.change.icon.R
import com.velsafen.change.icon.adapter.IconListAdapter
import com.velsafen.change.icon.ad.BaseActivity
import com.velsafen.change.icon.util.ChangedAppIconModel
import com.velsafen.change.icon.util.IconModel
import com.velsafen.change.icon.util.ThemeModel
import com.velsafen.change.icon.util.ThemeUtils
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.zeroturnaround.zip.ZipUtil
import org.litepal.LitePal
import kotlin.concurrent.thread

class IconListActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_icon_list

    private lateinit var mThemeModel: ThemeModel
    private lateinit var mAdapter: IconListAdapter
    private lateinit var mTurnApply: ActivityResultLauncher<Intent>
    /**
     * Read from the "bool" extra and forwarded to the apply screen. On a successful apply it
     * chooses between posting an empty ThemeModel on EventBus and setting this screen's result.
     */
    private var isCreate = false         // bool,true,则各自finish，否则finish当前即可
    /**
     * Lets changedIcons be filled from the database only on the first load that finds records. A
     * reload after a replacement therefore does not append the same records again.
     */
    private var firstLoad = true
    /**
     * LitePal records matching this theme's path, added on the UI thread and passed to
     * ApplyThemeActivity.
     */
    private val changedIcons = arrayListOf<ChangedAppIconModel>()
    private val topBarLayout by lazy { findViewById<QMUITopBarLayout>(R.id.topBarLayout) }
    private val repCode by lazy { findViewById<QMUIAlphaImageButton>(R.id.repCode) }
    private val recycler_icon by lazy { findViewById<RecyclerView>(R.id.recycler_icon) }

    override fun init() {
        topBarLayout.setTitle("更换应用图标")
        topBarLayout.addLeftBackImageButton().setOnClickListener { doOnBackPressed() }
        //从替换图标返回
        val replaceLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                loadIcons()
            }
        }
        // mTurnApply is assigned further down in init, so this listener relies on the click
        // arriving after init has returned.
        topBarLayout.addRightImageButton(R.mipmap.icon_top_sure, R.id.top_bar_right_image).setOnClickListener {
            mTurnApply.launch(ApplyThemeActivity.createIntent(mContext, mThemeModel, isCreate, changedIcons))
        }
        isCreate = intent.getBooleanExtra("bool",false)
        repCode.setOnClickListener{
            replaceLauncher.launch(ReplaceIconActivity.createIntent(mContext, mThemeModel))
        }
        repCode.setChangeAlphaWhenPress(false)
        // Swipe-back is turned off only when the first child of the content view is a
        // SwipeBackLayout; otherwise nothing changes.
        if (((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)) is SwipeBackLayout) {
            ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) as SwipeBackLayout).setEnableSwipeBack(false)
        }
        // Without a "Model" extra the screen finishes. Otherwise the coach list is cleared before
        // the first load.
        val model = intent.getParcelableExtra<ThemeModel>("Model")
        if (model == null) {
            finish()
        } else {
            ThemeUtils.clearCoachList()
            mThemeModel = model
            setupRecycler()
        }
        // 应用主题返回成功后结束当前页面
        mTurnApply = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                if (isCreate) {
                    EventBus.getDefault().post(ThemeModel())
                } else {
                    setResult(Activity.RESULT_OK)
                }
                finish()
            }
        }
    }

    private fun setupRecycler() {
        mAdapter = IconListAdapter()
        mAdapter.addChildClickViewIds(
            R.id.qib_item
        )
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when(view.id){
                R.id.qib_item ->{
                    showDeleteDialog(mAdapter.getItem(position))
                }
            }
        }
        // reverseLayout is true, so position 0 sits at the bottom and the list grows upward. This
        // is why loadIcons scrolls to the last position.
        recycler_icon.layoutManager = GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, true)
        (recycler_icon.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_icon.adapter = mAdapter
        loadIcons()
    }

    private fun loadIcons() {
        thread {
            val data = ThemeUtils.loadIcons("${mThemeModel.path}/icons",true)
            val finalList = arrayListOf<IconModel>()
            var changedIconModels = arrayListOf<IconModel>()
            val changeData = LitePal.where("themePath=?", mThemeModel.path).find(
                ChangedAppIconModel::class.java)
            // With no records for this theme, the icons keep their loaded order.
            if (changeData.isNotEmpty()) {
                if (firstLoad) {
                    runOnUiThread { changedIcons.addAll(changeData) }
                    firstLoad = false
                }
                // Compares each icon with every record by trimmed name and stops at the first
                // match. Matched icons are moved to the end. For example, icons [a, b, c] with a
                // record for b give [a, c, b], and the scroll then goes to position 2, which is b.
                data.forEach { model ->
                    var flag = false
                    for (it in changeData) {
                        if (model.name.trim() == it.appIconName.trim()) {
                            changedIconModels.add(model)
                            flag = true
                            break
                        }
                    }
                    if (!flag)
                        finalList.add(model)
                }
                finalList.addAll(changedIconModels)
            } else {
                finalList.addAll(data)
            }
            runOnUiThread {
                mAdapter.setNewInstance(finalList)
                recycler_icon.scrollToPosition(finalList.size - 1)
            }
        }
    }


    private fun showDeleteDialog(model: IconModel) {
        val builder = QMUIDialog.MessageDialogBuilder(mContext)
        builder.setMessage("确定删除此图标吗？")
        builder.addAction("取消") { dialog, _ ->
            dialog.dismiss()
        }
        builder.addAction("确定") { dialog, _ ->
            dialog.dismiss()
            // Runs off the UI thread. It removes the icon from the coach list and deletes the
            // entry of that name from the file at path/icons, treated as a zip archive. Only then
            // is the item dropped from the adapter.
            thread {
                val fileStr = "${mThemeModel.path}/icons"
                ThemeUtils.removeCoach(model.name)
                ZipUtil.removeEntry(File(fileStr), model.name)
                runOnUiThread {
                    mAdapter.remove(model)
                }
            }
        }
        builder.show()
    }

    /**
     * With an empty coach list this is a plain back. Otherwise, after confirmation, delete is
     * called on each coach entry in a worker thread. super.doOnBackPressed runs right away without
     * waiting for that thread.
     */
    override fun doOnBackPressed() {
        val coachApps = ThemeUtils.coachAppList
        if(coachApps.size == 0){
            super.doOnBackPressed()
            return
        }
        val builder = QMUIDialog.MessageDialogBuilder(mContext)
        builder.setMessage("新建主题还未保存，是否退出？")
        builder.addAction("取消") { dialog, _ ->
            dialog.dismiss()
        }
        builder.addAction("确定") { dialog, _ ->
            dialog.dismiss()
            thread {
                coachApps.forEach {
                    it.delete()
                }
            }
            super.doOnBackPressed()
        }
        builder.show()
    }
}

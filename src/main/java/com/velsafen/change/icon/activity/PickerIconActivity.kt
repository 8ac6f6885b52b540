/*
 * Shows the icons of the theme passed in the "model" extra as a four-column grid, lets the user
 * filter them by title, and hands the tapped icon on as a saved PNG path. init reads the model,
 * wires the top bar, adapter and search box, then calls loadIcons, which reads the theme's icons
 * folder on a worker thread and gives the full list to the adapter. The icons field keeps that
 * unfiltered list, so an empty search restores it. A tap either opens ReplaceIconActivity, when
 * the "ispick" extra is present, or returns the path as this activity's result.
 */
package com.velsafen.change.icon.activity

import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView.OnEditorActionListener
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velsafen.change.icon.App
import com.velsafen.change.icon.R
import com.velsafen.change.icon.ResIds
import com.velsafen.change.icon.adapter.AppAdapter
import com.velsafen.change.icon.base.BaseActivity
import com.velsafen.change.icon.util.IconModel
import com.velsafen.change.icon.util.ImageUtils
import com.velsafen.change.icon.util.ThemeModel
import com.velsafen.change.icon.util.ThemeUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import kotlin.concurrent.thread

class PickerIconActivity : BaseActivity() {

    private lateinit var mThemeModel: ThemeModel
    private lateinit var mAdapter: AppAdapter
    /**
     * The full list. filterIcons only reads it and shows a separate match list, so clearing the
     * search can bring every icon back.
     */
    var icons: ArrayList<IconModel> = arrayListOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_picker_app
    }

    private fun loadIcons() {
        // post queues the start of the worker thread on the UI message queue, so loading begins
        // only after init has returned.
        findViewById<QMUITopBarLayout>(ResIds.topBarLayoutId).post {
            thread {
                icons = ThemeUtils.loadIcons(mThemeModel.path + "/icons")
                // The adapter is updated back on the UI thread, and the loading dialog opened in
                // init is closed only here.
                runOnUiThread {
                    mAdapter.setNewInstance(icons)
                    dismissLoadingDialog()
                }
            }
        }
    }

    private fun filterIcons(){
        val matches = arrayListOf<IconModel>()
        icons.forEach {
            // This is a case-sensitive substring match, so the query "cam" matches "camera" but
            // not "Camera".
            if (it.title.contains(findViewById<EditText>(ResIds.etNameEnId).text.toString())){
                matches.add(it)
            }
        }
        mAdapter.setNewInstance(matches)
        // The box is cleared after filtering, so the next search with empty text restores the full
        // list.
        findViewById<EditText>(ResIds.etNameEnId).setText("")
    }

    override fun init(){

        showLoading("加载中")
        // Without a model the screen closes at once; the return keeps mThemeModel and mAdapter
        // from being used while unset.
        mThemeModel = intent.getParcelableExtra<ThemeModel>("model")
            ?:run {
                finish()
                dismissLoadingDialog()
                return
            }

        findViewById<QMUITopBarLayout>(ResIds.topBarLayoutId).setTitle("本地图标库")
        findViewById<QMUITopBarLayout>(ResIds.topBarLayoutId).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        mAdapter = AppAdapter()
        // The tapped icon's bitmap is written as a PNG into the app's image cache, and the
        // resulting file path is what is passed on.
        mAdapter.setOnItemClickListener { _, _, position ->
            val path = ImageUtils.saveBitmapPNG(
                activity,
                mAdapter.getItem(position).icon,
                App.getInstance().cacheImagePath
            )
            if (intent.hasExtra("ispick")){
                startActivity(ReplaceIconActivity.createIconIntent(context,null,true,true , path))
            }else{
                // Replaces the activity's intent with a fresh one that carries only the saved path
                // back to the caller.
                intent = Intent()
                intent.putExtra("path", path)
                setResult(RESULT_OK , intent)
            }
            finish()
        }
        findViewById<RecyclerView>(ResIds.recyclerAppId).layoutManager = GridLayoutManager(context, 4)
        findViewById<RecyclerView>(ResIds.recyclerAppId).adapter = mAdapter
        loadIcons()

        findViewById<EditText>(ResIds.etNameEnId).setOnEditorActionListener(OnEditorActionListener { v, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                com.qmuiteam.qmui.util.QMUIKeyboardHelper.hideKeyboard(findViewById<EditText>(ResIds.etNameEnId))

                // An empty query shows the whole list instead of filtering it.
                if (findViewById<EditText>(ResIds.etNameEnId).text.toString().isEmpty()){
                    mAdapter.setNewInstance(icons)
                }else{
                    filterIcons()
                }
            }
            // Returning false leaves the editor action to the default handling.
            return@OnEditorActionListener false
        })
    }
}

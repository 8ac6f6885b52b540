/*
 * Lets the user pick one icon from a theme's icons folder, shown in a four-column grid with an
 * optional search by title. start passes the theme under "model". init shows a loading dialog and
 * loads the icons on a worker thread. A tap stores the chosen item in ThemeUtils.opApp and
 * finishes, so the choice reaches the caller through opApp rather than an activity result.
 */
package com.velsafen.change.icon.activity

import android.content.Context
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velsafen.change.icon.R
import com.velsafen.change.icon.adapter.AppAdapter
import com.velsafen.change.icon.ad.BaseActivity
import com.velsafen.change.icon.util.IconModel
import com.velsafen.change.icon.util.ThemeModel
import com.velsafen.change.icon.util.ThemeUtils
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity
import kotlin.concurrent.thread

class PickerAppActivity : BaseActivity(){
    override fun getLayoutId() = R.layout.activity_picker_app

    private lateinit var mThemeModel: ThemeModel
    private lateinit var mAdapter: AppAdapter
    private val topBarLayout by lazy { findViewById<QMUITopBarLayout>(R.id.topBarLayout) }
    private val recycler_app by lazy { findViewById<RecyclerView>(R.id.recycler_app) }
    private val et_name_en by lazy { findViewById<EditText>(R.id.et_name_en) }
    /**
     * The full loaded list. loadIcons replaces it whole, and it is both the source for filtering
     * and what an empty search restores.
     */
    var icons = arrayListOf<IconModel>()

    companion object Launcher {
        fun start(context: Context?, model: ThemeModel) {
            context?.startActivity<PickerAppActivity>("model" to model)
        }
    }

    override fun init() {
        showLoading("加载中")
        val model = intent.getParcelableExtra<ThemeModel>("model")
        // The loading dialog shown just above has to be dismissed here as well, since loadIcons
        // never runs.
        if(model == null){
            finish()
            dismissLoadingDialog()
            return
        }
        mThemeModel = model
        topBarLayout.setTitle("选择应用")
        topBarLayout.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        mAdapter = AppAdapter()
        mAdapter.setOnItemClickListener { _, _, position ->
            ThemeUtils.opApp.setValue(mAdapter.getItem(position))
            finish()
        }
        recycler_app.layoutManager = GridLayoutManager(mContext, 4)
        recycler_app.adapter = mAdapter
        loadIcons()
        // Returns false, so the search action is not marked as consumed. An empty query restores
        // the full list, and any other text filters it.
        et_name_en.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {    //回车走这
                QMUIKeyboardHelper.hideKeyboard(et_name_en)
                if (et_name_en.text.toString().isEmpty()) {
                    mAdapter.setNewInstance(icons)
                } else {
                    filterIcons()
                }
            }
            false
        }
    }

    private fun loadIcons() {
        // The load is started through topBarLayout.post, so it begins after the current UI message
        // has been handled. The dialog closes only once the list is set.
        topBarLayout.post{
            thread {
                icons = ThemeUtils.loadIcons("${mThemeModel.path}/icons")
                runOnUiThread {
                    mAdapter.setNewInstance(icons)
                    dismissLoadingDialog()
                }
            }
        }
    }

    /**
     * Keeps icons whose title contains the typed text as a case-sensitive substring: "Cam" matches
     * "Camera" but not "camera". The field is then cleared, so searching again with it empty
     * brings back the full list.
     */
    private fun filterIcons() {
        val matches = arrayListOf<IconModel>()
        icons.forEach {
            if(it.title.contains(et_name_en.text.toString()))
                matches.add(it)
        }
        mAdapter.setNewInstance(matches)
        et_name_en.setText("")
    }
}

package com.velsafen.change.icon.activity

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import com.velsafen.change.icon.R
import com.velsafen.change.icon.adapter.AppAdapter
import com.velsafen.change.icon.ad.BaseActivity
import com.velsafen.change.icon.util.IconModel
import com.velsafen.change.icon.util.ThemeModel
import com.velsafen.change.icon.util.ThemeUtils
import h.h.a.p.g
import kotlinx.android.synthetic.main.activity_picker_app.*
import org.jetbrains.anko.startActivity
import kotlin.concurrent.thread

class PickerAppActivity : BaseActivity(){
    override fun getLayoutId() = R.layout.activity_picker_app

    private lateinit var mThemeModel: ThemeModel
    private lateinit var mAdapter: AppAdapter
    var icons = arrayListOf<IconModel>()

    companion object Launcher {
        fun start(context: Context?, model: ThemeModel) {
            context?.startActivity<PickerAppActivity>("model" to model)
        }
    }

    override fun init() {
        showLoading("加载中")
        val model = intent.getParcelableExtra<ThemeModel>("model")
        if(model == null){
            finish()
            dismissLoading()
            return
        }
        mThemeModel = model
        topBarLayout.u("选择应用")
        topBarLayout.h().setOnClickListener {
            finish()
        }
        mAdapter = AppAdapter()
        mAdapter.T { _, _, position ->
            ThemeUtils.opApp.i(mAdapter.getItem(position))
            finish()
        }
        recycler_app.layoutManager = GridLayoutManager(mContext, 4)
        recycler_app.adapter = mAdapter
        loadIcons()
        et_name_en.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == 3) {    //回车走这
                g.a(et_name_en)
                if (et_name_en.text.toString().isEmpty()) {
                    mAdapter.O(icons)
                } else {
                    filterIcons()
                }
            }
            false
        }
    }

    private fun loadIcons() {
        topBarLayout.post{
            thread {
                icons = ThemeUtils.loadIcons("${mThemeModel.path}/icons")
                runOnUiThread {
                    mAdapter.O(icons)
                    dismissLoading()
                }
            }
        }
    }

    private fun filterIcons() {
        val strs = arrayListOf<IconModel>()
        icons.forEach {
            if(it.title.contains(et_name_en.text.toString()))
                strs.add(it)
        }
        mAdapter.O(strs)
        et_name_en.setText("")
    }
}

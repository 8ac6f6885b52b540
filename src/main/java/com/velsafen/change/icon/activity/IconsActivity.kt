package com.velsafen.change.icon.activity

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.a.a.a
import com.chad.library.a.a.c.d_2
import com.velsafen.change.icon.App
import com.velsafen.change.icon.R
import com.velsafen.change.icon.ViewIds
import com.velsafen.change.icon.adapter.IconsAdapter
import com.velsafen.change.icon.base.BaseContentActivity
import com.velsafen.change.icon.entity.IconModel
import com.velsafen.change.icon.entity.ThemeModel
import com.velsafen.change.icon.utils.FileUtils
import com.velsafen.change.icon.utils.IconUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import g.d.a.b
import java.io.File
import k.b.a.n
import org.jetbrains.anko.startActivity

class IconsActivity : BaseContentActivity(), d_2 {
    override fun getLayoutId(): Int {
        return R.layout.activity_icons
    }

    private lateinit var themeModel: ThemeModel

    override fun setupContent() {
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).m().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        val model = intent.getParcelableExtra<ThemeModel>("data")

        if (model == null) {
            finish()
            return
        }

        themeModel = model

        findViewById<QMUITopBarLayout>(ViewIds.top_bar).s(themeModel.name)
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).q("应用", R.id.top_bar_right_text)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startActivity<ThemeApplyActivity>("data" to themeModel)
                }
            })

        showLoading("正在加载图标...")

        Thread(object : Runnable {
            override fun run() {
                val lists =
                    IconUtils.loadIcons(this@IconsActivity, themeModel.path + "/icons")
                runOnUiThread(object : Runnable {
                    override fun run() {
                        populateIconLists(lists)
                        hideLoading()

                        findViewById<LinearLayout>(ViewIds.ll_icons).setVisibility(View.VISIBLE)
                    }
                })
            }
        }).start()
        completeSetup()
    }

    private fun populateIconLists(lists: ArrayList<ArrayList<IconModel>>) {
        var adapter: IconsAdapter = IconsAdapter(lists[0]);
        adapter.q0(this)
        findViewById<RecyclerView>(ViewIds.recycler_icons1).setLayoutManager(GridLayoutManager(this, 4))
        findViewById<RecyclerView>(ViewIds.recycler_icons1).setAdapter(adapter)
        adapter = IconsAdapter(lists[1]);
        adapter.q0(this)
        findViewById<RecyclerView>(ViewIds.recycler_icons2).setLayoutManager(GridLayoutManager(this, 4))
        findViewById<RecyclerView>(ViewIds.recycler_icons2).setAdapter(adapter)
    }

    override fun e(adapter: a<*, *>, view: View, position: Int) {
        val intent = Intent(this, IconsPickerActivity::class.java)
        val item = adapter.O().get(position) as IconModel
        if (item.name == "icon_shortcut_mask.png" || item.name == "icon_mask.png") {
            intent.putExtra("isMask", true)
        }
        registerForActivityResult(StartActivityForResult()) {
            if (it.resultCode == RESULT_OK && it.data != null) {
                val data = it.data
                val iconPath = data!!.getStringExtra("iconPath");
                if (iconPath != null && iconPath.isNotEmpty()) {
                    compressIcon(adapter as IconsAdapter, position, iconPath)
                }
            }
        }.launch(intent)
    }

    // Compresses the picked image to a 192x192 PNG before it replaces the icon
    private fun compressIcon(adapter: IconsAdapter, position: Int, path: String) {
        Thread(object : Runnable {
            override fun run() {
                val compressor = b.b_2(this@IconsActivity)
                compressor.f(192.0f)
                compressor.e(192.0f)
                compressor.g(80)
                compressor.d(System.currentTimeMillis().toString())
                compressor.b(Bitmap.CompressFormat.PNG)
                compressor.c(App.getContext().getCacheDirPath())
                val file = compressor.a().g(File(path))
                FileUtils.deleteFile(path)
                if (file != null && file.exists()) {
                    saveIcon(adapter, position, file)
                } else {
                    runOnUiThread {
                        val builder = com.qmuiteam.qmui.widget.dialog.b.c(this@IconsActivity)
                        builder.A("图片太大，压缩失败，不可设置为图标！")
                        builder.c("确定", DismissDialogListener())
                        builder.u()
                    }
                }
            }
        }).start()
    }

    private fun saveIcon(adapter: IconsAdapter, position: Int, file: File) {
        val path = themeModel.path + "/icons";
        val oldIcon: IconModel = adapter.O().get(position) as IconModel
        n.d(File(path), k.b.a.a(oldIcon.name, file));
        FileUtils.deleteFile(file.absolutePath);
        runOnUiThread {
            oldIcon.icon = IconUtils.loadIcon(path, oldIcon.name);
            adapter.k0(position, oldIcon);
            Toast.makeText(this@IconsActivity, "图标已更新，需要应用到桌面请点击右上角应用！", Toast.LENGTH_LONG).show()
        }
    }
}

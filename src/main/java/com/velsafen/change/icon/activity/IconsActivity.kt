/*
 * Lets the user browse and replace the icons of a theme passed in the intent under "data". A
 * background thread loads icon lists from the theme's icons archive, and the UI thread puts them
 * into two four-column grids. Tapping an icon records its adapter and position, then opens
 * IconsPickerActivity for a result. The picked image is saved as a PNG in the cache and compressed
 * to at most 192x192 on another thread. It is then written into the icons zip under the old entry
 * name, and the grid cell is refreshed on the UI thread.
 */
package com.velsafen.change.icon.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.velsafen.change.icon.App
import com.velsafen.change.icon.R
import com.velsafen.change.icon.ResIds
import com.velsafen.change.icon.adapter.IconListAdapter
import com.velsafen.change.icon.ad.BaseActivity
import com.velsafen.change.icon.util.IconModel
import com.velsafen.change.icon.util.ThemeModel
import com.velsafen.change.icon.util.FileUtils
import com.velsafen.change.icon.util.ImageUtils
import com.velsafen.change.icon.util.ThemeUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.nanchen.compresshelper.CompressHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import java.io.File
import org.zeroturnaround.zip.FileSource
import org.zeroturnaround.zip.ZipUtil
import org.jetbrains.anko.startActivity

class IconsActivity : BaseActivity(), OnItemClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_icons
    }

    /**
     * Set in init only when the intent carries a theme; otherwise the activity finishes before
     * anything reads it.
     */
    private lateinit var themeModel: ThemeModel
    /**
     * Set by onItemClick just before the picker launches and read when its result arrives, so the
     * new image lands in the cell that was tapped.
     */
    private lateinit var pickedAdapter: IconListAdapter
    private var pickedPosition = 0
    /**
     * Registered as a field initializer, so registration happens during construction, before the
     * activity starts, as the result API requires.
     */
    private val pickIcon = registerForActivityResult(StartActivityForResult()) {
            if (it.resultCode == RESULT_OK && it.data != null) {
                val data = it.data
                // The "iconPath" extra is read as a drawable resource id, defaulting to 0, then
                // decoded and written as a PNG into the cache directory.
                val iconPath = ImageUtils.saveBitmapPNG(this, BitmapFactory.decodeResource(resources, data!!.getIntExtra("iconPath", 0)), App.getInstance().getCacheImagePath());
                // A null or empty saved path drops the pick without any message to the user.
                if (iconPath != null && iconPath.isNotEmpty()) {
                    compressIcon(pickedAdapter, pickedPosition, iconPath)
                }
            }
        }

    override fun init() {
        findViewById<QMUITopBarLayout>(ResIds.top_bar).addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // A missing theme ends the activity at once, so the rest of init never runs.
        val model = intent.getParcelableExtra<ThemeModel>("data")

        if (model == null) {
            finish()
            return
        }

        themeModel = model

        findViewById<QMUITopBarLayout>(ResIds.top_bar).setTitle(themeModel.name)
        // The right button passes the same theme under "data" to ThemeApplyActivity.
        findViewById<QMUITopBarLayout>(ResIds.top_bar).addRightTextButton("应用", R.id.top_bar_right_text)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startActivity<ThemeApplyActivity>("data" to themeModel)
                }
            })

        showLoading("正在加载图标...")

        // Icons load off the main thread, and the views are touched only inside the runOnUiThread
        // callback.
        Thread(object : Runnable {
            override fun run() {
                val lists =
                    ThemeUtils.loadIcons(this@IconsActivity, themeModel.path + "/icons")
                runOnUiThread(object : Runnable {
                    override fun run() {
                        populateIconLists(lists)
                        dismissLoadingDialog()

                        // The icon section becomes visible only after both grids have adapters and
                        // the loading dialog is gone.
                        findViewById<LinearLayout>(ResIds.ll_icons).setVisibility(View.VISIBLE)
                    }
                })
            }
        }).start()
        showBanner(findViewById(ResIds.bannerContainerId))
    }

    /**
     * Expects at least two lists: index 0 fills the first grid and index 1 fills the second. A
     * shorter list throws IndexOutOfBoundsException.
     */
    private fun populateIconLists(lists: ArrayList<ArrayList<IconModel>>) {
        var adapter: IconListAdapter = IconListAdapter(lists[0]);
        adapter.setOnItemClickListener(this)
        findViewById<RecyclerView>(ResIds.recycler_icons1).setLayoutManager(GridLayoutManager(this, 4))
        findViewById<RecyclerView>(ResIds.recycler_icons1).setAdapter(adapter)
        adapter = IconListAdapter(lists[1]);
        adapter.setOnItemClickListener(this)
        findViewById<RecyclerView>(ResIds.recycler_icons2).setLayoutManager(GridLayoutManager(this, 4))
        findViewById<RecyclerView>(ResIds.recycler_icons2).setAdapter(adapter)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val intent = Intent(this, IconsPickerActivity::class.java)
        val item = adapter.data.get(position) as IconModel
        // Only the two mask entries send isMask=true to the picker; other icons send no flag.
        if (item.name == "icon_shortcut_mask.png" || item.name == "icon_mask.png") {
            intent.putExtra("isMask", true)
        }
        pickedAdapter = adapter as IconListAdapter
        pickedPosition = position
        pickIcon.launch(intent)
    }

    // Compresses the picked image to a 192x192 PNG before it replaces the icon
    private fun compressIcon(adapter: IconListAdapter, position: Int, path: String) {
        Thread(object : Runnable {
            override fun run() {
                val compressor = CompressHelper.Builder(this@IconsActivity)
                compressor.setMaxWidth(192.0f)
                compressor.setMaxHeight(192.0f)
                compressor.setQuality(80)
                // A millisecond timestamp as the file name keeps each output apart from earlier
                // ones in the same cache directory.
                compressor.setFileName(System.currentTimeMillis().toString())
                compressor.setCompressFormat(Bitmap.CompressFormat.PNG)
                compressor.setDestinationDirectoryPath(App.getInstance().getCacheImagePath())
                val file = compressor.build().compressToFile(File(path))
                // The uncompressed temporary PNG is deleted whether or not compression succeeded.
                FileUtils.deleteFile(path)
                if (file != null && file.exists()) {
                    saveIcon(adapter, position, file)
                } else {
                    runOnUiThread {
                        val builder = QMUIDialog.MessageDialogBuilder(this@IconsActivity)
                        builder.setMessage("图片太大，压缩失败，不可设置为图标！")
                        builder.addAction("确定", DismissDialogListener())
                        builder.show()
                    }
                }
            }
        }).start()
    }

    /**
     * Runs on the compression thread, so the zip write stays off the main thread and only the
     * adapter update is posted to the UI.
     */
    private fun saveIcon(adapter: IconListAdapter, position: Int, file: File) {
        val path = themeModel.path + "/icons";
        val oldIcon: IconModel = adapter.data.get(position)
        // Replaces the archive entry that has the old icon's name with the compressed file, or
        // adds it if no such entry exists.
        ZipUtil.addOrReplaceEntries(File(path), arrayOf(FileSource(oldIcon.name, file)));
        FileUtils.deleteFile(file.absolutePath);
        runOnUiThread {
            // Re-reading the icon from the archive makes the cell show the stored version. The
            // same IconModel is changed in place and then passed to setData for that position.
            oldIcon.icon = ThemeUtils.loadIcon(path, oldIcon.name);
            adapter.setData(position, oldIcon);
            Toast.makeText(this@IconsActivity, "图标已更新，需要应用到桌面请点击右上角应用！", Toast.LENGTH_LONG).show()
        }
    }
}

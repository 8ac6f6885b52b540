/*
 * Lets the user choose an app from a theme and give it a new icon image, which is written into the
 * theme's icons archive. On start it either uses the ThemeModel passed in the intent or builds a
 * fresh cache theme on a worker thread. loadData then reads the icons and the LitePal records of
 * replaced icons to fill a grid, with replaced icons placed last. The target app arrives through
 * ThemeUtils.opApp and sets iconModel; the new image comes from the official icons (opIcon), a
 * local picker, or the album followed by a square UCrop, and is sized by ThemeUtils.constraintIcon
 * into iconFile. The replace button stores iconFile in the archive, records the change and
 * reloads, while the top-bar button passes the theme and changedList to ApplyThemeActivity.
 */
package com.velsafen.change.icon.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.velsafen.change.icon.App
import com.velsafen.change.icon.adapter.IconListAdapter
import com.velsafen.change.icon.base.BaseActivity
import com.velsafen.change.icon.util.ChangedAppIconModel
import com.velsafen.change.icon.util.FileUtils
import com.velsafen.change.icon.util.IconModel
import com.velsafen.change.icon.util.ImageUtils
import com.velsafen.change.icon.util.MyPermissionsUtils
import com.velsafen.change.icon.util.ThemeModel
import com.velsafen.change.icon.util.ThemeUtils
import com.velsafen.change.icon.view.SelectDialog
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import java.io.File
import java.util.ArrayList
import kotlin.concurrent.thread
import org.zeroturnaround.zip.FileSource
import org.zeroturnaround.zip.ZipUtil
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.litepal.LitePal
import com.velsafen.change.icon.R

class ReplaceIconActivity : BaseActivity() {
    /**
     * Opens ApplyThemeActivity; on RESULT_OK a new theme (isCreate) is announced by posting an
     * empty ThemeModel on EventBus, otherwise RESULT_OK is passed back to the caller, and in both
     * cases this screen closes.
     */
    private lateinit var turnApply: ActivityResultLauncher<Intent>
    /**
     * Opens PickerIconActivity; a "path" extra in its result becomes iconFile directly, without
     * going through constraintIcon.
     */
    private lateinit var turnApp: ActivityResultLauncher<Intent>
    private lateinit var adapter: IconListAdapter
    private lateinit var themeModel: ThemeModel
    /**
     * The icon entry being replaced: set to the first sorted icon after every load and overwritten
     * when opApp emits. Its name is the archive entry written by saveIconFile, and its curtain,
     * size and format fields drive constraintIcon.
     */
    private lateinit var iconModel: IconModel
    /**
     * Makes changedList take the database records only on the first load that finds any, so later
     * reloads do not append the same records again.
     */
    private var loadFirst = true
    /**
     * Set only when an app arrives through opApp; resetSelection refuses to save until it is true.
     */
    private var iconPicked = false
    /**
     * The prepared replacement image. It stays null before a choice is made, and also when
     * constraintIcon returns null, which showIcon reports as an image too large to compress.
     */
    private var iconFile: File? = null
    /**
     * Read from the "bool" extra; it only decides how a successful apply is reported back.
     */
    private var isCreate: Boolean = false
    private lateinit var pickerImg: ActivityResultLauncher<MediaPickerParameter>
    override fun getLayoutId(): Int = R.layout.activity_replace_icon
    /**
     * Replaced-icon records handed to ApplyThemeActivity; it is filled once from LitePal and
     * pruned when an icon is deleted.
     */
    private val changedList = ArrayList<ChangedAppIconModel>()

    companion object {
        // Leaving out "model" (null) makes init build a new cache theme; "bool" becomes isCreate.
        fun createIntent(context: Context, model: ThemeModel?, bool: Boolean = false): Intent {
            val intent = Intent(context, ReplaceIconActivity::class.java)
            if (model != null) {
                intent.putExtra("model", model)
            }
            intent.putExtra("bool", bool)
            return intent
        }

        // Like createIntent, but it also preloads a new icon: ispick=false makes loadData apply
        // the resource id in "icon", and a non-empty iconPath is shown as iconFile. loadData
        // consumes both extras once.
        fun createIconIntent(
            context: Context,
            model: ThemeModel?,
            bool: Boolean = false,
            ispick:Boolean=true,
            iconPath:String,
            icon:Int=R.mipmap.ka_01
        ): Intent {
            val intent = Intent(context, ReplaceIconActivity::class.java)
            if (model != null) {
                intent.putExtra("model", model)
            }
            intent.putExtra("bool", bool)
            intent.putExtra("ispick", ispick)
            intent.putExtra("iconpath", iconPath)
            intent.putExtra("icon", icon)
            return intent
        }
    }

    /**
     * Null or empty paths are ignored; otherwise the cropped file is sized for the current
     * iconModel.
     */
    override fun onCropBack(uri: Uri?) {
        super.onCropBack(uri)
        uri?.path?.let {
            if (it.isNotEmpty()) {
                loadConstraintIcon(it)
            }
        }
    }

    /**
     * Crops to a 1:1 ratio capped at 500x500 pixels. The output always goes to the same
     * logoImg.jpg in the cache image folder, so each crop overwrites the previous one.
     */
    private fun cropImage(path: String) {
        val filePath = File(path)
        val uri = Uri.fromFile(filePath)//裁剪之前
        val app = App.getInstance()
        val options = UCrop.Options()
        options.setAllowedGestures(
            UCropActivity.SCALE,
            UCropActivity.ROTATE,
            UCropActivity.ALL
        )
        options.withAspectRatio(1f, 1f)
        options.withMaxResultSize(500, 500)
        val destPath = app.getCacheImagePath()
        val destUri = Uri.fromFile(File(destPath, "logoImg.jpg"))//裁剪之后输出的位置
        val ucrop = UCrop.of(uri, destUri)
        val primaryColor = ContextCompat.getColor(this, R.color.colorPrimary)
        options.setToolbarColor(primaryColor)
        options.setStatusBarColor(primaryColor)
        options.setActiveControlsWidgetColor(primaryColor)
        options.setToolbarWidgetColor(Color.WHITE)
        ucrop.withOptions(options)
        ucrop.start(this)
    }

    /**
     * Runs constraintIcon off the main thread with the current iconModel, so iconModel must
     * already be set by loadData or opApp. showIcon then shows the image or reports the failure.
     */
    private fun loadConstraintIcon(it: String) {
        thread {
            iconFile = ThemeUtils.constraintIcon(
                it,
                iconModel.curtainEnabled,
                iconModel.iconWidth,
                iconModel.iconHeight,
                iconModel.compressFormat
            )
            runOnUiThread {
                showIcon()
            }
        }
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBarLayoutId).addRightImageButton(
            R.mipmap.next_bt, R.id.top_bar_right_image
        ).setOnClickListener { v ->
            turnApply.launch(ApplyThemeActivity.createIntent(mContext, themeModel, isCreate, changedList))
        }
        // The Activity Result API only accepts registration before the activity is started, so all
        // launchers are created here in setup rather than on click.
        turnApply = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (isCreate) {
                    EventBus.getDefault().post(ThemeModel())
                }else{
                    setResult(Activity.RESULT_OK)
                }
                finish()
            }
        }

        isCreate = intent.getBooleanExtra("bool", false)
        val model = intent.getParcelableExtra<ThemeModel>("model")
        // With no model passed, it clears the coach list, wipes cacheTempPath and creates a
        // randomly named cache theme on a worker thread. Only a return code of 2 goes on to load;
        // any other value shows a failure toast and closes the screen.
        if (model == null) {
            ThemeUtils.clearCoachList()
            thread {
                val app = App.getInstance()
                FileUtils.deleteFolder(app.cacheTempPath)
                val themeName = FileUtils.getRandomFileName()
                val code = ThemeUtils.createCacheTheme(themeName)
                runOnUiThread {
                    if (code == 2) {
                        val app = App.getInstance()
                        themeModel = ThemeUtils.loadThemeModel(app.cacheTempPath, themeName)
                        ThemeUtils.loadIcons("${themeModel.path}/icons", true)
                        loadData()
                    } else {
                        Toast.makeText(this@ReplaceIconActivity, "加载失败", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }
            }
        } else {
            themeModel = model
            loadData()
        }
        findViewById<QMUITopBarLayout>(R.id.topBarLayoutId).setTitle("替换图标")
        findViewById<QMUITopBarLayout>(R.id.topBarLayoutId).addLeftBackImageButton()
            .setOnClickListener { finish() }
        // Only an actual pick is cropped; cancelling the picker does nothing.
        pickerImg =
            registerForActivityResult(MediaPickerContract()) {
                if (it.isPicker) {
                    cropImage(it.first.path)
                }
            }
        // The chosen app does not come back as an activity result; it arrives through the
        // ThemeUtils.opApp observer below.
        findViewById<ImageView>(R.id.iv_app_icon).setOnClickListener {
            PickerAppActivity.start(mContext, themeModel)
        }
        ThemeUtils.opApp.observe(this) {
            // Null values, such as the reset done in onDestroy, are skipped.
            it?.let {
                iconModel = it
                findViewById<ImageView>(R.id.iv_app_icon).setImageBitmap(it.icon)
                findViewById<TextView>(R.id.tvname).text = it.title
                iconPicked = true
            }
        }

        findViewById<ImageView>(R.id.iv_new_icon).setOnClickListener {
            showSelectDialog()
        }
        // A drawable resource id posted to opIcon is decoded and sized just like an album image.
        ThemeUtils.opIcon.observe(this) {
            it?.let {
                setIconFromResource(it)
            }
        }
        findViewById<QMUIAlphaImageButton>(R.id.qib_replace).setOnClickListener {
            resetSelection()
        }
        adapter = IconListAdapter()
        adapter.addChildClickViewIds(R.id.qib_item)
        // Only taps on the item's qib_item child open the delete prompt for that icon.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.qib_item) {
                val model = (adapter as IconListAdapter).getItem(position)
                showDeleteDialog(model)
            }
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_icon)
        // Four columns with reverseLayout, so position 0 sits at the bottom; loadData scrolls to
        // the last position, where the replaced icons are placed.
        recyclerView.layoutManager = GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, true)
        recyclerView.run {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            this.adapter = this@ReplaceIconActivity.adapter
        }
        turnApp = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val intent = result.data
                if (intent != null && intent.hasExtra("path")) {
                    val path = result.data!!.getStringExtra("path").toString()
                    iconFile = File(path)
                    Glide.with(mContext).load(iconFile).into(findViewById<ImageView>(R.id.iv_new_icon))
                }
            }
        }
        showBanner(findViewById<FrameLayout>(R.id.fl_container))
    }

    /**
     * On a worker thread it splits icons by trimmed name against the change records. For example,
     * icons [a, b, c] with a record for b give sortedIcons [a, c, b] and changedIcons [b]. The
     * grid and highlights are then set on the UI thread.
     */
    private fun loadData() {
        showLoading("加载中")
        thread {
            var icons = ThemeUtils.loadIcons("${themeModel.path}/icons")
            val changedIcons = java.util.ArrayList<IconModel>()
            val sortedIcons = java.util.ArrayList<IconModel>()
            val changedModels: MutableList<ChangedAppIconModel> = LitePal.where("themePath=?", themeModel.path)
                .find(ChangedAppIconModel::class.java)
            if (changedModels.isNotEmpty()) {
                if (loadFirst) {
                    // changedList is only modified on the UI thread, here and in showDeleteDialog.
                    runOnUiThread { changedList.addAll(changedModels) }
                    loadFirst = false
                }
                for (icon in icons) {
                    var isAdd = true
                    for (model in changedModels) {
                        if (icon.name.trim() == model.appIconName.trim()) {
                            changedIcons.add(icon)
                            isAdd = false
                            break
                        }
                    }
                    if (isAdd) {
                        sortedIcons.add(icon)
                    }
                }
                // 已替换的图标排在最后
                sortedIcons.addAll(changedIcons)
            } else {
                sortedIcons.addAll(icons)
            }
            runOnUiThread {
                dismissLoadingDialog()
                adapter.setNewData(sortedIcons)
                adapter.updateList(changedIcons)
                // Resets the target to the first icon in the sorted list every time the icons are
                // loaded.
                iconModel = sortedIcons[0]
                findViewById<RecyclerView>(R.id.recycler_icon).scrollToPosition(sortedIcons.size - 1)

                // Preset icons from createIconIntent are applied after iconModel is set, because
                // setIconFromResource reads its sizing fields.
                if (intent.hasExtra("ispick")) {
                    if (!intent.getBooleanExtra("ispick", true)) {
                        val iconR = intent.getIntExtra("icon", R.mipmap.ka_01)
                        setIconFromResource(iconR)
                        Log.i("8989", "loadData: 1")
                    }
                }
                if (intent.hasExtra("iconpath")) {
                    val pathr = intent.getStringExtra("iconpath")
                    if (!pathr.isNullOrEmpty()){
                        iconFile = File(pathr)
                        Glide.with(mContext).load(iconFile).into(findViewById<ImageView>(R.id.iv_new_icon))
                        Log.i("8989", "loadData: 2"+pathr)
                    }
                }
                // Removing the extras stops the reload after each save from applying the preset
                // again.
                intent.removeExtra("ispick")
                intent.removeExtra("iconpath")
            }
        }
    }

    private fun showSelectDialog() {
        SelectDialog(activity, object : SelectDialog.OnClickBottomListener {
            override fun onOfficialIconsClick() {
                // The 200 ms delay lets the dialog close before the next screen opens.
                findViewById<QMUITopBarLayout>(R.id.topBarLayoutId).postDelayed({
                    startActivity<IconsPickerActivity>("ispick" to false)
                }, 200)
            }

            override fun onLocalIconsClick() {
                val intent = Intent(activity, PickerIconActivity::class.java)
                intent.putExtra("model", themeModel)
                turnApp.launch(intent)
            }

            override fun onAlbumClick() {
                // The image picker only launches once the permission check succeeds.
                MyPermissionsUtils.requestPermissionsTurn(
                    activity,
                    MyPermissionsUtils.HavePermissionListener {
                        findViewById<QMUITopBarLayout>(R.id.topBarLayoutId).postDelayed({
                            pickerImg.launch(MediaPickerParameter())
                        }, 200)
                    },
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
                )
            }

            override fun onCancelClick() {
            }
        }).show()
    }

    /**
     * After confirmation, a worker thread removes the icon from the coach list, the archive entry
     * with the same name and its LitePal record; changedList and the adapter are then updated on
     * the UI thread.
     */
    private fun showDeleteDialog(item: IconModel) {
        QMUIDialog.MessageDialogBuilder(mContext).run {
            setMessage("确定删除此图标吗？")
            addAction("取消") { dialog, _ -> dialog.dismiss() }
            addAction(
                "确定"
            ) { dialog, _ ->
                dialog.dismiss()
                thread {
                    val iconPath = "${themeModel.path}/icons"
                    ThemeUtils.removeCoach(item.name)
                    ZipUtil.removeEntry(File(iconPath), item.name)
                    LitePal.deleteAll(ChangedAppIconModel::class.java, "themePath=? and appIconName=?", themeModel.path, item.name)
                    runOnUiThread { changedList.removeAll { it.appIconName == item.name } }
                    runOnUiThread { adapter.remove(item) }
                }
            }
            show()
        }
    }

    /**
     * Adds or replaces the archive entry named iconModel.name with the file, then deletes the
     * temporary file. On the UI thread it saves the change record, adds it to the coach list and
     * reloads so the icon moves to the replaced group.
     */
    private fun saveIconFile(file: File) {
        thread {
            val iconsPath = "${themeModel.path}/icons"
            ZipUtil.addOrReplaceEntries(
                File(iconsPath),
                arrayOf(
                    FileSource(iconModel.name, file)
                )
            )
            FileUtils.deleteFile(file.absolutePath)
            runOnUiThread {
                val changed = ChangedAppIconModel()
                changed.setAppIconName(iconModel.name)
                changed.setThemePath(themeModel.path)
                changed.save()

                ThemeUtils.addCoach(changed)
                loadData()
            }
        }
    }

    /**
     * Decodes the resource, saves it as a PNG in the cache image folder and passes it through
     * constraintIcon with the current iconModel settings.
     */
    private fun setIconFromResource(iconDrawable: Int) {
        thread {
            val drawable = BitmapFactory.decodeResource(this.resources, iconDrawable)
            val app = App.getInstance()
            val cachePath =
                ImageUtils.saveBitmapPNG(mContext, drawable, app.getCacheImagePath())
            iconFile = ThemeUtils.constraintIcon(
                cachePath, iconModel.curtainEnabled, iconModel.iconWidth, iconModel.iconHeight, iconModel.compressFormat
            )
            runOnUiThread {
                showIcon()
            }
        }
    }

    private fun showIcon() {
        // A null iconFile means constraintIcon could not produce a usable file, so a dialog the
        // user cannot dismiss by tapping outside explains why.
        if (iconFile == null) {
            QMUIDialog.MessageDialogBuilder(mContext).run {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                setMessage("图片太大，压缩失败，不可设置为图标！")
                addAction("确定") { dialog, _ -> dialog.dismiss() }
                show()
            }
        } else {
            Glide.with(mContext).load(iconFile)
                .into(findViewById<ImageView>(R.id.iv_new_icon))
        }
    }

    /**
     * Checks the app choice before the image. saveIconFile already holds the file reference, so
     * iconFile can be cleared at once and the preview and name reset for the next replacement.
     */
    private fun resetSelection() {
        if (iconPicked) {
            if (iconFile != null) {
                saveIconFile(iconFile!!)
                iconFile = null
                findViewById<ImageView>(R.id.iv_new_icon).setImageResource(R.mipmap.icon_none)
                findViewById<ImageView>(R.id.iv_app_icon).setImageResource(R.mipmap.icon_none)
                findViewById<TextView>(R.id.tvname).text = ""
                iconPicked = false
            } else {
                showInfoTip(findViewById<QMUITopBarLayout>(R.id.topBarLayoutId), "请选择图标")
            }
        } else {
            showInfoTip(findViewById<QMUITopBarLayout>(R.id.topBarLayoutId), "请选择应用")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // opApp and opIcon are shared LiveData that hand their latest value to new observers, so
        // clearing them stops a later instance from reacting to a stale app or icon.
        ThemeUtils.opApp.value = null
        ThemeUtils.opIcon.value = null
    }

}

/*
 * Collects a theme's metadata (English and Chinese names, author, designer, summary and version).
 * It then repacks the theme's default.hwt archive with a new description.xml and icons folder,
 * copies it into the Huawei theme folder, and records in LitePal which app icons belong to the
 * theme. init reads the model, icon list and create flag from the intent that createIntent builds,
 * and fills the inputs. The apply button validates the input, asks for storage permission and
 * shows an ad. When the ad closes, onAdClosed shows a loading dialog and runs applyTheme on a
 * background thread, which reports back through runOnUiThread.
 */
package com.velsafen.change.icon.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.github.gzuliyujiang.wheelview.widget.NumberWheelView
import com.github.gzuliyujiang.wheelview.widget.WheelView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.velsafen.change.icon.App
import com.velsafen.change.icon.R
import com.velsafen.change.icon.ResIds
import com.velsafen.change.icon.ad.BaseActivity
import com.velsafen.change.icon.util.ChangedAppIconModel
import com.velsafen.change.icon.util.FileUtils
import com.velsafen.change.icon.util.MyPermissionsUtils
import com.velsafen.change.icon.util.ThemeModel
import com.velsafen.change.icon.util.ThemeUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import java.io.File
import kotlin.concurrent.thread
import org.zeroturnaround.zip.FileSource
import org.zeroturnaround.zip.ZipUtil
import org.litepal.LitePal

class ApplyThemeActivity : BaseActivity() {
    /**
     * Set in init from the intent; validateInput and the version picker write user edits into it,
     * and applyTheme reads it on the worker thread.
     */
    private lateinit var themeModel: ThemeModel
    /**
     * Icons handed in by the caller; applyTheme merges them into ThemeUtils.coachAppList before
     * saving rows.
     */
    private lateinit var preList: ArrayList<ChangedAppIconModel>
    /**
     * Chooses the create branch in applyTheme; defaults to true when the extra is absent.
     */
    private var isCreate = true
    /**
     * Built lazily on the first picker open and reused afterwards, so listeners and wheel data are
     * set only once.
     */
    private var pickerVersionDialog: BottomSheetDialog? = null

    override fun getLayoutId() = R.layout.activity_apply_theme

    override fun onAdClosed() {
        super.onAdClosed()
        // post queues the loading dialog on the UI thread; applyTheme does zip, file and database
        // work, so it runs on a separate thread.
        findViewById<QMUITopBarLayout>(ResIds.topBar).post {
            showLoading("正在应用到主题")
            // 打包和数据库操作放到后台线程
            thread { applyTheme() }
        }
    }

    override fun init() {
        // Without a model the activity finishes before any lateinit field is assigned or read.
        val model = intent.getParcelableExtra<ThemeModel>("Model")
        if (model == null) {
            finish()
            return
        }
        // The "list" extra is required here; createIntent always puts it.
        preList = intent.getParcelableArrayListExtra("list")!!
        themeModel = model
        isCreate = intent.getBooleanExtra("IsCreate", true)

        findViewById<QMUITopBarLayout>(ResIds.topBar).setTitle("应用到主题")
        findViewById<QMUITopBarLayout>(ResIds.topBar).addLeftBackImageButton().setOnClickListener { finish() }

        // Deferred with post so fillFields runs after init returns.
        findViewById<QMUITopBarLayout>(ResIds.topBar).post {
            fillFields()
        }

        findViewById<TextView>(ResIds.tvVersion)
            .setOnClickListener { showVersionPicker() }
        findViewById<QMUIAlphaImageButton>(ResIds.btnApply).setOnClickListener {
            if (!validateInput()) {
                return@setOnClickListener
            }
            // Applying happens only when the ad closes, so the order is: valid input, then granted
            // permission, then the ad.
            MyPermissionsUtils.requestPermissionsTurn(this, object : MyPermissionsUtils.HavePermissionListener {
                override fun havePermission() {
                    showAd()
                }
            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        }
        showBanner(findViewById<FrameLayout>(ResIds.adContainer))
    }

    /**
     * Each field is written into themeModel before it is checked, and checking stops at the first
     * empty one. For example, an empty author leaves nameEn and nameCn updated but designer and
     * briefinfo unchanged.
     */
    private fun validateInput(): Boolean {
        themeModel.nameEn = findViewById<EditText>(ResIds.etNameEn).text.toString()
        if (themeModel.nameEn.isEmpty()) {
            showInfoTip(findViewById(ResIds.topBar), "请输入主题名称-EN")
            return false
        }

        themeModel.nameCn = findViewById<EditText>(ResIds.etNameCn).text.toString()
        if (themeModel.nameCn.isEmpty()) {
            showInfoTip(findViewById(ResIds.topBar), "请输入主题名称-CN")
            return false
        }

        themeModel.author = findViewById<EditText>(ResIds.etAuthor).text.toString()
        if (themeModel.author.isEmpty()) {
            showInfoTip(findViewById(ResIds.topBar), "请输入开发者")
            return false
        }

        themeModel.designer = findViewById<EditText>(ResIds.etDesigner).text.toString()
        if (themeModel.designer.isEmpty()) {
            showInfoTip(findViewById(ResIds.topBar), "请输入设计师")
            return false
        }

        themeModel.briefinfo = findViewById<EditText>(ResIds.etBriefinfo).text.toString()
        if (themeModel.briefinfo.isEmpty()) {
            showInfoTip(findViewById(ResIds.topBar), "请输入主题简介")
            return false
        }

        return true
    }

    private fun showVersionPicker() {
        if (pickerVersionDialog == null) {
            pickerVersionDialog = BottomSheetDialog(mContext)
            pickerVersionDialog?.setDismissWithAnimation(true)
            pickerVersionDialog?.setContentView(R.layout.dialog_picker_version)
            pickerVersionDialog?.findViewById<TextView>(ResIds.tvCancel)?.setOnClickListener {
                pickerVersionDialog?.cancel()
            }
            pickerVersionDialog?.findViewById<TextView>(ResIds.tvConfirm)?.setOnClickListener {
                pickerVersionDialog?.cancel()

                // If a wheel view is not found, the value is null and the version string contains
                // "null".
                val majorWvb = pickerVersionDialog?.
                findViewById<WheelView>(ResIds.wheelView)?.
                getCurrentItem<String>()
                val minorWvb = pickerVersionDialog?.
                findViewById<NumberWheelView>(ResIds.numberWheelView)?.
                getCurrentItem<Int>()

                // Major values already contain a dot, so picking "10.1" and 5 gives "10.1.5".
                themeModel.version = "$majorWvb.$minorWvb"

                findViewById<TextView>(ResIds.tvVersion).text = themeModel.version
            }

            val majorWvb = pickerVersionDialog?.findViewById<WheelView>(ResIds.wheelView)
            val list1 = listOf("8.0", "9.1", "10.1", "11.0", "12.0", "13.0")
            majorWvb?.setData(list1)

            val minorWvb = pickerVersionDialog?.findViewById<NumberWheelView>(ResIds.numberWheelView)
            // Minor number ranges from 0 to 100 in steps of 1.
            minorWvb?.setRange(0, 100, 1)
        }
        // The current version is split at its last dot to preselect both wheels, e.g. "10.1.5"
        // gives "10.1" and "5".
        if (pickerVersionDialog != null && !pickerVersionDialog!!.isShowing) {
            val index = themeModel.version.lastIndexOf(".")
            pickerVersionDialog?.findViewById<WheelView>(ResIds.wheelView)?.setDefaultValue(themeModel.version.substring(0, index))
            pickerVersionDialog?.findViewById<NumberWheelView>(ResIds.numberWheelView)?.setDefaultValue(themeModel.version.substring(index + 1))
            pickerVersionDialog?.show()
        }
    }

    private fun fillFields() {
        // Runs ThemeUtils.loadDescription on themeModel before its fields are copied into the
        // inputs.
        ThemeUtils.loadDescription(themeModel)

        findViewById<EditText>(ResIds.etNameEn).setText(themeModel.nameEn)
        findViewById<EditText>(ResIds.etNameCn).setText(themeModel.nameCn)
        findViewById<EditText>(ResIds.etAuthor).setText(themeModel.author)
        findViewById<EditText>(ResIds.etDesigner).setText(themeModel.designer)
        findViewById<EditText>(ResIds.etBriefinfo).setText(themeModel.briefinfo)
        findViewById<TextView>(ResIds.tvVersion).text = themeModel.version
    }

    /**
     * Runs off the main thread; every view access goes through runOnUiThread.
     */
    private fun applyTheme() {
        val createDescription = ThemeUtils.createDescription(themeModel)
        // A null description stops the apply before the archive or database is touched.
        if (createDescription == null) {
            runOnUiThread {
                dismissLoadingDialog()
                showInfoTip(findViewById(ResIds.topBar), "应用失败")
            }
            return
        }

        // 打包新主题
        val oldZip = File(themeModel.path.plus("/default.hwt"))
        // Replaces description.xml and the icons folder inside default.hwt in place. The copy
        // below names the target after nameEn, and its result only decides the final message.
        ZipUtil.addOrReplaceEntries(
            oldZip, arrayOf(
            FileSource("description.xml", createDescription),
            FileSource("icons", File(themeModel.path.plus("/icons"))))
        )

        // 拷贝主题文件
        val result = FileUtils.copyFile(
            themeModel.path.plus("/default.hwt"), "${App.getInstance().huaweiThemeFile}/${themeModel.nameEn}.hwt"
        )
        // This is the shared coachAppList itself, so addAll changes it; clearCoachList empties it
        // at the end.
        val list = ThemeUtils.coachAppList
        list.addAll(preList)
        // Path derived from nameCn; only the create and rename branches use it.
        val path = ThemeUtils.createThemePath(themeModel.nameCn)

        // Removes existing rows for the old theme path and each icon name, so the saves below do
        // not duplicate them.
        for (item in list) {
            LitePal.deleteAll(ChangedAppIconModel::class.java,
                "themePath=? and appIconName=?", themeModel.path, item.appIconName
            )
        }

        // Three cases follow: create, rename, or keep the path. For example, path ".../Foo_new"
        // with nameCn "Foo" counts as unchanged, so rows are saved under themeModel.path.
        if (isCreate) {// 新建
            ThemeUtils.createTheme(themeModel, themeModel.nameCn)
            for (item in list) {
                ChangedAppIconModel().apply {
                    themePath = path
                    appIconName = item.appIconName
                }.save()
            }
        } else if (File(themeModel.path).name.removeSuffix("_new") != themeModel.nameCn) {// 改名
            ThemeUtils.updateThemeName(themeModel, themeModel.nameCn)
            for (item in list) {
                ChangedAppIconModel().apply {
                    themePath = path
                    appIconName = item.appIconName
                }.save()
            }
        } else {
            for (item in list) {
                ChangedAppIconModel().apply {
                    themePath = themeModel.path
                    appIconName = item.appIconName
                }.save()
            }
        }

        // The result is set to OK and the coach list is cleared even when the copy failed. Only a
        // successful copy shows the toast, opens the help screen and finishes.
        runOnUiThread {
            dismissLoadingDialog()
            setResult(RESULT_OK)
            ThemeUtils.clearCoachList()
            if (result) {
                Toast.makeText(this, "应用成功！", Toast.LENGTH_SHORT).show()
                ApplyThemeHelpActivity.navigator.launch(mContext, true)
                finish()
            } else {
                showInfoTip(findViewById(ResIds.topBar), "应用失败，请稍后再试")
            }
        }
    }

    companion object {
        /**
         * The extra keys must match the ones init reads: "Model", "IsCreate" and "list".
         */
        fun createIntent(context: Context, model: ThemeModel, isCreate: Boolean, preList: ArrayList<ChangedAppIconModel>): Intent {
            val intent = Intent(context, ApplyThemeActivity::class.java)
            intent.putExtra("Model", model)
            intent.putExtra("IsCreate", isCreate)
            intent.putParcelableArrayListExtra("list", preList)
            return intent
        }
    }
}

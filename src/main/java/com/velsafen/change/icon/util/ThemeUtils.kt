/*
 * Manages theme packages kept under the app's cache folders, along with the icon images inside
 * them. A theme folder is built by copying a description.xml, a default.hwt and an icons entry,
 * either from assets or from another theme folder. description.xml is written from a template and
 * read back line by line into a ThemeModel. Icon archives are read as zip files, and each image is
 * labelled from two lookup tables that fill on first use: one for known preinstalled apps, one for
 * theme images that are kept out of the app list. Installed launcher apps are merged in through
 * the package manager, and constraintIcon turns a single image into a sized, optionally rounded
 * cached file.
 */
package com.velsafen.change.icon.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.velsafen.change.icon.App
import com.velsafen.change.icon.R

import app.common.ui.util.DensityUtils

import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream
import kotlin.math.max
import kotlin.math.min

object ThemeUtils {
    /**
     * Tags that loadDescription looks for as substrings of each line. "<font>" is not a substring
     * of "<font-cn>", and "<title>" is not a substring of "<title-cn>", so the order of the checks
     * cannot mix up those fields.
     */
    private const val versionLabel = "<version>"
    private const val fontLabel = "<font>"
    private const val titleEnLabel = "<title>"
    private const val titleCnLabel = "<title-cn>"
    private const val designerLabel = "<designer>"
    private const val authorLabel = "<author>"
    private const val fontCnLabel = "<font-cn>"
    private const val briefinfoLabel = "<briefinfo>"

    /**
     * Observable holders that callers outside this object read and write; nothing in this object
     * posts to them.
     */
    val opApp = MutableLiveData<IconModel>()
    val opIcon = MutableLiveData<Int>()
    /**
     * Shared list kept free of repeated appIconName values by addCoach; it is a plain ArrayList
     * used by every caller.
     */
    val coachAppList = ArrayList<ChangedAppIconModel>()

    /**
     * Cache of archive file name to display title, filled once by addIcons the first time
     * loadIcons() finds it empty.
     */
    private val icons: HashMap<String, String> = HashMap()
    /**
     * Cache of theme-image file names (backgrounds, masks, folder rings), filled by addHideIcons
     * on first use.
     */
    private val hideIcons: HashMap<String, String> = HashMap()

    /**
     * Copies a theme folder to cacheThemePath/themeName and deletes the source only when all three
     * copies succeed. If any copy fails, it deletes the new folder instead, so the original is
     * left intact.
     */
    fun updateThemeName(model: ThemeModel, themeName: String): Boolean {
        var themePath = App.getInstance().cacheThemePath + "/" + themeName
        var isSuccess = false
        // Only one "_new" suffix is ever added: if "Ocean" exists the target becomes "Ocean_new",
        // and that path is used even when it already exists.
        if (File(themePath).exists()) {
            themePath = "${themePath}_new"
        }
        FileUtils.createFolder(themePath)
        // Each copy is stored in its own val, so all three copies run even when an earlier one
        // fails; the check comes afterwards.
        val isCopy1 = FileUtils.copyFile("${model.path}/description.xml", "$themePath/description.xml")
        val isCopy2 = FileUtils.copyFile("${model.path}/default.hwt", "$themePath/default.hwt")
        val isCopy3 = FileUtils.copyFile("${model.path}/icons", "$themePath/icons")
        if (!isCopy1 || !isCopy2 || !isCopy3) {
            FileUtils.deleteFolder(themePath)
        } else {
            isSuccess = true
            FileUtils.deleteFolder(model.path)
        }
        return isSuccess
    }

    //创建可写入的主题包
    fun createCacheTheme(themeName: String): Int {
        // Returns 1 when the folder already exists (nothing is copied), 2 when all three assets
        // are copied, and 0 otherwise. The && chain stops at the first failed copy, and a folder
        // left by a failed copy is not removed here.
        val themePath = App.getInstance().cacheTempPath + "/" + themeName
        if (File(themePath).exists()) {
            return 1
        }
        FileUtils.createFolder(themePath)
        val isCopy = AssetsUtils.copyFile("theme/description.xml", "$themePath/description.xml")
                && AssetsUtils.copyFile("theme/default.hwt", "$themePath/default.hwt")
                && AssetsUtils.copyFile("theme/icons", "$themePath/icons")
        return if (isCopy) 2 else 0
    }

    /**
     * Same copy and cleanup steps as updateThemeName, but the source cache folder is kept after
     * success.
     */
    fun createTheme(cacheModel: ThemeModel, themeName: String): Boolean {
        var themePath = App.getInstance().cacheThemePath + "/" + themeName
        var isSuccess = true
        if (File(themePath).exists()) {
            themePath = "${themePath}_new"
        }
        FileUtils.createFolder(themePath)
        val isCopy1 = FileUtils.copyFile("${cacheModel.path}/description.xml", "$themePath/description.xml")
        val isCopy2 = FileUtils.copyFile("${cacheModel.path}/default.hwt", "$themePath/default.hwt")
        val isCopy3 = FileUtils.copyFile("${cacheModel.path}/icons", "$themePath/icons")
        if (!isCopy1 || !isCopy2 || !isCopy3) {
            isSuccess = false
            FileUtils.deleteFolder(themePath)
        }
        return isSuccess
    }

    /**
     * Computes the same target path as createTheme, including the "_new" rule, without creating
     * anything.
     */
    fun createThemePath(themeName: String): String {
        var themePath = App.getInstance().cacheThemePath + "/" + themeName
        if (File(themePath).exists()) {
            themePath = "${themePath}_new"
        }
        return themePath
    }

    fun createDescription(themeModel: ThemeModel): File? {
        // Each placeholder word in the template is replaced everywhere it appears. The
        // replacements run one after another on the growing text, so a field value that contains a
        // later placeholder word is replaced as well.
        var description = AssetsUtils.getText("theme/descriptionWrite.xml")
        description = description
            .replace("titleValue", themeModel.nameEn)
            .replace("titleCnValue", themeModel.nameCn)
            .replace("authorValue", themeModel.author)
            .replace("designerValue", themeModel.designer)
            .replace("versionValue", themeModel.version)
            .replace("fontValue", themeModel.font)
            .replace("fontCnValue", themeModel.fontCn)
            .replace("briefinfoValue", themeModel.briefinfo)
        // The result is whatever FileUtils.createFile returns for the model's folder.
        return FileUtils.createFile("${themeModel.path}/description.xml", description)
    }

    fun loadThemeModel(themeFolder: String, themeName: String): ThemeModel {
        val mFile = File(themeFolder, themeName)
        // Only path and name are set here; the descriptive fields stay at their defaults until
        // loadDescription runs.
        return ThemeModel().apply {
            path = mFile.absolutePath
            name = mFile.name
        }
    }

    /**
     * Draws a 980x600 white preview with the given font file: an app-name line, lowercase letters,
     * uppercase letters, and digits with punctuation.
     */
    fun loadFontPreview(file: File): Bitmap {
        val width = 980
        val height = 600
        val spacing = 16f
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val paint = Paint().apply {
            textSize = 46f
            isAntiAlias = true
            color = Color.BLACK
            typeface = Typeface.createFromFile(file)
        }
        // Lines are spaced by 16 + 46 = 62, so the baselines fall at 62, 124, 186 and 248, leaving
        // the lower part of the bitmap blank.
        val defaultHeight = spacing + paint.textSize
        canvas.drawText(App.getInstance().getString(R.string.app_name) + "App制作", spacing, defaultHeight, paint)
        canvas.drawText("abcdefghijklmnopqrstuvwxyz", spacing, defaultHeight * 2, paint)
        canvas.drawText("ABCDEFGHIJKLMNOPQRSTUVWXYZ", spacing, defaultHeight * 3, paint)
        canvas.drawText("0123456789/.,:;'(!?)+-#=", spacing, defaultHeight * 4, paint)
        return bitmap
    }

    fun loadMyThemeAll(): ArrayList<ThemeModel> {
        val themeList = ArrayList<ThemeModel>()
        val themePath = App.getInstance().cacheThemePath
        val mFile = File(themePath)
        // File.list() returns null when the folder is missing or unreadable, which gives an empty
        // list. Every entry, file or folder, becomes a model.
        mFile.list()?.forEach {
            themeList.add(loadThemeModel(mFile.absolutePath, it))
        }
        return themeList
    }

    /**
     * Fills the model's text fields from description.xml, one field per matching line. A missing
     * file, or any other exception, is caught and leaves the fields already set unchanged.
     */
    fun loadDescription(model: ThemeModel) {
        try {
            val file = FileInputStream("${model.path}/description.xml")
            val inputStreamReader = InputStreamReader(file, StandardCharsets.UTF_8)
            // use closes the reader, which also closes the wrapped FileInputStream.
            BufferedReader(inputStreamReader).use { bufferedReader ->
                var content = bufferedReader.readLine()
                while (content != null) {
                    if (content.contains(titleEnLabel)) {
                        // Takes the text between the first ">" and the first "</" on the line: for
                        // "<title>Ocean</title>" that is substring(7, 12) = "Ocean". A tag must
                        // open and close on one line; otherwise indexOf returns -1, substring
                        // throws, and reading stops at that line.
                        model.nameEn = content.substring(content.indexOf(">") + 1, content.indexOf("</"))
                    } else if (content.contains(titleCnLabel)) {
                        model.nameCn = content.substring(content.indexOf(">") + 1, content.indexOf("</"))
                    } else if (content.contains(authorLabel)) {
                        model.author = content.substring(content.indexOf(">") + 1, content.indexOf("</"))
                    } else if (content.contains(designerLabel)) {
                        model.designer = content.substring(content.indexOf(">") + 1, content.indexOf("</"))
                    } else if (content.contains(versionLabel)) {
                        model.version = content.substring(content.indexOf(">") + 1, content.indexOf("</"))
                    } else if (content.contains(fontLabel)) {
                        model.font = content.substring(content.indexOf(">") + 1, content.indexOf("</"))
                    } else if (content.contains(fontCnLabel)) {
                        model.fontCn = content.substring(content.indexOf(">") + 1, content.indexOf("</"))
                    } else if (content.contains(briefinfoLabel)) {
                        model.briefinfo = content.substring(content.indexOf(">") + 1, content.indexOf("</"))
                    }
                    content = bufferedReader.readLine()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //加载主题包的图标列表
    fun loadIcons(path: String, themedOnly: Boolean = false): ArrayList<IconModel> {
        val iconLists = ArrayList<IconModel>()
        val systemIconList = ArrayList<IconModel>()
        val iconCustomHashMap = HashMap<String, Bitmap?>()
        try {
            // The archive is opened twice. The ZipInputStream walks the entries in stream order,
            // while the ZipFile gives random access to decode each entry's bytes.
            ZipFile(path).use { zipFile ->
                ZipInputStream(BufferedInputStream(FileInputStream(path))).use { zipInputStream ->
                    var zipEntry: ZipEntry? = zipInputStream.nextEntry
                    do {
                        if (!zipEntry!!.isDirectory) {
                            Log.i("8989", "loadIcons:1112 ")
                            val keyName = zipEntry.name
                            val iconModel = IconModel()
                            with(iconModel) {
                                name = keyName
                                // The title comes only from the known-app table; any other name
                                // gets an empty title here.
                                title = loadIcons()[name] ?: ""
                                icon = BitmapFactory.decodeStream(zipFile.getInputStream(zipEntry))
                            }
                            // Theme images from the hidden table go into neither list.
                            if (loadHideIcons().containsKey(keyName)) {
                                zipEntry = zipInputStream.nextEntry
                                continue
                            }
                            // Names found in neither table are kept as raw bitmaps keyed by file
                            // name. getOtherCustom matches them against "<package>.png", so an
                            // image whose name matches no launcher app is dropped.
                            if (loadIcons().containsKey(keyName)) {
                                //系统应用
                                systemIconList.add(iconModel)
                            } else {
                                //三方应用
                                iconCustomHashMap[keyName] = iconModel.icon
                            }
                        }
                        zipEntry = zipInputStream.nextEntry
                    } while (zipEntry != null)

                    zipInputStream.closeEntry()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        iconLists.addAll(getOtherCustom(iconCustomHashMap, themedOnly))
        iconLists.addAll(systemIconList)
        return iconLists
    }

    //加载主题包的全部图标：[0] 底板、遮罩等主题图片，[1] 应用图标
    fun loadIcons(context: Context, path: String): ArrayList<ArrayList<IconModel>> {
        val lists = arrayListOf(ArrayList<IconModel>(), ArrayList<IconModel>())
        try {
            ZipFile(path).use { zip ->
                zip.entries().asSequence().filter { !it.isDirectory }.forEach {
                    val pm = context.packageManager
                    lists[if (loadHideIcons().containsKey(it.name)) 0 else 1].add(IconModel().apply {
                        name = it.name
                        // Title lookup order: hidden table, then known-app table, then the
                        // installed app's label for the name without ".png", then the file name
                        // itself. For example, "org.sample.app.png" with no such app installed
                        // makes getApplicationInfo throw, and runCatching falls back to
                        // "org.sample.app.png".
                        title = loadHideIcons()[it.name] ?: loadIcons()[it.name] ?: runCatching {
                            pm.getApplicationLabel(pm.getApplicationInfo(it.name.removeSuffix(".png"), 0)).toString()
                        }.getOrDefault(it.name)
                        icon = BitmapFactory.decodeStream(zip.getInputStream(it))
                    })
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return lists
    }

    /**
     * Returns null when the entry is missing or cannot be decoded. Errors opening the archive are
     * not caught here and reach the caller.
     */
    fun loadIcon(path: String, name: String): Bitmap? = ZipFile(path).use { zip ->
        zip.getEntry(name)?.let { BitmapFactory.decodeStream(zip.getInputStream(it)) }
    }

    //获取隐藏的图标
    private fun loadHideIcons(): HashMap<String, String> {
        // The table is filled only while empty, so it is built once unless something clears it.
        if (hideIcons.isEmpty()) {
            addHideIcons()
        }
        logD("loadHideIcons size = ${hideIcons.size}")
        return hideIcons
    }

    /**
     * Names of template images such as backgrounds, borders, masks and folder rings; the ".9.png"
     * entries are nine-patch images.
     */
    private fun addHideIcons() {
        hideIcons["icon_stack_largefolder_background.png"] = "堆叠图标背景"

        hideIcons["portal_ring_inner_holo.png"] = "文件夹浅色"
        hideIcons["portal_ring_inner_holo_dark.png"] = "文件夹深色"

        hideIcons["portal_ring_inner_holo_large.9.png"] = "大文件夹浅色\n.9图"
        hideIcons["portal_ring_inner_holo_large_dark.9.png"] = "大文件夹深色\n.9图"

        hideIcons["icon_background_01.png"] = "第三方应用\n底板"
        hideIcons["icon_border.png"] = "第三方应用\n遮罩"
        hideIcons["icon_mask.png"] = "第三方应用\n蒙版"
        hideIcons["icon_background_01.png"] = "第三方应用\n底板"
    }


    //加载系统默认的图标列表
    fun loadIcons(): HashMap<String, String> {
        if (icons.isEmpty()) {
            addIcons()
        }
        logD("loadIcons size = ${icons.size}")
        return icons
    }

    //获取其他自定义图标
    @SuppressLint("WrongConstant")
    private fun getOtherCustom(
        customIcon: HashMap<String, Bitmap?>,
        themedOnly: Boolean
    ): ArrayList<IconModel> {
        // Builds icon models for installed launcher apps, named "<package>.png", leaving out any
        // name found in either table.
        val appIconList = ArrayList<IconModel>()
        try {
            val packageManager = App.getInstance().packageManager
            // Queries activities that answer MAIN with the LAUNCHER category, which are the apps
            // shown in a launcher. An app with several such activities is handled once per
            // activity.
            with(Intent("android.intent.action.MAIN", null)) {
                addCategory("android.intent.category.LAUNCHER")
                packageManager.queryIntentActivities(this, 0)
            }.forEach {
                val mPackageName =
                    "${it.activityInfo.applicationInfo.packageName}.png"

                if (!loadIcons()
                        .containsKey(mPackageName) && !loadHideIcons().containsKey(
                        mPackageName
                    )
                ) {
                    // With themedOnly false every remaining app is listed; with it true, only apps
                    // that have an image in the archive. For example, "org.sample.app.png" with no
                    // archive image is listed only when themedOnly is false.
                    if (!themedOnly || customIcon.containsKey(mPackageName)) {
                        appIconList.add(IconModel().apply {
                            name = mPackageName
                            title =
                                packageManager.getApplicationLabel(it.activityInfo.applicationInfo)
                                    .toString()

                            // An archive image, even a null one from a failed decode, takes
                            // precedence; otherwise the app's own icon is converted to a Bitmap.
                            icon =
                                if (customIcon.containsKey(mPackageName)) {
                                    customIcon[mPackageName]
                                } else {
                                    ImageUtils.toBitmap(
                                        packageManager.getApplicationIcon(it.activityInfo.applicationInfo)
                                    )
                                }
                        })
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return appIconList
    }

    /**
     * Linear scan that ignores a model whose appIconName is already in the list.
     */
    fun addCoach(model: ChangedAppIconModel) {
        var isSuccess = true
        coachAppList.forEach {
            if (it.appIconName == model.appIconName) {
                isSuccess = false
            }
        }
        if (isSuccess) {
            coachAppList.add(model)
        }
    }

    /**
     * The scan keeps the last matching index and removes only that one entry; no match leaves the
     * list unchanged.
     */
    fun removeCoach(appIconName: String) {
        var removeIndex = -1
        for (i in coachAppList.indices) {
            if (coachAppList[i].appIconName == appIconName) {
                removeIndex = i
            }
        }
        if (removeIndex >= 0) coachAppList.removeAt(removeIndex)
    }

    //clearCoach
    fun clearCoachList() {
        coachAppList.clear()
    }


    //图标内容进行修改
    fun constraintIcon(
        path: String,
    needRound: Boolean = true,
    iconSizeW: Int = 192,
    iconSizeH: Int = 192,
    compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG
): File? {
        var resultPath = path
        try {
            val iconImage = BitmapFactory.decodeFile(path)
            if (iconImage == null) {
                return null
            }
            logD("原图大小: ${iconImage.width}x${iconImage.height}")
            //缩放后，图片是否进行裁剪；需要圆角时同样处理
            if (needRound || iconSizeW != iconImage.width || iconSizeH != iconImage.height) {
                //缩放图片
                val scale: Float = max(
                    iconSizeW,
                    iconSizeH
                ).toFloat() / min(iconImage.width, iconImage.height)
                var mIconImage: Bitmap = Bitmap.createBitmap(
                    iconImage,
                    0,
                    0,
                    iconImage.width,
                    iconImage.height,
                    Matrix().apply { setScale(scale, scale) },
                    false
                )
                logD("缩放后大小: ${mIconImage.width}x${mIconImage.height}")
                //裁剪图片到目标大小
                if (mIconImage.width != iconSizeW || mIconImage.height != iconSizeH) {
                    mIconImage = Bitmap.createBitmap(
                        mIconImage,
                        (mIconImage.width - iconSizeW) / 2,
                        (mIconImage.height - iconSizeH) / 2,
                        iconSizeW,
                        iconSizeH,
                        null,
                        false
                    )
                    logD("裁剪后大小: ${mIconImage.width}x${mIconImage.height}")
                }

                //图片是否需要圆角
                if (needRound) {
                    // Draws a rounded rectangle with a 20dp radius onto a transparent canvas, then
                    // draws the icon with SRC_IN. The icon's pixels survive only inside the
                    // rectangle, so the corners become transparent and the green fill never shows.
                    val mRoundIconImage = Bitmap.createBitmap(
                        mIconImage.width,
                        mIconImage.height,
                        Bitmap.Config.ARGB_8888
                    )
                    with(Canvas(mRoundIconImage)) {
                        val mRadius = DensityUtils.dp2px(
                            App.getInstance(),
                            20
                        ).toFloat()
                        val mRect =
                            Rect(0, 0, mIconImage.width, mIconImage.height)
                        with(Paint()) {
                            isAntiAlias = true
                            color = Color.GREEN
                            drawARGB(0, 0, 0, 0)
                            drawRoundRect(RectF(mRect), mRadius, mRadius, this)
                            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                            drawBitmap(mIconImage, mRect, mRect, this)
                        }
                        save()
                        restore()

                        mIconImage = mRoundIconImage
                    }
                }

                //保存成文件
                resultPath = if (compressFormat == Bitmap.CompressFormat.PNG) {
                    ImageUtils.saveBitmapPNG(
                        App.getInstance(), mIconImage, App.getInstance().cacheImagePath, 80
                    )
                } else {
                    ImageUtils.saveBitmapJPG(
                        App.getInstance(), mIconImage, App.getInstance().cacheImagePath, 80
                    )
                }
            }
            return File(resultPath)
        } catch (e: Exception) {
            e.printStackTrace()
            // resultPath differs from path only once a save has returned, so only a file created
            // here is deleted.
            if (resultPath != path) {
                FileUtils.deleteFile(resultPath)
            }
            return null
        }
    }

    /**
     * Keys are file names as they appear in theme archives: mostly package name plus ".png", with
     * a few activity class names. Several keys share the same title.
     */
    private fun addIcons() {
        //手机默认图标
        icons["com.android.browser.png"] = "浏览器"
        icons["com.android.calculator2.png"] = "计算器"
        icons["com.android.calendar.png"] = "日历"
        icons["com.android.contacts.activities.DialtactsActivity.png"] = "拨号"
        icons["com.android.contacts.png"] = "联系人"
        icons["com.android.deskclock.png"] = "时钟"
        icons["com.android.email.png"] = "电子邮件"
        icons["com.android.gallery3d.png"] = "图库"
        icons["com.android.hwmirror.png"] = "镜子"
        icons["com.android.mediacenter.png"] = "音乐"
        icons["com.android.mms.png"] = "短信"
        icons["com.android.settings.png"] = "设置"
        icons["com.android.soundrecorder.png"] = "录音机"
        icons["com.android.stk.png"] = "SIM卡应用"
        icons["com.android.stk.StkLauncherActivity.png"] = "SIM卡应用1"
        icons["com.android.stk.StkLauncherActivity2.png"] = "SIM卡应用2"
        icons["com.example.android.notepad.png"] = "备忘录"
        icons["com.hicloud.android.clone.png"] = "手机克隆"
        icons["com.huawei.accountagent.png"] = "云空间"
        icons["com.huawei.android.findmyphone.png"] = "查找我的手机"
        icons["com.huawei.android.FMRadio.png"] = "收音机"
        icons["com.huawei.android.remotecontroller.png"] = "智能遥控"
        icons["com.huawei.android.thememanager.png"] = "主题"
        icons["com.huawei.android.tips.png"] = "玩机技巧"
        icons["com.huawei.android.totemweather.png"] = "天气"
        icons["com.huawei.android.totemweatherapp.png"] = "天气"
        icons["com.huawei.appmarket.png"] = "应用市场"
        icons["com.huawei.ar.measure.png"] = "AR测量"
        icons["com.huawei.bone.png"] = "华为穿戴"
        icons["com.huawei.browser.png"] = "浏览器"
        icons["com.huawei.calculator.png"] = "计算器"
        icons["com.huawei.calendar.png"] = "日历"
        icons["com.huawei.camera.png"] = "相机"
        icons["com.huawei.compass.png"] = "指南针"
        icons["com.huawei.contacts.png"] = "联系人"
        icons["com.huawei.deskclock.png"] = "时钟"
        icons["com.huawei.educenter.png"] = "教育中心"
        icons["com.huawei.email.png"] = "电子邮件"
        icons["com.huawei.fans.png"] = "花粉俱乐部"
        icons["com.huawei.filemanager.png"] = "文件管理"
        icons["com.huawei.gamebox.global.png"] = "游戏盒子"
        icons["com.huawei.gamebox.png"] = "游戏盒子"
        icons["com.huawei.gamecenter.png"] = "游戏中心"
        icons["com.huawei.health.png"] = "运动健康"
        icons["com.huawei.hidisk.png"] = "华为云空间"
        icons["com.huawei.himovie.overseas.png"] = "华为视频"
        icons["com.huawei.himovie.png"] = "视频"
        icons["com.huawei.hiskytone.png"] = "天际通"
        icons["com.huawei.hwireader.png"] = "阅读"
        icons["com.huawei.hwread.al.png"] = "阅读"
        icons["com.huawei.lives.png"] = "生活服务"
        icons["com.huawei.meetime.png"] = "畅连"
        icons["com.huawei.mirror.png"] = "镜子"
        icons["com.huawei.music.png"] = "华为音乐"
        icons["com.huawei.mycenter.png"] = "会员中心"
        icons["com.huawei.notepad.png"] = "备忘录"
        icons["com.huawei.phoneservice.png"] = "会员服务"
        icons["com.huawei.photos.png"] = "图库"
        icons["com.huawei.smarthome.png"] = "智能家居"
        icons["com.huawei.soundrecorder.png"] = "录音机"
        icons["com.huawei.stylus.mpenzone.png"] = "手写笔应用专区"
        icons["com.huawei.systemmanager.png"] = "手机管家"
        icons["com.huawei.thermometer.png"] = "温度计"
        icons["com.huawei.tipsove.png"] = "玩机技巧"
        icons["com.huawei.wallet.png"] = "钱包"
        icons["com.huawei.welinknow.png"] = "Link Now"
        icons["com.vmall.client.png"] = "华为商城"
    }

    /**
     * Debug logging under the "ThemeUtils" tag.
     */
    private fun logD(content: String) {
        Log.d("ThemeUtils", content)
    }
}

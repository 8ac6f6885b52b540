/*
 * Shows the metadata of a theme folder passed in by intent, lets the user edit it, and packs it
 * into a theme archive. On start, loadThemeInfo fills themeModel and the form from the folder's
 * description.xml. Pressing OK runs fillThemeFromInputs to copy the form back into themeModel.
 * Only if every text field is filled does applyTheme write a new description, pack it with the
 * icons folder into default.hwt, and copy that archive out under the English name. All three
 * methods share themeModel, so init must set it before any of them runs.
 */
package com.velsafen.change.icon.activity

import android.text.TextUtils
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Toast
import com.velsafen.change.icon.App
import com.velsafen.change.icon.R
import com.velsafen.change.icon.ResIds
import com.velsafen.change.icon.ad.BaseActivity
import com.velsafen.change.icon.util.ThemeModel
import com.velsafen.change.icon.util.FileUtils
import com.velsafen.change.icon.util.ThemeUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import java.io.File
import org.zeroturnaround.zip.FileSource
import org.zeroturnaround.zip.ZipUtil
import org.jetbrains.anko.startActivity

class ThemeApplyActivity : BaseActivity() {

    /**
     * Filled from the "data" extra in init; loadThemeInfo, fillThemeFromInputs and applyTheme all
     * read and write this one object.
     */
    private lateinit var themeModel: ThemeModel

    override fun getLayoutId(): Int {
        return R.layout.activity_theme_apply
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.top_bar).setTitle("应用到主题")
        findViewById<QMUITopBarLayout>(R.id.top_bar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        val data = intent.getParcelableExtra<ThemeModel>("data")
        // Without the extra the activity closes, and the return keeps loadThemeInfo from reading
        // the unset lateinit field, which would throw.
        if (data == null) {
            finish()
            return
        }
        this.themeModel = data

        loadThemeInfo()

        findViewById<QMUIAlphaImageButton>(R.id.ok_btn).setOnClickListener {
            // applyTheme runs only when every text field is non-empty.
            if (fillThemeFromInputs()) {
                applyTheme()
            }
        }

        showBanner(findViewById(ResIds.bannerContainerId))
    }

    /**
     * Each field is written into themeModel before it is checked, so on the first empty field
     * themeModel already holds the earlier fields and the empty value. Checks follow form order
     * and stop at the first failure with its own toast.
     */
    private fun fillThemeFromInputs(): Boolean {
        val nameEn = findViewById<EditText>(R.id.et_theme_apply1)
        themeModel.nameEn = nameEn.text.toString()
        if (TextUtils.isEmpty(themeModel.nameEn)) {
            Toast.makeText(this, "请输入主题名称-EN", Toast.LENGTH_LONG).show()
            return false
        }
        val nameCn = findViewById<EditText>(R.id.et_theme_apply2)
        themeModel.nameCn = nameCn.text.toString()
        if (TextUtils.isEmpty(themeModel.nameCn)) {
            Toast.makeText(this, "请输入主题名称-CN", Toast.LENGTH_LONG).show()
            return false
        }
        val author = findViewById<EditText>(R.id.et_theme_apply3)
        themeModel.author = author.text.toString()
        if (TextUtils.isEmpty(themeModel.author)) {
            Toast.makeText(this, "请输入开发者", Toast.LENGTH_LONG).show()
            return false
        }
        val designer = findViewById<EditText>(R.id.et_theme_apply4)
        themeModel.designer = designer.text.toString()
        if (TextUtils.isEmpty(themeModel.designer)) {
            Toast.makeText(this, "请输入设计师", Toast.LENGTH_LONG).show()
            return false
        }
        val des = findViewById<EditText>(R.id.et_theme_apply5)
        themeModel.briefinfo = des.text.toString()
        if (TextUtils.isEmpty(themeModel.briefinfo)) {
            Toast.makeText(this, "请输入主题简介", Toast.LENGTH_LONG).show()
            return false
        }
        // The first button maps to 9.0.100 and the second to 10.0.100. Any other state, including
        // no button checked, maps to 11.0.0.
        val version9 = findViewById<RadioButton>(R.id.rb_theme_apply1)
        if (version9.isChecked) {
            themeModel.version = "9.0.100"
        } else {
            val version10 = findViewById<RadioButton>(R.id.rb_theme_apply2)
            if (version10.isChecked) {
                themeModel.version = "10.0.100"
            } else {
                themeModel.version = "11.0.0"
            }
        }
        return true
    }

    // Reads each theme field from the text between its tags in description.xml
    private fun loadThemeInfo() {
        // The file is searched with indexOf, so only the first occurrence of each tag counts.
        // Where a tag pair is missing, the field keeps the value it had in the intent.
        val content = String(FileUtils.readFileByBytes(themeModel.path + "/description.xml"))
        val titleStartIndex = content.indexOf("<title>")
        val titleEndIndex = content.indexOf("</title>")
        // The offset skips the opening tag: "<title>" is 7 characters, so for
        // "<title>Blue</title>" the substring runs from 7 to 11 and gives "Blue". The other tags
        // use 10, 8, 10, 11 and 9.
        if (titleStartIndex >= 0 && titleEndIndex >= 0) themeModel.nameEn = content.substring(titleStartIndex + 7, titleEndIndex)
        val nameEn = findViewById<EditText>(R.id.et_theme_apply1)
        nameEn.setText(themeModel.nameEn)

        val nameCnStartIndex = content.indexOf("<title-cn>")
        val nameCnEndIndex = content.indexOf("</title-cn>")
        if (nameCnStartIndex >= 0 && nameCnEndIndex >= 0) themeModel.nameCn = content.substring(nameCnStartIndex + 10, nameCnEndIndex)
        val nameCn = findViewById<EditText>(R.id.et_theme_apply2)
        nameCn.setText(themeModel.nameCn)

        val authorStartIndex = content.indexOf("<author>")
        val authorEndIndex = content.indexOf("</author>")
        if (authorStartIndex >= 0 && authorEndIndex >= 0) themeModel.author = content.substring(authorStartIndex + 8, authorEndIndex)
        val author = findViewById<EditText>(R.id.et_theme_apply3)
        author.setText(themeModel.author)

        val designerStartIndex = content.indexOf("<designer>")
        val designerEndIndex = content.indexOf("</designer>")
        if (designerStartIndex >= 0 && designerEndIndex >= 0) themeModel.designer = content.substring(designerStartIndex + 10, designerEndIndex)
        val designer = findViewById<EditText>(R.id.et_theme_apply4)
        designer.setText(themeModel.designer)

        val desStartIndex = content.indexOf("<briefinfo>")
        val desEndIndex = content.indexOf("</briefinfo>")
        if (desStartIndex >= 0 && desEndIndex >= 0) themeModel.briefinfo = content.substring(desStartIndex + 11, desEndIndex)
        val desText = findViewById<EditText>(R.id.et_theme_apply5)
        desText.setText(themeModel.briefinfo)

        val versionStartIndex = content.indexOf("<version>")
        val versionEndIndex = content.indexOf("</version>")
        if (versionStartIndex >= 0 && versionEndIndex >= 0) themeModel.version = content.substring(versionStartIndex + 9, versionEndIndex)
        // Any other version string, or a missing one, checks the third button, which
        // fillThemeFromInputs later saves as 11.0.0.
        when (themeModel.version) {
            "9.0.100" -> {
                val version9 = findViewById<RadioButton>(R.id.rb_theme_apply1)
                version9.isChecked = true
            }
            "10.0.100" -> {
                val version10 = findViewById<RadioButton>(R.id.rb_theme_apply2)
                version10.isChecked = true
            }
            else -> {
                val version11 = findViewById<RadioButton>(R.id.rb_theme_apply3)
                version11.isChecked = true
            }
        }
    }

    private fun applyTheme() {
        val descriptionXmlFile = ThemeUtils.createDescription(themeModel)
        // A null description aborts before the archive is changed.
        if (descriptionXmlFile != null) {
            // Writes the new description.xml and the icons folder into default.hwt in place,
            // replacing entries of the same name, so the copy below picks up the edited archive.
            ZipUtil.addOrReplaceEntries(
                File(themeModel.path + "/default.hwt"),
                arrayOf(
                    FileSource("description.xml", descriptionXmlFile),
                    FileSource("icons", File(themeModel.path + "/icons"))
                )
            )
            // The target is named after the English name, so nameEn "Blue" gives Blue.hwt in App's
            // huaweiThemeFile directory. On failure the activity stays open so the user can retry.
            if (FileUtils.copyFile(themeModel.path + "/default.hwt", App.getInstance().huaweiThemeFile + "/${themeModel.nameEn}" + ".hwt")) {
                startActivity<ThemeGuidanceActivity>("isApply" to true)
                Toast.makeText(this, "应用成功！", Toast.LENGTH_LONG).show()
                finish()
            } else {
                Toast.makeText(this, "应用失败，请稍后再试！", Toast.LENGTH_LONG).show()
            }
        } else {
            Toast.makeText(this, "应用失败！", Toast.LENGTH_LONG).show()
        }
    }
}

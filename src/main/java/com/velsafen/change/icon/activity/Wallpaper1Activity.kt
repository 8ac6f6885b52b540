/*
 * Shows one wallpaper named by the "path" extra, which may be a file on disk or a name under
 * assets, and offers download and share. Download copies the asset into the app's download folder
 * on a worker thread, unless a file of that name is already there. Share makes the same copy
 * before sharing it. Each button runs its action only through a MyPermissionsUtils listener. The
 * loading dialog is shown before a copy and dismissed on the UI thread afterward.
 */
package com.velsafen.change.icon.activity

import android.Manifest
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.velsafen.change.icon.App
import com.velsafen.change.icon.R
import com.velsafen.change.icon.ResIds
import com.velsafen.change.icon.base.BaseActivity
import com.velsafen.change.icon.util.AssetsUtils
import com.velsafen.change.icon.util.MyPermissionsUtils
import com.velsafen.change.icon.util.ShareUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import java.io.File
import java.util.Random

class Wallpaper1Activity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_wallpaper
    }
    private lateinit var wallpaperPath: String
    private val fileProviderAuthority = "com.velsafen.change.icon.fileprovider"

    private fun downloadWallpaper() {
        // The file name is the text after the last slash, so "wallpaper/a.jpg" is saved as
        // downloadPath/a.jpg.
        val fileName = wallpaperPath.substring(wallpaperPath.lastIndexOf("/")+1)
        val localPath = App.getInstance().downloadPath + "/" + fileName
        // An existing copy counts as already downloaded, and no copy is made again.
        if (File(localPath).exists()) {
            Toast.makeText(this, "下载成功！", Toast.LENGTH_LONG).show()
        } else {
            showLoading("")
            // The asset copy runs off the UI thread; the toast and the dialog dismissal go back to
            // the UI thread.
            Thread {
                AssetsUtils.saveAssetsImg2Local(wallpaperPath, localPath)
                runOnUiThread {
                    dismissLoadingDialog()
                    Toast.makeText(this, "下载成功！", Toast.LENGTH_LONG).show()
                }
            }.start()
        }
    }

    /**
     * Shares the path exactly as given, and only when it exists as a file on disk; otherwise
     * nothing happens.
     */
    private fun shareLocalWallpaper() {
        val fileName = wallpaperPath.substring(wallpaperPath.indexOf("/")+1)
        val localPath = wallpaperPath
        if (File(localPath).exists()) {
             ShareUtils.shareFile(this, wallpaperPath)
        }
    }

    /**
     * Shares the copy in the download folder, creating it from the asset first if it is missing.
     */
    private fun shareWallpaper() {
        val fileName = wallpaperPath.substring(wallpaperPath.lastIndexOf("/")+1)
        val localPath = App.getInstance().downloadPath + "/" + fileName
        if (File(localPath).exists()) {
            ShareUtils.shareFile(activity, localPath)
        } else {
            showLoading("")
            Thread {
                AssetsUtils.saveAssetsImg2Local(wallpaperPath, localPath)
                runOnUiThread {
                    dismissLoadingDialog()
                    ShareUtils.shareFile(activity, localPath)
                }
            }.start()
        }
    }

    /**
     * downloadWallpaper runs only from the listener, that is, once permission is reported as held.
     */
    private fun requestDownloadPermission() {
        MyPermissionsUtils.requestPermissionsTurn(
            activity,
            MyPermissionsUtils.HavePermissionListener { downloadWallpaper() },
            Manifest.permission.MANAGE_EXTERNAL_STORAGE
        )
    }

    override fun init(){
        findViewById<QMUITopBarLayout>(ResIds.topBarLayoutId).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        val localWallpaperPath = intent.getStringExtra("path")
        // A null or empty path closes the screen; the return keeps wallpaperPath from being used
        // while unset.
        if (localWallpaperPath == null || localWallpaperPath.isEmpty()) {
            finish()
            return
        }
        // The counter starts at a random value from 0 to 4999; it is hidden further down.
        findViewById<QMUIAlphaTextView>(ResIds.qibCollectionId).setText(Random().nextInt(5000).toString())
        wallpaperPath = localWallpaperPath
        com.bumptech.glide.Glide.with(this)
            .load(if (File(wallpaperPath).exists()) wallpaperPath else "file:///android_asset/$wallpaperPath")
            .apply(com.bumptech.glide.request.RequestOptions().transform(CenterCrop()))
            .into(findViewById<ImageView>(ResIds.wallpaperImageId))

        findViewById<QMUIAlphaImageButton>(ResIds.qibDownloadId).setOnClickListener {
            requestDownloadPermission()
        }
        // The download button is hidden when the path is already a file on disk, since only asset
        // images need copying.
        findViewById<QMUIAlphaImageButton>(ResIds.qibDownloadId).visibility = if (File(wallpaperPath).exists()) View.GONE else View.VISIBLE
        findViewById<QMUIAlphaTextView>(ResIds.qibCollectionId).visibility = View.GONE
        findViewById<QMUIAlphaImageButton>(ResIds.shareLocalButtonId).setOnClickListener {
            MyPermissionsUtils.requestPermissionsTurn(
                activity,
                MyPermissionsUtils.HavePermissionListener { shareLocalWallpaper() },
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        }
        findViewById<QMUIAlphaTextView>(ResIds.shareButtonId).setOnClickListener {
            MyPermissionsUtils.requestPermissionsTurn(
                activity,
                MyPermissionsUtils.HavePermissionListener { shareWallpaper() },
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        }

        findViewById<QMUIAlphaTextView>(ResIds.qibCollectionId).setOnClickListener {
            // toInt succeeds because the text was set from an Int; for example, 41 becomes 42.
            var num = (findViewById<QMUIAlphaTextView>(ResIds.qibCollectionId).text.toString().toInt()+1)
            findViewById<QMUIAlphaTextView>(ResIds.qibCollectionId).setText(num.toString())
        }

        showBanner(findViewById<FrameLayout>(ResIds.bannerContainerId))
    }
}

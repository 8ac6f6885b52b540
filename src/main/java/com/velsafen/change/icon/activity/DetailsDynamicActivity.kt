/*
 * Shows a vertical, page-snapping list of looping videos and lets the user collect, save, apply as
 * wallpaper or share the one on screen. The list comes from LitePal rows when the type is 动态壁纸, or
 * otherwise from a JSON file in assets named after the type. The scroll listener keeps `position`
 * pointing at the current page, and the collect button, the action buttons and `ensureLocalVideo`
 * all read it. Each action button first gets the permission, then records itself in `clickedView`.
 * It then calls `onAdClosed` at once for the first three items, or shows an ad first for later
 * ones. `onAdClosed` then gets a local copy of the video and runs the stored action.
 */
package com.velsafen.change.icon.activity

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dingmouren.videowallpaper.VideoWallpaper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velsafen.change.icon.App
import com.velsafen.change.icon.R
import com.velsafen.change.icon.ad.BaseActivity
import com.velsafen.change.icon.util.AssetsUtils
import com.velsafen.change.icon.util.CollectionModel
import com.velsafen.change.icon.util.FileUtils
import com.velsafen.change.icon.util.MyPermissionsUtils
import com.velsafen.change.icon.util.RefreshCollectionEvent
import com.velsafen.change.icon.util.ShareUtils
import java.io.File
import java.util.Random
import kotlin.concurrent.thread
import lib.media.store.scan.util.MediaScanUtils
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.litepal.LitePal

class DetailsDynamicActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_details
    private val mBtnBack: View get() = findViewById(R.id.mBtnBack)
    private val mBtnApply: View get() = findViewById(R.id.mBtnApply)
    private val mBtnSave: View get() = findViewById(R.id.mBtnSave)
    private val mBtnShare: View get() = findViewById(R.id.mBtnShare)
    private val recycler_details: RecyclerView get() = findViewById(R.id.recycler_details)
    private val qib_collection: TextView get() = findViewById(R.id.qib_collection)
    private val mFlLowerAvailableBanner: FrameLayout get() = findViewById(R.id.mFlLowerAvailableBanner)

    /**
     * Runs the action stored in `clickedView`. It is reached either after an ad closes or directly
     * for positions 0 to 2, and it does nothing when no button stored an action.
     */
    override fun onAdClosed() {
        super.onAdClosed()
        if (clickedView == null) {
            return
        }
        // The work is posted to the view's queue. `clickedView` is cleared only after the `when`
        // has read it, so the stored action stays set until it has been dispatched.
        mBtnBack.post {
            when (clickedView) {
                mBtnSave -> {
                    // `ensureLocalVideo` has already placed the file in the download folder, so
                    // saving succeeds as soon as a non-empty path comes back.
                    ensureLocalVideo {
                        showErrorTip(mBtnBack,
                            if (it.isNullOrEmpty()) "视频失效，保存失败" else "保存成功")
                    }
                }
                mBtnApply -> {
                    ensureLocalVideo {
                        if (it.isNullOrEmpty()) {
                            showErrorTip(mBtnBack, "视频失效，保存失败")
                        } else {
                            VideoWallpaper.setVoiceSilence(this)
                            // `videoWallpaper` is created in `init`, so it is non-null by the time
                            // any button can be pressed.
                            videoWallpaper!!.setToWallPaper(this, it)
                        }
                    }
                }
                mBtnShare -> {
                    ensureLocalVideo {
                        if (it.isNullOrEmpty()) {
                            showErrorTip(mBtnBack, "视频失效，分享失败")
                        } else {
                            ShareUtils.shareVideo(mContext, it)
                        }
                    }
                }
            }
            clickedView = null
        }
    }

    /**
     * `type` selects the data source, and `position` is the index of the page on screen.
     * `collected` allows only one collect per screen, and `collectionChanged` tells `onDestroy` to
     * broadcast a refresh.
     */
    private var videoWallpaper: VideoWallpaper? = null
    private var type: String = ""
    private var position: Int = 0
    private lateinit var mAdapter: DetailsAdapter
    private var collected: Boolean = false
    private var collectionChanged: Boolean = false
    private var clickedView: View? = null

    override fun init() {
        videoWallpaper = VideoWallpaper()
        // If the extra is missing, `type` stays the empty default and the JSON branch of
        // `loadCollections` is used.
        type = intent.getStringExtra("Type")?:type
        position = intent.getIntExtra("Position",position)
        mBtnBack.setOnClickListener {
            finish()
        }
        mAdapter = DetailsAdapter()
        val layoutManager = LinearLayoutManager(mContext)
        recycler_details.layoutManager = layoutManager
        recycler_details.adapter = mAdapter
        recycler_details.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The first visible item is read only when scrolling goes idle and on a posted
                // run. This is after the snap helper has settled on a page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    recycler_details.post {
                        val firstPos = layoutManager.findFirstVisibleItemPosition()
                        // The count is refreshed only on a real page change, for example from 2 to
                        // 3. It is not refreshed when the list snaps back to the same item.
                        if (firstPos != RecyclerView.NO_POSITION && position != firstPos) {
                            position = firstPos
                            updateCollectionCount()
                        }
                    }
                }
            }
        })
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(recycler_details)
        loadCollections()
        qib_collection.setOnClickListener {
            // Adds one to the number on screen, for example "1234" becomes "1235". It stores the
            // current item with type 动态壁纸 through LitePal's `save`, which lets the 动态壁纸 branch of
            // `loadCollections` find it later.
            if (!collected) {
                qib_collection.text = (qib_collection.text.toString().toInt() + 1).toString()
                collected = true
                mAdapter.getItem(position).apply { setType("动态壁纸") }.save()
                collectionChanged = true
            }
        }
        mBtnApply.setOnClickListener {
            MyPermissionsUtils.requestPermissionsTurn(this, object : MyPermissionsUtils.HavePermissionListener{
                override fun havePermission() {
                    clickedView = mBtnApply
                    // Items at positions 0, 1 and 2 run the action without an ad.
                    if (position < 3) {
                        onAdClosed()
                    } else {
                        showAd()
                    }
                }
            }, "android.permission.MANAGE_EXTERNAL_STORAGE")
        }
        mBtnShare.setOnClickListener {
            MyPermissionsUtils.requestPermissionsTurn(this, object : MyPermissionsUtils.HavePermissionListener{
                override fun havePermission() {
                    clickedView = mBtnShare
                    if (position < 3) {
                        onAdClosed()
                    } else {
                        showAd()
                    }
                }
            }, "android.permission.MANAGE_EXTERNAL_STORAGE")
        }
        mBtnSave.setOnClickListener {
            MyPermissionsUtils.requestPermissionsTurn(this, object : MyPermissionsUtils.HavePermissionListener{
                override fun havePermission() {
                    clickedView = mBtnSave
                    if (position < 3) {
                        onAdClosed()
                    } else {
                        showAd()
                    }
                }
            }, "android.permission.MANAGE_EXTERNAL_STORAGE")
        }
        showBanner(mFlLowerAvailableBanner)
    }

    private fun updateCollectionCount() {
        // The count shown is a random value from 0 to 4999, drawn again on each page change and
        // after loading.
        qib_collection.text = Random().nextInt(5000).toString()
    }

    private fun loadCollections() {
        // The query or the asset read runs off the main thread, and only the adapter update
        // returns to the UI thread.
        thread {
            val list: Collection<CollectionModel>
            if ("动态壁纸" == type) {
                // For the 动态壁纸 type, the rows saved by the collect button are shown.
                list = LitePal.where("type=?", type).find(CollectionModel::class.java)
            } else {
                val content = AssetsUtils.getText(mContext, "动态壁纸/$type.json")
                // Other types read assets/动态壁纸/<type>.json, which is parsed by Gson as a list of
                // `CollectionModel`.
                list = Gson().fromJson(content,
                    object : TypeToken<ArrayList<CollectionModel>>() {}.type)
            }
            runOnUiThread {
                mAdapter.setList(list)
                updateCollectionCount()
                // A fresh list already starts at item 0, so a scroll is only needed for a later
                // start position.
                if (position != 0) {
                    recycler_details.scrollToPosition(position)
                }
            }
        }
    }


    // Hands the current item's video as a local file path, downloading it first if missing; null on failure.
    private fun ensureLocalVideo(callback: (String?) -> Unit) {
        val path = mAdapter.getItem(position).path
        // Keeps the last path segment with its slash. For example, a path ending in "/abc.mp4"
        // becomes `downloadPath` + "/abc.mp4".
        val local = App.getInstance().downloadPath + path.substring(path.lastIndexOf("/"))
        // A file left by an earlier save, apply or share is reused without downloading again.
        if (File(local).exists()) {
            callback(local)
        } else {
            // The loading dialog is dismissed by `VideoFileTarget` on both success and failure.
            showLoading("")
            Glide.with(mContext)
                .downloadOnly()
                .load(path)
                .into(VideoFileTarget(this,local,callback))
        }
    }

    /**
     * Receives the file that Glide downloaded and copies it to `path`. It then hands `path`, or
     * null on failure, back to the `ensureLocalVideo` callback on the UI thread.
     */
    private class VideoFileTarget(val activity: DetailsDynamicActivity, private val path: String, val callback: (String?) -> Unit) : CustomTarget<File>() {
        /**
         * Nothing needs releasing, because the downloaded file is copied rather than displayed.
         */
        override fun onLoadCleared(placeholder: Drawable?) {

        }

        override fun onResourceReady(
            resource: File,
            transition: Transition<in File>?
        ) {
            thread {
                // The copy runs on its own thread so that the file I/O stays off the main thread,
                // where the dismiss, scan and callback then run.
                FileUtils.copyFile(resource.absolutePath, path)
                activity.runOnUiThread {
                    activity.dismissLoadingDialog()
                    // The copied file is scanned so that the media store lists it.
                    MediaScanUtils.scanFile(activity.mContext, path)
                    callback(path)
                }
            }
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            activity.dismissLoadingDialog()
            // A null result makes each `onAdClosed` branch show its failure tip.
            callback(null)
        }
    }

    override fun onDestroy() {
        // The event is posted only if something was collected, so that listeners reload the 动态壁纸
        // collection.
        if (collectionChanged) {
            EventBus.getDefault().post(RefreshCollectionEvent("动态壁纸"))
        }
        super.onDestroy()
    }

    private class DetailsAdapter : BaseQuickAdapter<CollectionModel, BaseViewHolder>(R.layout.item_details_dynamic, null){
        /**
         * Each bound row sets the item's path straight on its `VideoView`. The progress bar shows
         * until the video is prepared, and then the video starts and hides the `ivstart` icon.
         */
        override fun convert(holder: BaseViewHolder, item: CollectionModel) {
            val progressBar = holder.getView<ProgressBar>(R.id.progress_bar)
            progressBar.visibility = View.VISIBLE
            val videoDetails = holder.getView<VideoView>(R.id.video_details)
            videoDetails.setVideoPath(item.path)
            // Restarting on completion makes the video loop.
            videoDetails.setOnCompletionListener {
                videoDetails.start()
            }
            videoDetails.setOnPreparedListener {
                progressBar.visibility = View.GONE
                videoDetails.start()
                holder.setVisible(R.id.ivstart, false)
            }
            // A tap pauses playback and shows the `ivstart` icon again.
            videoDetails.setOnClickListener {
                videoDetails.pause()
                holder.setVisible(R.id.ivstart, true)
            }
        }

    }

    companion object {
        fun start(context: Context?, type: String, position:Int) {
            // A null context is ignored. The extras keys "Type" and "Position" are the ones `init`
            // reads back.
            context?.run {
                startActivity<DetailsDynamicActivity>("Type" to type, "Position" to position)
            }
        }
    }
}

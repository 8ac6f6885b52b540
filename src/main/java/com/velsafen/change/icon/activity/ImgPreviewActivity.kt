/*
 * Shows a list of image paths in a ViewPager2, starting at a chosen index. launch packs the list
 * and the index into the intent under the ThisUtils keys, and init reads them back with the same
 * keys.
 */
package com.velsafen.change.icon.activity

import android.app.Activity
import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import com.velsafen.change.icon.R
import com.velsafen.change.icon.adapter.ImagePreviewAdapter
import com.velsafen.change.icon.base.BaseActivity
import com.velsafen.change.icon.util.ThisUtils

/** Full-screen pager through album pictures, opened at the tapped one. */
class ImgPreviewActivity : BaseActivity() {

    companion object {
        fun launch(activity: Activity, paths: ArrayList<String>, position: Int) {
            activity.startActivity(
                Intent(activity, ImgPreviewActivity::class.java)
                    .putStringArrayListExtra(ThisUtils.KEY_DATA, paths)
                    .putExtra(ThisUtils.KEY_POSITION, position)
            )
        }
    }

    override fun getLayoutId() = R.layout.activity_img_preview

    override fun init() {
        val previewAdapter = ImagePreviewAdapter()
        previewAdapter.setList(intent.getStringArrayListExtra(ThisUtils.KEY_DATA))
        val pager = findViewById<ViewPager2>(R.id.vp_preview)
        pager.adapter = previewAdapter
        // false jumps straight to the page without a scroll animation; a missing index opens the
        // first page.
        pager.setCurrentItem(intent.getIntExtra(ThisUtils.KEY_POSITION, 0), false)
    }
}

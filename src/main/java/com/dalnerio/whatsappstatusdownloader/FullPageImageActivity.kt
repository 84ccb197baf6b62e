/*
 * Shows a swipeable, full-screen pager of the image files passed in the launching intent, starting
 * at the position passed with them. The back arrow closes the screen, and the share and save
 * buttons act on the page now shown. The list and the start position are read lazily from intent
 * extras. Share and save look up the list by the pager's current item, which matches because the
 * adapter is built from this same list.
 */
package com.dalnerio.whatsappstatusdownloader

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dalnerio.whatsappstatusdownloader.adapters.FullPageImagePagerAdapter
import com.dalnerio.whatsappstatusdownloader.extensions.CURRENT_POSITION
import com.dalnerio.whatsappstatusdownloader.extensions.IMAGES_LIST
import com.dalnerio.whatsappstatusdownloader.extensions.saveFile
import com.dalnerio.whatsappstatusdownloader.extensions.shareFile
import com.dalnerio.whatsappstatusdownloader.extensions.showLongToast
import com.dalnerio.whatsappstatusdownloader.model.FileModel
import kotlinx.android.synthetic.main.activity_full_page_image_view.*

class FullPageImageActivity : AppCompatActivity(), View.OnClickListener {

    private val list: ArrayList<FileModel> by lazy {
        intent.getParcelableArrayListExtra<FileModel>(IMAGES_LIST)
    }
    // Falls back to 0 when the extra is missing, so the pager then opens on the first image.
    private val currentPosition: Int by lazy {
        intent.getIntExtra(CURRENT_POSITION, 0)
    }

    override fun onClick(v: View?) {
        // Each check compares against a different view, so at most one branch runs for a click.
        if (v == back_arrow_full_page_image) finish()
        if (v == share_image) shareImage()
        if (v == save_image) saveImage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Hides the status and navigation bars. With IMMERSIVE_STICKY, an edge swipe shows the
        // bars only briefly before they hide again.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        setContentView(R.layout.activity_full_page_image_view)

        setUpClickListeners()
        initializeViewPager()
    }

    private fun setUpClickListeners() {
        back_arrow_full_page_image.setOnClickListener(this)
        share_image.setOnClickListener(this)
        save_image.setOnClickListener(this)
    }

    private fun initializeViewPager() {
        viewPager_full_image.adapter = FullPageImagePagerAdapter(
            applicationContext,
            list
        )
        // This is set after the adapter is attached so the pager has pages to select. ViewPager
        // clamps an index past the end to the last page.
        viewPager_full_image.currentItem = currentPosition
    }

    private fun shareImage() {
        shareFile(
            applicationContext,
            list[viewPager_full_image.currentItem]
                .file
        )
    }

    private fun saveImage() {
        // saveFile reports success as a Boolean, and that result picks which toast to show.
        if (saveFile(list[viewPager_full_image.currentItem].file)) {
            showLongToast(this, getString(R.string.image_saved_text))
        } else {
            showLongToast(this, getString(R.string.error_saving_image))
        }
    }
}

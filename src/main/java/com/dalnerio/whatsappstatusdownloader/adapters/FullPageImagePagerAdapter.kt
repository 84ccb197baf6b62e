/*
 * Builds each page on demand as a new ImageView that shows that position's file at full
 * resolution. The same ImageView is returned as the page's key, added to the container and later
 * removed, so isViewFromObject only has to compare the view with the key.
 */
package com.dalnerio.whatsappstatusdownloader.adapters

import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.dalnerio.whatsappstatusdownloader.model.FileModel

/**
 * One full-page image per FileModel.
 */
class FullPageImagePagerAdapter(private val context: Context, private val list: ArrayList<FileModel>) :
    PagerAdapter() {

    override fun getCount(): Int {
        return list.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        // There is no sampling here, unlike the grid; if decoding fails, the bitmap is null and
        // the page stays empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(list[position].file.absolutePath))
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}

/*
 * Supplies MainActivity's two tabs, the images fragment at position 0 and the videos fragment at
 * every other position. The fragments are not created here: they are read from each fragment
 * class's shared fragmentInstance, so the pager and any other code that reads that field see the
 * same object.
 */
package com.dalnerio.whatsappstatusdownloader.adapters

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dalnerio.whatsappstatusdownloader.R
import com.dalnerio.whatsappstatusdownloader.fragments.ImageFragment
import com.dalnerio.whatsappstatusdownloader.fragments.VideoFragment

/**
 * The two tabs of MainActivity: images first, then videos.
 */
class MainActivityFragmentPagerAdapter(private val context: Context, fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment {
        // Position 1, or any other value that is not 0, gives the videos tab.
        return if (position == 0) ImageFragment.fragmentInstance else VideoFragment.fragmentInstance
    }

    override fun getCount(): Int {
        // This must stay in step with getItem and getPageTitle, which only tell 0 apart from
        // everything else.
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence {
        return context.getString(if (position == 0) R.string.images_tab_title else R.string.videos_tab_title)
    }
}

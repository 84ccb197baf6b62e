package com.dalnerio.whatsappstatusdownloader

import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * Starts the app in its host, Robolectric, on the status files of the folder named by -Dstatuses,
 * and prints what its screen shows: each tab's title and the files in its grid.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val folder = File(System.getProperty("statuses") ?: error("name the statuses folder: -Dstatuses=/some/folder"))
        statusesDir.mkdirs()
        folder.listFiles()!!.filter { it.isFile }.forEach { it.copyTo(File(statusesDir, it.name)) }
        val controller = launchAllowingStorage()
        val tabs = controller.get().findViewById<TabLayout>(R.id.tabLayout)
        val pages = controller.get().findViewById<ViewPager>(R.id.viewPager).adapter as FragmentPagerAdapter
        for (i in 0 until tabs.tabCount) {
            println(tabs.getTabAt(i)!!.text)
            namesIn(gridOf(pages.getItem(i))).forEach { println("    $it") }
        }
        controller.pause().stop().destroy()
    }
}

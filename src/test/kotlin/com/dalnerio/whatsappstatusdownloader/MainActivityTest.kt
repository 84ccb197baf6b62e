/*
 * Checks MainActivity's start-up around the storage permission: with the permission allowed it
 * shows the two tabs, with it denied it shows a toast and no pager adapter. A third test recreates
 * the activity and checks that the shared tab fragments are replaced by new ones.
 */
package com.dalnerio.whatsappstatusdownloader

import android.content.pm.PackageManager
import androidx.viewpager.widget.ViewPager
import com.dalnerio.whatsappstatusdownloader.fragments.ImageFragment
import com.dalnerio.whatsappstatusdownloader.fragments.VideoFragment
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var controller: ActivityController<MainActivity>

    @After
    fun destroy() {
        controller.pause().stop().destroy()
    }

    @Test
    fun allowedStorageShowsTheTwoTabs() {
        controller = launchAllowingStorage()
        val activity = controller.get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)

        // The permission request is made with request code 10.
        assertEquals(10, shadowOf(activity).lastRequestedPermission.requestCode)
        assertEquals(2, activity.findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
        // The titles come from string resources and must appear in pager order, images first.
        assertEquals(listOf("Images", "Videos"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }

    @Test
    fun deniedStorageToastsAndAttachesNoAdapter() {
        // The activity is built without answering its request, so the test can give the denial
        // itself.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()

        answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED)

        assertEquals(activity.getString(R.string.allow_permissions_text), ShadowToast.getTextOfLatestToast())
        // After a denial no adapter is attached at all, so neither tab fragment is created.
        assertNull(activity.findViewById<ViewPager>(R.id.viewPager).adapter)
        // A denial shows a toast but does not ask again.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun recreatedActivityLetsGoOfTheOldTabs() {
        controller = launchAllowingStorage()
        val old = listOf(ImageFragment.fragmentInstance, VideoFragment.fragmentInstance)

        // recreate destroys the activity and builds a new one from saved state, as on a
        // configuration change.
        controller.recreate()

        // The shared fragmentInstance fields must point at new fragments afterwards, not at the
        // ones tied to the destroyed activity.
        assertNotSame(old[0], ImageFragment.fragmentInstance)
        assertNotSame(old[1], VideoFragment.fragmentInstance)
    }
}

/*
 * Checks the full-page image viewer as it is reached from the Images grid. Setup writes three
 * image-named files, launches MainActivity with storage allowed, taps the second cell and checks
 * the intent that the tap records. It then builds FullPageImageActivity from that intent by hand.
 * The tests cover where the pager opens, the back arrow, saving the current page or reporting a
 * failed save, and sharing the current page through a content URI. The files hold text, not image
 * data, so only paths and bytes are compared, never pixels.
 */
package com.dalnerio.whatsappstatusdownloader

import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.viewpager.widget.ViewPager
import com.dalnerio.whatsappstatusdownloader.adapters.CommonAdapterForImagesAndVideos
import com.dalnerio.whatsappstatusdownloader.fragments.ImageFragment
import com.dalnerio.whatsappstatusdownloader.model.FileModel
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FullPageImageTest {
    private lateinit var main: ActivityController<MainActivity>
    private lateinit var viewer: ActivityController<FullPageImageActivity>
    private lateinit var images: List<File>

    /** Taps the second cell of the Images grid and builds the viewer from the intent that the tap starts. */
    @Before
    fun openSecondImage() {
        statusesDir.mkdirs()
        // c.gif is included because the Images tab also lists gif files.
        listOf("a.jpg", "b.jpg", "c.gif").forEach { File(statusesDir, it).writeText("bytes of $it") }
        main = launchAllowingStorage()
        val grid = gridOf(ImageFragment.fragmentInstance)
        // The expected list is taken in the adapter's own order, so the checks below do not depend
        // on how the folder happens to be listed.
        images = (grid.adapter as CommonAdapterForImagesAndVideos).files
        // Cell 1 is the second file in adapter order; the intent must carry position 1 and the
        // whole list.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Under Robolectric the tap only records the intent and starts nothing, so setup builds
        // the viewer from it.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(FullPageImageActivity::class.java.name, intent.component!!.className)
        assertEquals(images, intent.getParcelableArrayListExtra<FileModel>("images_list")!!.map { it.file })
        assertEquals(1, intent.getIntExtra("current_position", -1))
        viewer = Robolectric.buildActivity(FullPageImageActivity::class.java, intent).setup()
    }

    @After
    fun destroy() {
        // The viewer goes down before MainActivity, the reverse of the order in which they were
        // started.
        viewer.pause().stop().destroy()
        main.pause().stop().destroy()
    }

    /**
     * The view is looked up again on every call, so it always belongs to the current viewer
     * activity.
     */
    private fun pager() = viewer.get().findViewById<ViewPager>(R.id.viewPager_full_image)

    @Test
    fun viewerOpensAtTheTappedImageAndBackFinishesIt() {
        assertEquals(images.size, pager().adapter!!.count)
        // The pager opens on the tapped image, not on page 0.
        assertEquals(1, pager().currentItem)

        viewer.get().findViewById<android.view.View>(R.id.back_arrow_full_page_image).performClick()

        assertTrue(viewer.get().isFinishing)
    }

    @Test
    fun saveCopiesTheCurrentPageOrToastsTheError() {
        // Moving to page 2 before saving shows that saving uses the page on screen, not the
        // position that was passed in the intent.
        pager().currentItem = 2
        viewer.get().findViewById<android.view.View>(R.id.save_image).performClick()

        // The copy keeps the status file's name inside Saved Statuses on external storage.
        val saved = File(Environment.getExternalStorageDirectory(), "Saved Statuses/${images[2].name}")
        assertArrayEquals(images[2].readBytes(), saved.readBytes())
        assertEquals(viewer.get().getString(R.string.image_saved_text), ShadowToast.getTextOfLatestToast())

        saved.parentFile!!.deleteRecursively()
        // A plain file put in place of the Saved Statuses folder makes the next copy fail, which
        // must show the error toast instead of crashing.
        saved.parentFile!!.writeText("a file in the way")
        viewer.get().findViewById<android.view.View>(R.id.save_image).performClick()

        assertEquals(viewer.get().getString(R.string.error_saving_image), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareOffersTheCurrentImage() {
        // The pager is not moved, so the shared image must be page 1, the one tapped in setup.
        viewer.get().findViewById<android.view.View>(R.id.share_image).performClick()

        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/*", send.type)
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", stream.scheme)
        // The bytes are read back through the content resolver, which works only if the app's
        // FileProvider serves the file; launchAllowingStorage clears FileProvider's cached roots
        // so that they match this test's storage.
        assertArrayEquals(images[1].readBytes(), viewer.get().contentResolver.openInputStream(stream)!!.use { it.readBytes() })
    }
}

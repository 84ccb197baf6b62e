/*
 * Checks what the two status grids list and how they are laid out. Each test writes the files it
 * needs into the statuses folder before launching MainActivity with storage allowed, then reads
 * the grids' file names through namesIn, which sorts them. One test changes the folder while the
 * activity is paused and checks that resuming reloads both grids.
 */
package com.dalnerio.whatsappstatusdownloader

import android.view.View
import android.widget.ProgressBar
import com.dalnerio.whatsappstatusdownloader.fragments.ImageFragment
import com.dalnerio.whatsappstatusdownloader.fragments.VideoFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StatusGridsTest {
    private lateinit var controller: ActivityController<MainActivity>

    @After
    fun destroy() {
        controller.pause().stop().destroy()
    }

    /**
     * Each file holds its own name as text, so a status can be listed and tapped but never decoded
     * as real media.
     */
    private fun addStatuses(vararg names: String) {
        statusesDir.mkdirs()
        names.forEach { File(statusesDir, it).writeText(it) }
    }

    @Test
    fun imagesAndVideosTabsSplitTheStatusesByType() {
        // d.txt is expected in neither grid, and gif files count as images.
        addStatuses("a.jpg", "b.gif", "c.mp4", "d.txt")
        controller = launchAllowingStorage()

        assertEquals(listOf("a.jpg", "b.gif"), namesIn(gridOf(ImageFragment.fragmentInstance)))
        assertEquals(listOf("c.mp4"), namesIn(gridOf(VideoFragment.fragmentInstance)))
        for (fragment in listOf(ImageFragment.fragmentInstance, VideoFragment.fragmentInstance)) {
            val progressBar = fragment.view!!.findViewById<ProgressBar>(R.id.progressBar_main_activity)
            // Once loading ends, each tab hides its progress bar.
            assertEquals(View.GONE, progressBar.visibility)
        }
    }

    @Test
    fun gridCellsAreEvenlySpaced() {
        // Four cells fill a row of three and start a second row, so the test covers both the gaps
        // across a row and the gaps between rows.
        addStatuses("1.jpg", "2.jpg", "3.jpg", "4.jpg")
        controller = launchAllowingStorage()
        val grid = gridOf(ImageFragment.fragmentInstance)
        val cells = (0 until 4).map { grid.findViewHolderForAdapterPosition(it)!!.itemView }

        // Every horizontal gap, the outer edges included, must be 20 px. With spacing 20 and three
        // columns, GridSpacingItemDecoration with includeEdge gives column 0 the offsets left 20
        // and right 6, column 1 left 14 and right 13, and column 2 left 7 and right 20, so each
        // gap between cells is 6+14 or 13+7, which is 20.
        assertEquals(listOf(20, 20, 20, 20), listOf(cells[0].left, cells[1].left - cells[0].right,
            cells[2].left - cells[1].right, grid.width - cells[2].right))
        // The first row gets a top offset of 20, and each row gets a bottom offset of 20, so the
        // space between rows is also 20.
        assertEquals(listOf(20, 20), listOf(cells[0].top, cells[3].top - cells[0].bottom))
    }

    @Test
    fun gridsReloadOnResume() {
        addStatuses("a.jpg", "c.mp4")
        controller = launchAllowingStorage()

        // Files are changed only while the activity is paused, so any new list must come from the
        // reload on resume.
        controller.pause()
        File(statusesDir, "a.jpg").delete()
        addStatuses("e.jpg", "f.mp4")
        controller.resume()
        // The reload runs in background tasks, so their results have to be delivered before the
        // grids are read.
        finishBackgroundWork()

        // a.jpg was deleted, so it must be gone and not just joined by the new file.
        assertEquals(listOf("e.jpg"), namesIn(gridOf(ImageFragment.fragmentInstance)))
        assertEquals(listOf("c.mp4", "f.mp4"), namesIn(gridOf(VideoFragment.fragmentInstance)))
    }

    @Test
    fun missingStatusesFolderGivesEmptyGrids() {
        // No statuses are added, and each test gets fresh storage, so the statuses folder does not
        // exist at all.
        controller = launchAllowingStorage()

        assertEquals(emptyList<String>(), namesIn(gridOf(ImageFragment.fragmentInstance)))
        assertEquals(emptyList<String>(), namesIn(gridOf(VideoFragment.fragmentInstance)))
    }
}

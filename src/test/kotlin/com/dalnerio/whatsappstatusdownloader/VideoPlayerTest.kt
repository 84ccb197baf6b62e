/*
 * Checks the video player as it is reached from the Videos grid. Setup copies a real MP4 from the
 * test resources into the statuses folder, launches MainActivity, taps the only video cell and
 * builds VideoPlayerActivity from the recorded intent. The tests check that ExoPlayer reaches the
 * ready state on that file and goes idle after the activity is destroyed, that saving runs in the
 * background and reports success or failure by toast, and that sharing sends the video through a
 * content URI.
 */
package com.dalnerio.whatsappstatusdownloader

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import com.dalnerio.whatsappstatusdownloader.fragments.VideoFragment
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {
    private lateinit var main: ActivityController<MainActivity>
    private lateinit var player: ActivityController<VideoPlayerActivity>
    /**
     * The file is named in advance, so setup and every test refer to the same path.
     */
    private val video = File(statusesDir, "status.mp4")

    /** Taps the video's cell in the Videos grid and builds the player from the intent that the tap starts. */
    @Before
    fun openVideo() {
        statusesDir.mkdirs()
        // ExoPlayer has to parse the file in order to become ready, so this must be real video
        // data, unlike the text files that the grid tests write.
        javaClass.getResourceAsStream("/status.mp4")!!.use { input -> video.outputStream().use { input.copyTo(it) } }
        main = launchAllowingStorage()
        gridOf(VideoFragment.fragmentInstance).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, intent.component!!.className)
        // The extra named current_position carries the video's absolute path as a string, not an
        // index.
        assertEquals(video.absolutePath, intent.getStringExtra("current_position"))
        player = Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup()
    }

    @After
    fun destroy() {
        // playerPlaysTheTappedVideo already destroys the player itself, and destroying it a second
        // time is skipped.
        if (!player.get().isDestroyed) player.pause().stop().destroy()
        main.pause().stop().destroy()
    }

    private fun click(id: Int) = player.get().findViewById<View>(id).performClick()

    @Test
    fun playerPlaysTheTappedVideo() {
        val exoPlayer = player.get().findViewById<PlayerView>(R.id.playerView).player!!
        // ExoPlayer prepares on its own thread, so the loop advances the main looper by 10 ms and
        // sleeps 10 ms of real time per round, giving up after 500 rounds, about 5 seconds.
        for (i in 0 until 500) {
            if (exoPlayer.playbackState == Player.STATE_READY) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }

        assertEquals(Player.STATE_READY, exoPlayer.playbackState)
        // The media item's URI is the bare path parsed as a URI, with no file scheme.
        assertEquals(Uri.parse(video.absolutePath), exoPlayer.currentMediaItem!!.playbackProperties!!.uri)
        click(R.id.back_arrow_video_player)
        assertTrue(player.get().isFinishing)
        // The player is kept from before the destroy, so its state can still be checked after the
        // activity is gone.
        player.pause().stop().destroy()
        // Destroying the activity must leave the player idle.
        assertEquals(Player.STATE_IDLE, exoPlayer.playbackState)
    }

    @Test
    fun saveCopiesTheVideoInTheBackgroundOrToastsTheError() {
        click(R.id.save_video)
        // No toast may appear right after the tap, because the copy has not yet run in the
        // background.
        assertNull(ShadowToast.getTextOfLatestToast())
        finishBackgroundWork()

        val saved = File(Environment.getExternalStorageDirectory(), "Saved Statuses/status.mp4")
        assertArrayEquals(video.readBytes(), saved.readBytes())
        assertEquals(player.get().getString(R.string.video_saved_text), ShadowToast.getTextOfLatestToast())

        saved.parentFile!!.deleteRecursively()
        // A plain file where the folder should be makes the background copy fail, and the failure
        // must arrive as the error toast.
        saved.parentFile!!.writeText("a file in the way")
        click(R.id.save_video)
        finishBackgroundWork()

        assertEquals(player.get().getString(R.string.error_video_saving), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareOffersTheVideo() {
        click(R.id.share_video)

        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("video/*", send.type)
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", stream.scheme)
        // Reading the stream back through the content resolver shows that the shared URI serves
        // the same bytes as the status file.
        assertArrayEquals(video.readBytes(), player.get().contentResolver.openInputStream(stream)!!.use { it.readBytes() })
    }
}

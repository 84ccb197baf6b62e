/*
 * Plays a single video whose path arrives in the VIDEO_PATH extra, using ExoPlayer in a
 * full-screen view, with buttons to save, share or go back. The path is read from the intent again
 * at setup and on each save or share click. The player is created lazily when setUpVideoPlayer
 * first touches it, then prepared with a media source built from that path, and released in
 * onDestroy. For saving, the activity passes itself as the VideoSavedCallback, whose two methods
 * show the success or error toast.
 */
package com.dalnerio.whatsappstatusdownloader

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.dalnerio.whatsappstatusdownloader.extensions.VIDEO_PATH
import com.dalnerio.whatsappstatusdownloader.extensions.saveVideoFile
import com.dalnerio.whatsappstatusdownloader.extensions.shareFile
import com.dalnerio.whatsappstatusdownloader.extensions.showLongToast
import com.dalnerio.whatsappstatusdownloader.interfaces.VideoSavedCallback
import kotlinx.android.synthetic.main.video_player.*
import java.io.File

class VideoPlayerActivity : AppCompatActivity(), View.OnClickListener, VideoSavedCallback {

    /**
     * Callback for a finished save; it tells the user the video was stored.
     */
    override fun videoSaved() {
        showLongToast(this, getString(R.string.video_saved_text))
    }

    override fun videoSavingError() {
        showLongToast(this, getString(R.string.error_video_saving))
    }

    /**
     * First touched in setUpVideoPlayer during onCreate, so the instance released in onDestroy is
     * the one bound to the view.
     */
    private val player: SimpleExoPlayer by lazy {
        ExoPlayerFactory.newSimpleInstance(applicationContext)
    }

    override fun onClick(v: View?) {
        // Compares the clicked view against each button. A click from any other view matches no
        // branch and does nothing.
        when (v) {
            save_video -> {
                saveVideoFile(
                    File(intent.getStringExtra(VIDEO_PATH)),
                    this
                )
            }
            share_video -> {
                shareFile(
                    applicationContext,
                    File(intent.getStringExtra(VIDEO_PATH))
                )
            }
            back_arrow_video_player -> {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // this code snippet is for making the activity full screen
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        setContentView(R.layout.video_player)

        setUpClickListeners()
        setUpVideoPlayer()

    }

    private fun setUpClickListeners() {
        back_arrow_video_player.setOnClickListener(this)
        share_video.setOnClickListener(this)
        save_video.setOnClickListener(this)
    }

    private fun setUpVideoPlayer() {
        playerView.player = player
        playerView.resizeMode =
            AspectRatioFrameLayout.RESIZE_MODE_FIT
        // The meter is handed to the data source factory, which reports transfer progress to it.
        val defaultBandwidthMeter = DefaultBandwidthMeter()
        val dataSourceFactory = DefaultDataSourceFactory(
            this,
            Util.getUserAgent(this, "WhatsAppStatusDownloader"),
            defaultBandwidthMeter
        )
        // The path is parsed with no scheme. DefaultDataSource reads a URI with no scheme, or with
        // "file", from local storage.
        val mediaSource = ExtractorMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse(intent.getStringExtra(VIDEO_PATH)))
        // This only loads the source. Starting playback depends on the player's play-when-ready
        // state.
        player.prepare(mediaSource)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This frees the player's decoders and resources, and the player must not be used after
        // it.
        player.release()
    }
}

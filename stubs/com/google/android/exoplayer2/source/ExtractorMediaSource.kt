/*
 * Stand-in for ExoPlayer's ExtractorMediaSource, which no served ExoPlayer release holds any more.
 * Only the members the app calls, handing on to ExoPlayer 2.14.2's ProgressiveMediaSource.
 */
package com.google.android.exoplayer2.source

import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.upstream.DataSource

object ExtractorMediaSource {
    class Factory(private val dataSourceFactory: DataSource.Factory) {
        fun createMediaSource(uri: Uri): MediaSource {
            return ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri))
        }
    }
}

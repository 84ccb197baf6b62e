/*
 * Stand-in for ExoPlayer's ExoPlayerFactory, which no served ExoPlayer release holds any more.
 * Only the member the app calls, handing on to ExoPlayer 2.14.2's SimpleExoPlayer.Builder.
 */
package com.google.android.exoplayer2

import android.content.Context

object ExoPlayerFactory {
    fun newSimpleInstance(context: Context): SimpleExoPlayer {
        return SimpleExoPlayer.Builder(context).build()
    }
}

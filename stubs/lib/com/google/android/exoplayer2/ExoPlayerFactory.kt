// Stand-in for com.google.android.exoplayer2.ExoPlayerFactory of ExoPlayer (removed from the
// library before 2.14.2, the version served here). Only the member the app calls; it hands on to
// the served SimpleExoPlayer.Builder of exoplayer-core 2.14.2.
package com.google.android.exoplayer2

import android.content.Context
import com.google.android.exoplayer2.trackselection.TrackSelector

object ExoPlayerFactory {
    @JvmStatic
    fun newSimpleInstance(
        context: Context,
        renderersFactory: RenderersFactory,
        trackSelector: TrackSelector,
        loadControl: LoadControl
    ): SimpleExoPlayer = SimpleExoPlayer.Builder(context, renderersFactory)
        .setTrackSelector(trackSelector)
        .setLoadControl(loadControl)
        .build()
}

/*
 * Wraps the JSON "trending_videos" array as a list of TrendingVideos entries.
 */
package com.selsatec.iken.student.homeScreen.ui.home.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class DataVideos(
    @SerializedName("trending_videos")
    val trendingVideos: ArrayList<TrendingVideos>
)

/*
 * Wraps the JSON "trending_chapters" array as a list of TrendingChapters entries.
 */
package com.selsatec.iken.student.homeScreen.ui.home.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class DataChapters(
    @SerializedName("trending_chapters")
    val trendingChapters: ArrayList<TrendingChapters>
)

/*
 * Captures the generic list-of-TrendingVideos type so Gson can parse a JSON array into it.
 */
package com.selsatec.iken.student.homeScreen.ui.home

import com.google.gson.reflect.TypeToken
import com.selsatec.iken.student.homeScreen.ui.home.model.TrendingVideos

class TrendingVideosTypeToken : TypeToken<ArrayList<TrendingVideos>>() {
}

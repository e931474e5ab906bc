/*
 * Wraps the JSON "recent_tests" array as a list of RecentTest entries.
 */
package com.selsatec.iken.student.homeScreen.ui.home.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class RecentTestData(
    @SerializedName("recent_tests")
    val recentTests: ArrayList<RecentTest>
)

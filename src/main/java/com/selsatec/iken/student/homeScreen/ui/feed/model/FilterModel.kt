package com.selsatec.iken.student.homeScreen.ui.feed.model

import com.google.gson.annotations.SerializedName

/**
 * The feed filter last applied: a type ("all_broadcast", "school_broadcast", "teacher_broadcast"),
 * the teacher's user id (0 for all) and a date range as "yyyy-MM-dd HH:mm:ss". A null type means
 * no filter has been applied yet.
 */
class FilterModel {
    @SerializedName("user_id")
    var userId: Int = 0

    @SerializedName("type")
    var type: String? = null

    @SerializedName("from_date")
    var fromDate: String? = null

    @SerializedName("to_date")
    var toDate: String? = null
}

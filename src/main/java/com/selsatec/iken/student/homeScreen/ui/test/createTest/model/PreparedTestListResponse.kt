/*
 * Parcelable Gson model of a prepared-test list: a status code, a message and nested Results
 * entries, one per test.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor and Gson keeps these
 * defaults for missing keys.
 */
@Parcelize
data class PreparedTestListResponse(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("Results")
    val results: List<Results> = listOf(),
    @SerializedName("message")
    val message: String = ""
): Parcelable{
    @Parcelize
    data class Results(
        @SerializedName("test_id")
        var test_id: Int = 0,
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("review")
        var review: String? = null,
        @SerializedName("difficulty")
        var difficulty: String? = null,
        @SerializedName("minutes")
        var minutes: Int = 0,
        @SerializedName("questions")
        var questions: Int = 0,
        @SerializedName("retake")
        var retake: Int = 0
    ): Parcelable
}

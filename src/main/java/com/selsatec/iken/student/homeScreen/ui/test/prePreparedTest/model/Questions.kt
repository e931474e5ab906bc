/*
 * Holds one step of a question sequence: the current and total counts, nullable next and previous
 * values, and a nullable question.
 */
package com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model

import com.google.gson.annotations.SerializedName

data class Questions(
    @SerializedName("current")
    val current: Int,
    @SerializedName("next")
    val next: Int?,
    @SerializedName("previous")
    val previous: Int?,
    @SerializedName("question")
    val question: Question?,
    @SerializedName("total")
    val total: Int
)

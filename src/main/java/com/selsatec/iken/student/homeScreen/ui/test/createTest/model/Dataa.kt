/*
 * Reply payload holding the result text, a test id, and a StudentStatusData for the winner and for
 * the looser.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.model

import com.google.gson.annotations.SerializedName

data class Dataa(
    @SerializedName("looser")
    val looser: StudentStatusData,
    @SerializedName("result")
    val result: String,

    @SerializedName("student_test_id")
    val studentTestId: Long?=0,
    @SerializedName("winner")
    val winner: StudentStatusData
)

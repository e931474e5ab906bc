/*
 * Maps one student's JSON entry, using snake_case keys, to an image URL, a name, an integer score
 * and a student test id.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.model

import com.google.gson.annotations.SerializedName

data class StudentStatusData(
    @SerializedName("image_url")
    val imageUrl: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("score")
    val score: Int,
    @SerializedName("student_test_id")
    val studentTestId: Int
)

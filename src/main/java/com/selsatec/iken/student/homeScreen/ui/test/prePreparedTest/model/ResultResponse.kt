/*
 * Groups one test's question results with its test, student and subject ids. Because questions is
 * lateinit, reading it before it is assigned throws.
 */
package com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model

import com.google.gson.annotations.SerializedName

class ResultResponse {

    @SerializedName("test_id")
    var test_id: Int? = 0

    @SerializedName("student_id")
    var student_id: Int? = 0

    @SerializedName("subject_id")
    var subject_id: Int? = 0
    @SerializedName("questions")
    lateinit var questions: List<ResultModel>

}

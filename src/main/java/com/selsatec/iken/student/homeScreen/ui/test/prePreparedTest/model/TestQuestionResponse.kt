/*
 * Models a response that carries a code, a message and a list of question records, and Gson maps
 * each field by its SerializedName key. @Parcelize generates the Parcelable code for both the
 * outer class and the nested Results, so either can be passed between Android components. Because
 * every parameter has a default, both data classes can be built with no arguments, and results
 * starts as an empty list.
 */
package com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TestQuestionResponse(
    @SerializedName("code")
        val code: Int = 0,
    @SerializedName("Results")
        val results: ArrayList<Results> = ArrayList(),
    @SerializedName("message")
        val message: String = ""
) : Parcelable {
    @Parcelize
    data class Results(
        @SerializedName("question_id")
        var question_id: Int = 0,
        @SerializedName("question_type")
        val question_type: String? = null,
        @SerializedName("question_text")
        val question_text: String? = null,
        @SerializedName("question_aws_url")
        val question_aws_url: String? = null,
        @SerializedName("option_type")
        val option_type: String? = null,
        @SerializedName("option_1")
        val option_1: String? = null,
        @SerializedName("option_2")
        val option_2: String? = null,
        @SerializedName("option_3")
        val option_3: String? = null,
        @SerializedName("option_4")
        val option_4: String? = null,
        @SerializedName("correct_answer")
        val correct_answer: String? = null,
        @SerializedName("correct_answers")
        val correct_answers: String? = null,
        @SerializedName("difficulty")
        val difficulty: String? = null,
        @SerializedName("time_in_seconds")
        val time_in_seconds: Int? = 0,
        @SerializedName("explanation_type")
        val explanation_type: String? = null,
        @SerializedName("explanation_text")
        val explanation_text: String? = null,
        @SerializedName("explanation_url")
        val explanation_url: String? = null,
        @SerializedName("option_message")
        val option_message: String? = null
    ) : Parcelable
}

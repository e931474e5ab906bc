package com.selsatec.iken.student.homeScreen.ui.test.createTest.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * One question of a custom test or a challenge. correct_answers holds how many options are right
 * ("1" or "2"); correct_answer the sorted, comma-joined right options.
 */
@Parcelize
data class Question(
    @SerializedName("question_id")
    val questionId: Int = 0,
    @SerializedName("question_type")
    val questionType: String? = null,
    @SerializedName("question_text")
    val questionText: String? = null,
    @SerializedName("question_aws_url")
    val questionAwsUrl: String? = null,
    @SerializedName("option_1")
    val option1: String? = null,
    @SerializedName("option_2")
    val option2: String? = null,
    @SerializedName("option_3")
    val option3: String? = null,
    @SerializedName("option_4")
    val option4: String? = null,
    @SerializedName("correct_answer")
    val correctAnswer: String? = null,
    @SerializedName("correct_answers")
    val correctAnswers: String? = null,
    @SerializedName("difficulty")
    val difficulty: String? = null
) : Parcelable

/*
 * Gson model of the challenge described by a notification, including its participants, subject,
 * difficulty, question count and time.
 */
package com.selsatec.iken.student.homeScreen.ui.notifications.model

import com.google.gson.annotations.SerializedName

/**
 * Gson sets these fields by reflection, so a missing key can leave a String null even though its
 * type is non-null.
 */
data class ChallengeData(
    @SerializedName("challenge_id")
    val challengeId: Int,
    @SerializedName("challenger")
    val challenger: String,
    @SerializedName("defender")
    val defender: String,
    @SerializedName("difficulty")
    val difficulty: String,
    @SerializedName("no_of_questions")
    val noOfQuestions: Int,
    @SerializedName("subject")
    val subject: String,
    @SerializedName("time")
    val time: Int
)

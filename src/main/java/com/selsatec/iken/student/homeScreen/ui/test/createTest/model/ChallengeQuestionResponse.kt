/*
 * Wraps a JSON reply with a code, a message and a Data payload; @Parcelize lets it travel in a
 * Bundle.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ChallengeQuestionResponse(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val data: Data,
    @SerializedName("message")
    val message: String
): Parcelable

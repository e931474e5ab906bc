/*
 * Parcelable payload holding the list of Question items read from the JSON key questions.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Data(
    @SerializedName("questions")
    val questions: ArrayList<Question>
):Parcelable

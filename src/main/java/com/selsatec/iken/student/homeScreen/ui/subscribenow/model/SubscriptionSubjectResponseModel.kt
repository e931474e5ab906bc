/*
 * Gson-mapped subject-list reply whose JSON keys are capitalised, unlike the other models here;
 * @Parcelize generates the Parcelable code so instances can travel in a Bundle.
 */
package com.selsatec.iken.student.homeScreen.ui.subscribenow.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SubscriptionSubjectResponseModel(
    @SerializedName("Code")
    val code: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("Results")
    val results: ArrayList<Result>
) : Parcelable

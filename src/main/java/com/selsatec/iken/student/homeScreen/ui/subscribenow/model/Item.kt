package com.selsatec.iken.student.homeScreen.ui.subscribenow.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * One subject of a plan. isChecked is the student's choice on the plan screen.
 */
@Parcelize
data class Item(
    @SerializedName("label")
    val label: String?,
    @SerializedName("cost")
    val cost: Int,
    @SerializedName("unique_identifier")
    val uniqueIdentifier: Int,
    @SerializedName("is_access")
    val isAccess: Boolean,
    var isChecked: Boolean = false
) : Parcelable

/*
 * Holds one coupon as read by Gson: code, description, expiry and maximum discount as strings, and
 * percent discount as an integer. It is Parcelable, written as four strings followed by one int.
 * The reading constructor must keep that same order.
 */
package com.selsatec.iken.student.homeScreen.ui.subscribenow.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CouponsResults(
    @SerializedName("code")
    val code: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("expiry")
    val expiry: String,
    @SerializedName("max_discount")
    val maxDiscount: String,
    @SerializedName("percent_discount")
    val percentDiscount: Int
) : Parcelable {
    /**
     * Each !! throws NullPointerException if a string came back null, which can happen when Gson
     * left a field null despite its non-null type.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(code)
        writeString(description)
        writeString(expiry)
        writeString(maxDiscount)
        writeInt(percentDiscount)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CouponsResults> = object : Parcelable.Creator<CouponsResults> {
            override fun createFromParcel(source: Parcel): CouponsResults = CouponsResults(source)
            override fun newArray(size: Int): Array<CouponsResults?> = arrayOfNulls(size)
        }
    }
}

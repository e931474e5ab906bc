/*
 * Maps a coupon list reply, the keys "Code" and "Results" capitalized, and makes it Parcelable so
 * it can be passed through a Bundle or Intent. The Parcel constructor must read fields in the
 * exact order writeToParcel writes them.
 */
package com.selsatec.iken.student.homeScreen.ui.subscribenow.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CouponsResponseModel(
    @SerializedName("Code")
    val code: Int,
    @SerializedName("Results")
    val results: ArrayList<CouponsResults>
) : Parcelable {

    /**
     * Reads code, then a count, then that many coupons through CouponsResults.CREATOR.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt().let { count ->
            ArrayList<CouponsResults>(count).apply {
                repeat(count) {
                    add(CouponsResults.CREATOR.createFromParcel(source))
                }
            }
        }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(code)
        // Two coupons are written as the code, then 2, then two coupon records.
        writeInt(results.size)
        for (results in results)
            results.writeToParcel(dest, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CouponsResponseModel> = object : Parcelable.Creator<CouponsResponseModel> {
            override fun createFromParcel(source: Parcel): CouponsResponseModel = CouponsResponseModel(source)
            override fun newArray(size: Int): Array<CouponsResponseModel?> = arrayOfNulls(size)
        }
    }
}

/*
 * Parcelable model pairing a description, a label and an optional total with an Items object. The
 * writer and the Parcel constructor must keep one field order: description, items, label, then a
 * flag before total.
 */
package com.selsatec.iken.student.homeScreen.ui.subscribenow.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Result(
    @SerializedName("description")
    val description: String,
    @SerializedName("items")
    val items: Items,
    @SerializedName("label")
    val label: String,
    @SerializedName("total")
    val total: Int?
): Parcelable {
        companion object {
        @JvmField val CREATOR: Parcelable.Creator<Result> = object : Parcelable.Creator<Result> {
            override fun createFromParcel(source: Parcel): Result = Result(source)
            override fun newArray(size: Int): Array<Result?> = arrayOfNulls(size)
        }
    }

    /**
     * A flag of 0 gives a null total; otherwise the next int is read, so the ints 1 then 42 give a
     * total of 42.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        Items.CREATOR.createFromParcel(source) as Items,
        source.readString()!!,
        if (source.readInt() == 0) null else source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(description)
        items.writeToParcel(this, 0)
        writeString(label)
        // The flag tells the reader whether a value int follows.
        if (total == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(total)

        }
    }
}

/*
 * Carries subject, chapter and resource ids plus a book flag, read from JSON by Gson and passed
 * between Android components as a Parcelable.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ResourceModel(
    @SerializedName("subject_id")
    var subjectId: Int = 0,
    @SerializedName("chapter_id")
    var chapterId: Int = 0,
    @SerializedName("resource_id")
    var resourceId: Int = 0,
    @SerializedName("isBook")
    var isBook: Boolean = false
) : Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them, so changing the order on
     * either side would put values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(subjectId)
        parcel.writeInt(chapterId)
        parcel.writeInt(resourceId)
        // The flag is written as 1 or 0, and the constructor reads any nonzero value as true.
        parcel.writeInt(if (isBook) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResourceModel> {
        override fun createFromParcel(parcel: Parcel): ResourceModel {
            return ResourceModel(parcel)
        }

        override fun newArray(size: Int): Array<ResourceModel?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Models a server reply with a code, a message and a Data payload of students, with field names
 * taken from the JSON keys, and lets it be passed through a Parcel.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.challengeFriend.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ChallengeFriendResponse(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val data: Data,
    @SerializedName("message")
    val message: String
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them: code, then the nested Data, then
     * message.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        Data.CREATOR.createFromParcel(parcel),
        parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(code)
        data.writeToParcel(parcel, 0)
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChallengeFriendResponse> {
        override fun createFromParcel(parcel: Parcel): ChallengeFriendResponse {
            return ChallengeFriendResponse(parcel)
        }

        override fun newArray(size: Int): Array<ChallengeFriendResponse?> {
            return arrayOfNulls(size)
        }
    }
}

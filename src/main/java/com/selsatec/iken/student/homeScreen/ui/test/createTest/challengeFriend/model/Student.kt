/*
 * Describes one student as shown on a challenge card, with a JSON name for each field and a Parcel
 * form that keeps the four strings and the two optional ids.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.challengeFriend.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Student(
    @SerializedName("class")
    val classX: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("profile_picture")
    val profilePicture: String? = null,
    @SerializedName("school_name")
    val schoolName: String? = null,
    @SerializedName("student_id")
    val studentId: Int? = 0,
    @SerializedName("user_id")
    val userId: Int? = 0
) : Parcelable {
    /**
     * Each id is preceded by a flag int, where 0 means null and any other value means the id
     * follows. For example, studentId 7 is read from the pair 1, 7.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(classX)
        parcel.writeString(name)
        parcel.writeString(profilePicture)
        parcel.writeString(schoolName)
        // Writes the flag before the value so the reader can tell null apart from a real id of 0.
        // Reordering these writes would break reading.
        if (studentId != null) {
            parcel.writeInt(1)
            parcel.writeInt(studentId)
        } else {
            parcel.writeInt(0)
        }
        if (userId != null) {
            parcel.writeInt(1)
            parcel.writeInt(userId)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Student> {
        override fun createFromParcel(parcel: Parcel): Student {
            return Student(parcel)
        }

        override fun newArray(size: Int): Array<Student?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Wraps the list of Student objects from the reply's data field and writes it to a Parcel as a
 * count followed by each student.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.challengeFriend.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("students")
    val students: ArrayList<Student>
) : Parcelable {
    // Reads the student count followed by each student, without per-item markers
    constructor(parcel: Parcel) : this(
        ArrayList<Student>().apply {
            repeat(parcel.readInt()) {
                add(Student.CREATOR.createFromParcel(parcel))
            }
        }) {
    }

    /**
     * Writing the size first tells the reading constructor how many students to read. An empty
     * list writes only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(students.size)
        for (student in students) {
            student.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Data> {
        override fun createFromParcel(parcel: Parcel): Data {
            return Data(parcel)
        }

        override fun newArray(size: Int): Array<Data?> {
            return arrayOfNulls(size)
        }
    }
}

package com.selsatec.iken.student.homeScreen.ui.test.createTest.model

import android.os.Parcel
import android.os.Parcelable

class SubjectQuestionModel() : Parcelable {
    var subjectImage: String? = null
    var subjectName: String? = null
    var totalQuestion: Int? = 0
    var subjectId: Int? = 0
    var totalTime: Int = 0
    var chapterIds: String? = null
    var chapterNames: String? = null

    /**
     * Only a presence flag is written; none of the fields go into the parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1) // Indicating that the object is present
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SubjectQuestionModel> {
        override fun createFromParcel(source: Parcel): SubjectQuestionModel? {
            // A non-zero flag gives a new instance with default values; zero gives null.
            return if (source.readInt() != 0) SubjectQuestionModel()
            else null
        }

        override fun newArray(size: Int): Array<SubjectQuestionModel?> {
            return arrayOfNulls(size)
        }
    }
}

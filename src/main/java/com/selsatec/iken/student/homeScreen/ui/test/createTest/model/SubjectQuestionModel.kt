/*
 * Carries a subject's question-set settings between Android components through a Parcel.
 * writeToParcel writes a presence flag and then the fields in a fixed order. CREATOR reads them
 * back in exactly that order, so any change to one side must be made to the other.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.model

import android.os.Parcel
import android.os.Parcelable

class SubjectQuestionModel() : Parcelable {
    var subjectImage: String? = null
    var subjectName: String? = null
    /**
     * Nullable and written with writeValue, so a null count survives the round trip; totalTime
     * uses writeInt and cannot be null.
     */
    var totalQuestion: Int? = 0
    var subjectId: Int? = 0
    var totalTime: Int = 0
    var chapterIds: String? = null
    var chapterNames: String? = null

    /**
     * A presence flag is written, followed by every field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1) // Indicating that the object is present
        parcel.writeString(subjectImage)
        parcel.writeString(subjectName)
        parcel.writeValue(totalQuestion)
        parcel.writeValue(subjectId)
        parcel.writeInt(totalTime)
        parcel.writeString(chapterIds)
        parcel.writeString(chapterNames)
    }

    /**
     * Zero, since none of the written fields is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SubjectQuestionModel> {
        override fun createFromParcel(source: Parcel): SubjectQuestionModel? {
            // A non-zero flag gives a new instance with the parcelled values; zero gives null.
            return if (source.readInt() != 0) SubjectQuestionModel().apply {
                subjectImage = source.readString()
                subjectName = source.readString()
                // readValue returns Any?, so the cast restores Int?, and a null written by
                // writeValue comes back as null.
                totalQuestion = source.readValue(Int::class.java.classLoader) as Int?
                subjectId = source.readValue(Int::class.java.classLoader) as Int?
                totalTime = source.readInt()
                chapterIds = source.readString()
                chapterNames = source.readString()
            }
            else null
        }

        /**
         * Every slot starts as null.
         */
        override fun newArray(size: Int): Array<SubjectQuestionModel?> {
            return arrayOfNulls(size)
        }
    }
}

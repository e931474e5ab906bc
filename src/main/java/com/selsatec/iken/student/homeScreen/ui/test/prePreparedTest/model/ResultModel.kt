/*
 * Holds one question's result, and Gson fills it from snake_case JSON keys through the
 * SerializedName annotations. The CREATOR companion lets the class pass through an Android Parcel.
 * Every property is mutable, and all of them are nullable except the Boolean flag, which defaults
 * to false.
 */
package com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ResultModel() :Parcelable {

    @SerializedName("question_id")
     var questionId: Int? = 0

    @SerializedName("correct_answer")
     var correctAnswer: String? = null

    @SerializedName("difficulty")
     var difficulty: String? = null

    @SerializedName("correct_incorrect_skipped")
     var questionStatus: String? = null

    @SerializedName("time_taken")
     var questionTime: Long? = null
    @SerializedName("user_answer")
     var userAnswer: String? = null

    @SerializedName("test_id")
     var testId: Int? = 0

    @SerializedName("user_correct_ans")
     var userCorrectInCorrectAnswer:Boolean = false

    /**
     * Returning zero means the parceled contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Only a presence marker is written; the fields themselves are not parceled.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<ResultModel> {
        override fun createFromParcel(parcel: Parcel): ResultModel? {
            // This reads back the marker that writeToParcel wrote. A nonzero value yields a new
            // ResultModel whose properties keep their defaults, and zero yields null.
            return if (parcel.readInt() != 0) {
                ResultModel()
            } else null
        }

        override fun newArray(size: Int): Array<ResultModel?> {
            return arrayOfNulls(size)
        }
    }
}

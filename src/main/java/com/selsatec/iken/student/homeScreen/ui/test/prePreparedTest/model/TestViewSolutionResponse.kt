/*
 * Holds a test-solution reply from JSON: a status code, a list of per-question results and a
 * message, with keys mapped by Gson's SerializedName. Both levels are Parcelable, so the reply can
 * be passed between Android components. Values are written and read field by field in one fixed
 * order. The outer writer puts the results inline after their count, and the outer Parcel
 * constructor reads them back with Results.CREATOR, so any added field must go in the same spot on
 * both sides.
 */
package com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TestViewSolutionResponse(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("Results") val results: List<Results> = emptyList(),
    @SerializedName("message") val message: String = ""
) : Parcelable {
    data class Results(
        @SerializedName("question_id") val question_id: Int = 0,
        @SerializedName("question_type") val question_type: String? = null,
        @SerializedName("question_text") val question_text: String? = null,
        @SerializedName("question_aws_url") val question_aws_url: String? = null,
        @SerializedName("option_type") val option_type: String? = null,
        @SerializedName("option_1") val option_1: String? = null,
        @SerializedName("option_2") val option_2: String? = null,
        @SerializedName("option_3") val option_3: String? = null,
        @SerializedName("option_4") val option_4: String? = null,
        @SerializedName("correct_answer") val correct_answer: String? = null,
        @SerializedName("correct_answers") val correct_answers: String? = null,
        @SerializedName("your_answer") val your_answer: String? = null,
        @SerializedName("difficulty") val difficulty: String? = null,
        @SerializedName("time_in_seconds") val time_in_seconds: Int? = 0,
        @SerializedName("explanation_type") val explanation_type: String? = null,
        @SerializedName("explanation_text") val explanation_text: String? = null,
        @SerializedName("explanation_url") val explanation_url: String? = null,
        @SerializedName("correct_incorrect_skipped") val correct_incorrect_skipped: String? = null,
        @SerializedName("option_message") val option_message: String? = null
    ) : Parcelable {
        /**
         * Rebuilds a Results by reading values in exactly the order writeToParcel writes them;
         * readString returns null where null was written, so the nullable fields survive the round
         * trip.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            // A non-zero marker precedes a present value
            if (parcel.readInt() != 0) parcel.readInt() else null,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        ) {
        }

        /**
         * Writes question_id, then twelve strings, then the marked time, then five strings; moving
         * any call here without the same change in the Parcel constructor shifts every later
         * field.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(question_id)
            parcel.writeString(question_type)
            parcel.writeString(question_text)
            parcel.writeString(question_aws_url)
            parcel.writeString(option_type)
            parcel.writeString(option_1)
            parcel.writeString(option_2)
            parcel.writeString(option_3)
            parcel.writeString(option_4)
            parcel.writeString(correct_answer)
            parcel.writeString(correct_answers)
            parcel.writeString(your_answer)
            parcel.writeString(difficulty)
            // writeInt has no null form, so a marker goes first: 45 seconds is written as 1 then
            // 45, and null as a lone 0.
            if (time_in_seconds != null) {
                parcel.writeInt(1)
                parcel.writeInt(time_in_seconds)
            } else {
                parcel.writeInt(0)
            }
            parcel.writeString(explanation_type)
            parcel.writeString(explanation_text)
            parcel.writeString(explanation_url)
            parcel.writeString(correct_incorrect_skipped)
            parcel.writeString(option_message)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android reads a Parcelable back through the class's static CREATOR field, and naming the
         * companion CREATOR provides it.
         */
        companion object CREATOR :
            Parcelable.Creator<TestViewSolutionResponse.Results> {
            override fun createFromParcel(parcel: Parcel): TestViewSolutionResponse.Results {
                return Results(parcel)
            }

            override fun newArray(size: Int): Array<Results?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reads the code, then the item count, then builds that many Results one after another from
     * the same parcel; message is non-null when written, so the !! holds for parcels made by
     * writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        List(parcel.readInt()) { Results.CREATOR.createFromParcel(parcel) },
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(code)
        // The count goes first so the reader knows how many items follow; the items are written
        // bare, with no class name, which is why the reader calls Results.CREATOR directly.
        parcel.writeInt(results.size)
        for (item in results) {
            item.writeToParcel(parcel, 0)
        }
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TestViewSolutionResponse> {
        override fun createFromParcel(parcel: Parcel): TestViewSolutionResponse {
            return TestViewSolutionResponse(parcel)
        }

        override fun newArray(size: Int): Array<TestViewSolutionResponse?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Models a subject list response that Gson fills from JSON and that can also travel through
 * Android Parcels. Each level writes its fields in a fixed order and its creator reads them back
 * in that order, with the outer response delegating to Data and Data to each Subjects entry.
 */
package com.selsatec.iken.student.homeScreen.ui.test.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SubjectListResponse(
	@SerializedName("code") val code: Int = 0,
	@SerializedName("data") val data: Data = Data(),
	@SerializedName("message") val message: String = ""
) : Parcelable {

	class Data(
		@SerializedName("subjects") val subjects: ArrayList<Subjects> = arrayListOf()
	) : Parcelable {
		class Subjects(
			@SerializedName("subject_id") val subject_id: Int = 0,
			@SerializedName("subject_name") var subject_name: String? = "",
			@SerializedName("subject_icon") val subject_icon: String? = "",
			@SerializedName("subject_progress") val subject_progress: Int = 0,
			@SerializedName("subject_order") val subject_order: Int = 0
		) : Parcelable {
			/**
			 * The creator below reads these five values in this same order, so any change here
			 * must be mirrored there.
			 */
			override fun writeToParcel(parcel: Parcel, flags: Int) {
				parcel.writeInt(subject_id)
				parcel.writeString(subject_name)
				parcel.writeString(subject_icon)
				parcel.writeInt(subject_progress)
				parcel.writeInt(subject_order)
			}

			override fun describeContents(): Int {
				return 0
			}

			companion object CREATOR : Parcelable.Creator<Subjects> {
				override fun createFromParcel(parcel: Parcel): Subjects {
					return Subjects(
						parcel.readInt(),
						parcel.readString(),
						parcel.readString(),
						parcel.readInt(),
						parcel.readInt()
					)
				}

				override fun newArray(size: Int): Array<Subjects?> {
					return arrayOfNulls(size)
				}
			}
		}

		override fun writeToParcel(parcel: Parcel, flags: Int) {
			// The count goes first so the creator knows how many entries follow; two subjects give
			// the count 2 and then two five-value records.
			parcel.writeInt(subjects.size)
			subjects.forEach { it.writeToParcel(parcel, 0) }
		}

		override fun describeContents(): Int {
			return 0
		}

		companion object CREATOR : Parcelable.Creator<Data> {
			override fun createFromParcel(parcel: Parcel): Data {
				val size = parcel.readInt()
				val subjectsList = ArrayList<Subjects>(size)
				for (i in 0 until size) {
					subjectsList.add(Subjects.createFromParcel(parcel))
				}
				return Data(subjectsList)
			}

			override fun newArray(size: Int): Array<Data?> {
				return arrayOfNulls(size)
			}
		}
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(code)
		// Data is written between code and message, so the creator must read it after the code and
		// before the message.
		data.writeToParcel(parcel, 0)
		parcel.writeString(message)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<SubjectListResponse> {
		override fun createFromParcel(parcel: Parcel): SubjectListResponse {
			// The message is asserted non-null because writeToParcel always writes it from a
			// non-null String.
			return SubjectListResponse(
				parcel.readInt(),
				Data.createFromParcel(parcel),
				parcel.readString()!!
			)
		}

		override fun newArray(size: Int): Array<SubjectListResponse?> {
			return arrayOfNulls(size)
		}
	}
}

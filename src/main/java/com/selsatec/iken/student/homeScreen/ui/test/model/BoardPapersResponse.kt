/*
 * Holds the Gson-parsed board papers response: a code, a message and results, where each result
 * groups paper entries under one year.
 */
package com.selsatec.iken.student.homeScreen.ui.test.model

import com.google.gson.annotations.SerializedName

data class BoardPapersResponse(
	@field:SerializedName("Code")
	val code: Int = 0,

	@field:SerializedName("Results")
	val results: ArrayList<Result> = arrayListOf(),

	@field:SerializedName("message")
	val message: String = ""
) {
	class Result(

		@field:SerializedName("year")
		val year: Long = 0,

		@field:SerializedName("papers")
		val papers: ArrayList<Papers> = arrayListOf()
	) {
		/**
		 * Only the first five fields carry JSON keys; year, finalName, offlineUrlName and isShare
		 * have none, so Gson matches them only by their own names.
		 */
		class Papers(

			@field:SerializedName("paper_id")
			val paperId: Long = 0L,

			@field:SerializedName("paper_name")
			var paperName: String? = "",

			@field:SerializedName("paper_url")
			val paperUrl: String? = "",

			@field:SerializedName("file_size")
			val fileSize: Double = 0.0,

			@field:SerializedName("pages")
			val pages: String? = "",
			var year: Long = 0L,
			var finalName : String,
			var offlineUrlName : String? = null,
			var isShare: Boolean


		)
	}
}

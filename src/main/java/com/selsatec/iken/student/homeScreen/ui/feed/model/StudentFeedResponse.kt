/*
 * Models the student feed reply as nested data classes that Gson fills from JSON, with each
 * @SerializedName tying a property to its JSON key. The reply wraps a Data block, which holds a
 * count and a list of Feed entries. Each Feed carries a Files group that splits attachments into
 * images, other files and videos. Because every parameter has a default, Kotlin also emits a
 * no-argument constructor, so keys missing from the JSON keep their defaults.
 */
package com.selsatec.iken.student.homeScreen.ui.feed.model

import com.google.gson.annotations.SerializedName

data class StudentFeedResponse(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("data")
    val `data`: Data = Data(),
    @SerializedName("message")
    val message: String = ""
) {
    /**
     * feedCount is read from its own key and not derived from feeds, so a count of 5 with an empty
     * feeds list still decodes.
     */
    data class Data(
        @SerializedName("feed_count")
        val feedCount: Int = 0,
        @SerializedName("feeds")
        val feeds: List<Feed> = listOf()
    ) {
        /**
         * description is the only var in the model, so it alone can be reassigned after decoding.
         * Because seen is typed Any, Gson's generic handling decides its runtime shape, such as a
         * Map, Double, String or Boolean, and Any() remains only when the key is absent.
         */
        data class Feed(
            @SerializedName("description")
            var description: String = "",
            @SerializedName("feed_id")
            val feedId: String = "0",
            @SerializedName("is_teacher_feed")
            val is_teacher_feed: Boolean = false,
            @SerializedName("is_school_feed")
            val is_school_feed: Boolean = false,
            @SerializedName("sender_id")
            val sender_id:Int=0,
            @SerializedName("files")
            val files: Files = Files(),
            @SerializedName("seen")
            val seen: Any = Any(),
            @SerializedName("sub_title")
            val subTitle: String = "",
            @SerializedName("timestamp")
            val timestamp: Long = 0,
            @SerializedName("title")
            val title: String = ""
        ) {
            /**
             * Images is a wrapper with its own count, whereas others and videos are bare lists; an
             * absent files key yields empty groups.
             */
            data class Files(
                @SerializedName("images")
                val images: Images = Images(),
                @SerializedName("others")
                val others: List<Other> = listOf(),
                @SerializedName("videos")
                val videos: List<Videos> = listOf()
            ) {
                /**
                 * imageCount comes straight from JSON and is not recomputed from images.size.
                 */
                data class Images(
                    @SerializedName("image_count")
                    val imageCount: Int = 0,
                    @SerializedName("images")
                    val images: List<Image> = listOf()
                ) {
                    /**
                     * Unlike Other and Videos, an image has mime_type and url keys but no
                     * file_name, file_icon or file_url.
                     */
                    data class Image(
                        @SerializedName("mime_type")
                        val mimeType: String = "",
                        @SerializedName("url")
                        val url: String = "",
                        @SerializedName("internal_path")
                        val internal_path: String = "",
                        @SerializedName("file_size")
                        val fileSize: Long = 0L,
                        @SerializedName("feed_file_id")
                        val feedFileId: Long = 0L,
                        @SerializedName("file_uuid")
                        val fileUuid: String = "",
                        @SerializedName("download_id")
                        val download_id: Long = 0L
                    )
                }

                data class Other(
                    @SerializedName("file_name")
                    val fileName: String = "",
                    @SerializedName("file_icon")
                    val fileIcon: String = "",
                    @SerializedName("file_url")
                    val fileUrl: String = "",
                    @SerializedName("file_size")
                    val fileSize: Long = 0L,
                    @SerializedName("file_uuid")
                    val fileUuid: String = "",
                    @SerializedName("internal_path")
                    val internal_path: String = "",
                    @SerializedName("feed_file_id")
                    val feedFileId: Long = 0L,
                    @SerializedName("download_id")
                    val download_id: Long = 0L
                )

                /**
                 * Videos declares the same eight keys as Other in a different order; Gson matches
                 * by name, so the order does not affect decoding.
                 */
                data class Videos(
                    @SerializedName("file_name")
                    val fileName: String = "",
                    @SerializedName("file_icon")
                    val fileIcon: String = "",
                    @SerializedName("file_size")
                    val fileSize: Long = 0L,
                    @SerializedName("file_url")
                    val fileUrl: String = "",
                    @SerializedName("file_uuid")
                    val fileUuid: String = "",
                    @SerializedName("internal_path")
                    val internal_path: String = "",
                    @SerializedName("feed_file_id")
                    val feedFileId: Long = 0L,
                    @SerializedName("download_id")
                    val download_id: Long = 0L
                )
            }
        }
    }
}

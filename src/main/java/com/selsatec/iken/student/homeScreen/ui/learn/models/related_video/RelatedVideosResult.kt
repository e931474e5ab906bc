/*
 * Describes one related video; finalName and offlineUrlName can be reassigned after creation, and
 * offlineUrlName may be null.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models.related_video

data class RelatedVideosResult(
    val chapter: String,
    val description: String,
    val id: Int,
    val name: String,
    val pages: Any,
    val play_time: Int,
    val thumbnail: String,
    val topic: String,
    val type: String,
    val url: String,
    var finalName:String,
    var offlineUrlName:String?="",
)

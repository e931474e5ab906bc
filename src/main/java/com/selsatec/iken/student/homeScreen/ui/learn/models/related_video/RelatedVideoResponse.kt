/*
 * Wraps a related-video reply: a status code, a message and the list of videos.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models.related_video

data class RelatedVideoResponse(
    val Code: Int,
    val Message: String,
    val Results: List<RelatedVideosResult>
)

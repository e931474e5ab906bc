package com.selsatec.iken.student.homeScreen.ui.feed.model

/**
 * A started download of a feed file: the DownloadManager id, and the feed, type and saved file
 * name whose stored path is set once the download completes.
 */
class DownloadUpdateModel {
    var downloadId: Long = 0L
    var feedId: Int = 0
    var fileType: String? = null
    var updateUrl: String? = null
}

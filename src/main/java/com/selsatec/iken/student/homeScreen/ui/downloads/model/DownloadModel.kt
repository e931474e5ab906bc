/*
 * Groups offline file entities under a title; both fields start empty rather than null.
 */
package com.selsatec.iken.student.homeScreen.ui.downloads.model

import com.selsatec.iken.extensions.database.entity.StudentOfflineFilesEntity

class DownloadModel {
    var title:String = ""
    var subList:List<StudentOfflineFilesEntity> = ArrayList()
}

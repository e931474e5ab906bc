package com.selsatec.iken.student.homeScreen.ui.learn.models

import com.google.gson.annotations.SerializedName

/**
 * Body of the PATCH on a homework submission: the edited text and the comma-joined ids of the files
 * removed from it.
 */
class DeleteHomeworkParam {
    @SerializedName("deleted_files")
    var deletedFiles: String? = null

    @SerializedName("text")
    var text: String? = null
}

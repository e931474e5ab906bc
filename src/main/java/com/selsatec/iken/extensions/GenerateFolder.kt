/*
 * Creates Documents/Iken/<folderName> in shared external storage when CheckForSDCard reports a
 * card; otherwise both paths stay null and nothing is made. The Iken parent is made first because
 * mkdir creates one level only; if Iken already exists, only a missing subfolder is made.
 */
package com.selsatec.iken.extensions

import android.content.Context
import android.os.Environment

import java.io.File

class GenerateFolder(context: Context, folderName: String) {
    private var apkStorage: File? = null
    private var apkStorageOther: File? = null

    init {
        if (CheckForSDCard().isSDCardPresent()) {
            apkStorage = File(
                    (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath
                            + "/Iken"))
            apkStorageOther = File(
                    (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath
                            + "/Iken/" + folderName))
        }
        if (apkStorage?.exists() == false) {
            apkStorage!!.mkdir()
            apkStorageOther!!.mkdir()
        }

        if (apkStorageOther?.exists() == false) apkStorageOther!!.mkdir()
    }
}

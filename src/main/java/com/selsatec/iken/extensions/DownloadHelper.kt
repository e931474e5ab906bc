/*
 * Derives file types from paths and URLs. getMimeType looks up a MIME type from the path's
 * extension, and fileExtension returns the last path segment's extension with its dot.
 */
package com.selsatec.iken.extensions

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap

import java.io.File

object DownloadHelper
{
    fun getMimeType(url:String, context: Context): String {
        var type = ""
        val uri = Uri.fromFile(File(url))
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            val cr = context.contentResolver
            type = cr.getType(uri).toString()
        } else {
            // The extension is lowercased before the lookup, so "/x/A.PDF" is looked up as "pdf".
            val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                .toString())
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                fileExtension.toLowerCase()).toString()
        }
        return type
    }

    // The extension of the url's last path segment, with its dot: ".../a.v2.mp4?s=1.2" gives
    // ".mp4". A last segment without a '.' gives "".
    fun fileExtension(url: String): String {
        val lastSegment = Uri.parse(url).lastPathSegment ?: ""
        return if (lastSegment.contains('.')) lastSegment.substring(lastSegment.lastIndexOf('.')) else ""
    }
}

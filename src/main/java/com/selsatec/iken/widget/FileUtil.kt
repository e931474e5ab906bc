package com.selsatec.iken.widget

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

/**
 * Turns a picked content Uri into a local file path: a file Uri gives its own path, a content Uri is
 * copied into the app's cache under its display name.
 */
class FileUtil private constructor(private val context: Context) {

    fun getPath(uri: Uri?): String {
        if (uri == null) return ""
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) return uri.path ?: ""
        val resolver = context.contentResolver
        var name: String? = null
        resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) name = cursor.getString(0)
        }
        val dir = File(context.cacheDir, "picked").apply { mkdirs() }
        val target = File(dir, (name ?: uri.lastPathSegment ?: "file").substringAfterLast('/'))
        resolver.openInputStream(uri)?.use { input -> target.outputStream().use { input.copyTo(it) } }
        return target.absolutePath
    }

    companion object {
        fun getInstance(context: Context) = FileUtil(context.applicationContext)
    }
}

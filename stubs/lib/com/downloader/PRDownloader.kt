// Stand-in for PRDownloader (com.mindorks.android:prdownloader), which is not served: only the members
// the app calls. It really fetches the URL (the backend replacement here) into the given folder and file
// on a background thread and calls the listeners on the main thread.
package com.downloader

import android.os.Handler
import android.os.Looper
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

object PRDownloader {
    /**
     * Works without PRDownloader.initialize being called first, unlike the library, which expects
     * it before any download.
     */
    fun download(url: String, dirPath: String, fileName: String): DownloadRequestBuilder =
        DownloadRequestBuilder(url, dirPath, fileName)
}

class DownloadRequestBuilder(private val url: String, private val dirPath: String, private val fileName: String) {
    fun build(): DownloadRequest = DownloadRequest(url, dirPath, fileName)
}

class Progress(val currentBytes: Long, val totalBytes: Long) {
    override fun toString() = "Progress{currentBytes=$currentBytes, totalBytes=$totalBytes}"
}

fun interface OnProgressListener {
    fun onProgress(progress: Progress?)
}

interface OnDownloadListener {
    fun onDownloadComplete()
    fun onError(error: Error?)
}

/** Why a download failed: the server's answer (isServerError, responseCode) or the connection (isConnectionError). */
class Error(val isServerError: Boolean, val isConnectionError: Boolean, val responseCode: Int, val serverErrorMessage: String?) {
    override fun toString() = "Error{server=$isServerError, connection=$isConnectionError, code=$responseCode, message=$serverErrorMessage}"
}

class DownloadRequest(private val url: String, private val dirPath: String, private val fileName: String) {
    private var progressListener: OnProgressListener? = null
    private val main = Handler(Looper.getMainLooper())

    fun setOnProgressListener(listener: OnProgressListener): DownloadRequest {
        progressListener = listener
        return this
    }

    /** Starts the download and answers its id. */
    fun start(listener: OnDownloadListener): Int {
        val id = (url + dirPath + fileName).hashCode()
        // Each request runs on its own plain thread here, not on the library's shared download
        // executor, and nothing here can pause or cancel it once started.
        Thread {
            val error = try {
                fetch()
            } catch (e: Exception) {
                Error(false, true, 0, e.toString())
            }
            main.post { if (error == null) listener.onDownloadComplete() else listener.onError(error) }
        }.start()
        return id
    }

    private fun fetch(): Error? {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            val code = connection.responseCode
            if (code !in 200..299) return Error(true, false, code, connection.errorStream?.bufferedReader()?.readText())
            val total = connection.contentLengthLong
            File(dirPath).mkdirs()
            val target = File(dirPath, fileName)
            val temp = File(dirPath, "$fileName.part")
            var done = 0L
            connection.inputStream.use { input ->
                temp.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        done += n
                        val progress = Progress(done, if (total > 0) total else done)
                        progressListener?.let { l -> main.post { l.onProgress(progress) } }
                    }
                }
            }
            if (!temp.renameTo(target)) return Error(false, false, code, "cannot write $target")
            return null
        } finally {
            connection.disconnect()
        }
    }
}

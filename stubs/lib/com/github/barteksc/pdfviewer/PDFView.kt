// Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc:android-pdf-viewer), which is not served:
// only the members the app calls. load() renders the chosen page of the file with Android's PdfRenderer
// and shows it; a page that cannot be rendered goes to the onPageError listener.
package com.github.barteksc.pdfviewer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import java.io.File

class PDFView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    /** The file last given to load(), null before. */
    var loadedFile: File? = null
        private set
    var pageCount = 0
        private set

    fun fromFile(file: File): Configurator = Configurator(file)

    fun interface OnPageErrorListener {
        fun onPageError(page: Int, t: Throwable?)
    }

    inner class Configurator(private val file: File) {
        private var page = 0
        private var onPageError: OnPageErrorListener? = null

        fun password(password: String?) = this
        fun defaultPage(page: Int) = apply { this.page = page }
        fun enableSwipe(enable: Boolean) = this
        fun swipeHorizontal(horizontal: Boolean) = this
        fun enableDoubletap(enable: Boolean) = this
        fun onPageError(listener: OnPageErrorListener) = apply { onPageError = listener }

        fun load() {
            loadedFile = file
            try {
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { fd ->
                    PdfRenderer(fd).use { renderer ->
                        pageCount = renderer.pageCount
                        renderer.openPage(page).use { p ->
                            val bitmap = Bitmap.createBitmap(p.width.coerceAtLeast(1), p.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
                            bitmap.eraseColor(Color.WHITE)
                            p.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                            setImageBitmap(bitmap)
                        }
                    }
                }
            } catch (t: Throwable) {
                onPageError?.onPageError(page, t)
            }
        }
    }
}

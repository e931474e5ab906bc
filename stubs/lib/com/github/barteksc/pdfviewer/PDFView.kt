// Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc:android-pdf-viewer), which is not served:
// only the members the app calls. load() renders the chosen page of the file and shows it; a page that
// cannot be rendered goes to the onPageError listener. The library draws pages with its own PDF engine
// (Pdfium); here Apache PDFBox draws them, as Android's PdfRenderer has no engine under Robolectric.
package com.github.barteksc.pdfviewer

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.rendering.PDFRenderer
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
                PDDocument.load(file).use { document ->
                    pageCount = document.numberOfPages
                    val image = PDFRenderer(document).renderImage(page)
                    val pixels = image.getRGB(0, 0, image.width, image.height, null, 0, image.width)
                    setImageBitmap(Bitmap.createBitmap(pixels, image.width, image.height, Bitmap.Config.ARGB_8888))
                }
            } catch (t: Throwable) {
                onPageError?.onPageError(page, t)
            }
        }
    }
}

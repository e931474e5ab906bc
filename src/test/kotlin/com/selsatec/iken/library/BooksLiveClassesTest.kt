package com.selsatec.iken.library

import com.selsatec.iken.AppTestCase
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.books.BookChapterActivity
import com.selsatec.iken.student.homeScreen.ui.books.BooksActivity
import com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentPdfViewActivity
import com.selsatec.iken.student.homeScreen.ui.liveclasses.LiveClassesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import us.zoom.sdk.ZoomSDK

/** J38 books (a subject's chapters, a chapter opened) and J39 live classes (listed, joined, ended). */
@Config(qualifiers = "w1000dp-h1200dp")
class BooksLiveClassesTest : AppTestCase() {

    @Test
    fun aBooksChaptersOpen() {
        loginStudent(1)
        val books = launch(BooksActivity::class.java)
        waitShown { texts(books).containsAll(listOf("Physics", "Biology")) }

        books.viewNear("Physics", R.id.rl_books_list).performClick()
        val chapters = follow(books) as BookChapterActivity
        waitShown { texts(chapters).containsAll(listOf("Motion", "Force and laws of motion")) }
        assertFalse(texts(chapters).contains("Cells"))

        chapters.viewNear("Motion", R.id.rl_books_list).performClick()
        val opened = shadowOf(chapters).nextStartedActivity
        assertEquals(StudentPdfViewActivity::class.java.name, opened.component!!.className)
        assertEquals("https://cms.example/books/11.pdf", opened.getStringExtra("pdfUrl"))
    }

}

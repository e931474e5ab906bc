package com.selsatec.iken.tests

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R
import com.selsatec.iken.extensions.database.entity.StudentOfflineFilesEntity
import com.selsatec.iken.student.homeScreen.ui.test.BoardPapersActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Board papers of a subject, newest year first; a paper opens in the PDF viewer. */
class BoardPapersTest : TestsCase() {

    @Test
    fun theBoardPapersOfASubjectListAndOpen() {
        signIn()
        // As the board papers' subject list opens it.
        val papers = launch(BoardPapersActivity::class.java, Intent(RuntimeEnvironment.getApplication(), BoardPapersActivity::class.java)
            .putExtra("subjectId", 11L).putExtra("subjectName", "Physics").putExtra("testType", "questionBank"))
        val list = papers.findViewById<RecyclerView>(R.id.rvPapers)
        settleUntil { list.childCount == 3 }
        assertEquals(listOf("Physics 2020 Set 1", "Physics 2020 Set 2", "Physics 2019"), texts(list))
        list.getChildAt(0).findViewById<android.view.View>(R.id.panelClick).performClick()
        val pdf = shadowOf(papers).nextStartedActivity
        assertEquals("com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentPdfViewActivity", pdf.component!!.className)
        val url = pdf.getStringExtra("pdfUrl")!!
        assertTrue(url, url.startsWith(System.getProperty("iken.server")!!) && url.endsWith("/files/physics-2020-1.pdf"))
        assertEquals("Physics 2020 Set 1", pdf.getStringExtra("resourceName"))
    }

    /** Physics' board papers as the subject list opens them, once listed: shared storage in [storageState], the storage permissions granted. */
    private fun openPhysicsPapers(storageState: String): BoardPapersActivity {
        ShadowEnvironment.setExternalStorageState(storageState)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val papers = launch(BoardPapersActivity::class.java, Intent(app, BoardPapersActivity::class.java)
            .putExtra("subjectId", 11L).putExtra("subjectName", "Physics").putExtra("testType", "questionBank"))
        settleUntil { papers.findViewById<RecyclerView>(R.id.rvPapers).childCount == 3 }
        return papers
    }

    @Test
    fun aPaperDownloadStartsWhileSharedStorageIsNotMounted() {
        signIn()
        // Shared storage not mounted (Robolectric's default, said here outright).
        val papers = openPhysicsPapers(Environment.MEDIA_REMOVED)
        val list = papers.findViewById<RecyclerView>(R.id.rvPapers)
        list.getChildAt(0).findViewById<View>(R.id.btnDownload).performClick()
        passDexter(papers)
        // The paper goes to the download manager, and its row shows the download in progress.
        assertEquals(1, shadowOf(papers.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).requestCount)
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.pbDownload).visibility)
    }

    @Test
    fun aDownloadedPaperIsKeptAndOneWhoseFileIsGoneIsFetchedAgain() {
        signIn()
        // The first paper was downloaded before, where the download puts it.
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Iken/OtherFiles/1.pdf")
            .apply { parentFile!!.mkdirs(); writeText("%PDF-1.4") }
        onDb { db.studentVideoPlayOfflineDao().insertFiles(StudentOfflineFilesEntity(studentId = studentId.toLong(), video_id = 1, offlinePath = file.absolutePath)) }
        val papers = openPhysicsPapers(Environment.MEDIA_MOUNTED)
        val list = papers.findViewById<RecyclerView>(R.id.rvPapers)
        // The stored downloads reach the list from Room's own thread.
        repeat(3) { Thread.sleep(100); idle() }
        val downloads = shadowOf(papers.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        list.getChildAt(0).findViewById<View>(R.id.btnDownload).performClick()
        passDexter(papers)
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        assertEquals(0, downloads.requestCount)
        // Its file was deleted from storage: a tap downloads it again.
        file.delete()
        list.getChildAt(0).findViewById<View>(R.id.btnDownload).performClick()
        passDexter(papers)
        assertEquals(1, downloads.requestCount)
    }
}

/*
 * Robolectric tests drive the student's learn tab and the screens it opens against the backend
 * replacement. They then check what shows, which intents start, what Room holds and what the
 * backend logged. Most tests go in through openLearnTab, which waits for the home tab to store its
 * subjects before switching tabs. openChapters and openHomework go on from there, and rowTexts
 * lays a list out before its rows are read or clicked. The video, PDF and mind map screens are
 * also launched straight from built intents. The last two tests start the local-to-server sync
 * service by hand: once signed in with stored progress and an unsent message, once with nobody
 * signed in.
 */
package com.selsatec.iken.learn

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.selsatec.iken.R
import com.selsatec.iken.SignedInTestCase
import com.selsatec.iken.findShown
import com.selsatec.iken.backend.LearnRoutes
import com.selsatec.iken.backend.shortMedia
import com.selsatec.iken.extensions.database.entity.MessagesEntity
import com.selsatec.iken.extensions.database.entity.StudentOfflineFilesEntity
import com.selsatec.iken.extensions.database.entity.VideoProgressEntity
import com.selsatec.iken.extensions.sync.LocalToServerSync
import com.selsatec.iken.student.homeScreen.ui.learn.ChapterFragment
import com.selsatec.iken.student.homeScreen.ui.learn.adapter.ChapterListAdapter
import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import com.selsatec.iken.student.homeScreen.ui.learn.HomeworkDetailActivity
import com.selsatec.iken.student.homeScreen.ui.learn.models.ResourceModel
import com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentMindmapActivity
import com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentPdfViewActivity
import com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentVideoViewActivity
import com.github.barteksc.pdfviewer.PDFView
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.exoplayer2.ui.PlayerView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Subjects, chapters and resources, video, PDF and mind map, homework, usage sync. */
@Config(qualifiers = "w1000dp-h1200dp")
class LearnTest : SignedInTestCase() {
    // A school's student: school 76's (B2C) students get no homework.
    override val schoolId = 12

    /**
     * Returns the home activity showing the learn tab; the other learn helpers and most tests
     * start from this state.
     */
    private fun openLearnTab(): StudentHomeActivity {
        val home = openHome()
        // The home tab stores the subjects it fetched; the learn tab then lists those.
        waitUntil { onDb { db.learnDataDao().dataExist(studentId.toLong()) } }
        // Setting the selected item goes through the bottom navigation's listener as a tap would,
        // and idleFor lets the fragment change finish before anything is read.
        home.findViewById<BottomNavigationView>(R.id.nav_views).selectedItemId = R.id.nav_learn
        idleFor(500)
        return home
    }

    /**
     * Lays the list out, then returns the text of view [id] in each child row that has one, top to
     * bottom; rows without it are skipped. Several callers ignore the result and call it only for
     * the layout, since a RecyclerView creates and rebinds its child rows during layout. Without
     * it, getChildAt or findViewHolderForAdapterPosition would see no rows or stale ones.
     */
    private fun rowTexts(list: RecyclerView, id: Int): List<String> {
        // Width is fixed at 1000 px and height capped at 4000 px, so only rows that fit within
        // 4000 px become children; a longer list returns just those.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1000, list.measuredHeight)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    /**
     * Opens the first subject's chapters from the learn tab and returns the chapter list once it
     * reads Motion then Light; the waits fail the test if either list never appears.
     */
    private fun openChapters(home: StudentHomeActivity): RecyclerView {
        val subjects = home.findViewById<RecyclerView>(R.id.rv_subject_list)
        waitUntil { subjects.adapter?.itemCount == 2 }
        // Layout first, so that child 0, the Physics row, exists before the click.
        rowTexts(subjects, R.id.tv_subject_name)
        subjects.getChildAt(0).performClick()
        idleFor(500)
        val chapters = home.findViewById<RecyclerView>(R.id.rvM)
        // The home tab's cached chapters show first; the CMS's chapter list then replaces them.
        waitUntil { rowTexts(chapters, R.id.tv_chapter_name) == listOf("Motion", "Light") }
        return chapters
    }

    @Test
    fun learnTabListsTheSubjectsAndKeepsThemInRoom() {
        val home = openLearnTab()
        val subjects = home.findViewById<RecyclerView>(R.id.rv_subject_list)
        waitUntil { subjects.adapter?.itemCount == 2 }
        assertEquals(listOf("Physics", "Chemistry"), rowTexts(subjects, R.id.tv_subject_name))
        // Reads the stored row straight through SQL; on an empty cursor moveToFirst is false and
        // getString throws, so a missing row fails here rather than at the assert.
        val stored = onDb { db.openHelper.readableDatabase.query("SELECT data FROM learn WHERE student_id = $userId").use { it.moveToFirst(); it.getString(0) } }
        assertTrue(stored.contains("Physics"))
    }

    @Test
    fun aChapterListsItsResourcesAndEachOpensItsScreen() {
        val home = openLearnTab()
        val chapters = openChapters(home)
        // Tapping Motion expands it; the next layout binds its nested resource list.
        chapters.getChildAt(0).performClick()
        idleFor(300)
        rowTexts(chapters, R.id.tv_chapter_name)
        // Each chapter row holds its own resource list; Motion's holds three resources, in the
        // order the loop below clicks them.
        val resources = chapters.getChildAt(0).findViewById<RecyclerView>(R.id.rv_list)
        assertEquals(listOf("Speed and velocity", "Motion notes", "Motion map"), rowTexts(resources, R.id.tv_topic_name))
        // The video was downloaded before: it plays from its file.
        val downloaded = File(RuntimeEnvironment.getApplication().filesDir, "speed.mp4").apply { writeBytes(shortMedia()) }.absolutePath
        // Linking resource 1001 to that file is what makes the video row pass the path as
        // offline_path, which is checked for row 0 below.
        onDb { db.studentVideoPlayOfflineDao().insertFiles(StudentOfflineFilesEntity(studentId = studentId.toLong(), video_id = 1001, type = "Video", offlinePath = downloaded)) }
        val opened = listOf(StudentVideoViewActivity::class.java, StudentPdfViewActivity::class.java, StudentMindmapActivity::class.java)
        while (shadowOf(home).nextStartedActivity != null) Unit // the splash's start of home, still queued
        // Each resource row is clicked in turn and the intent it started is taken off the queue,
        // so started holds the video, PDF and mind map intents in that order; the video one is
        // replayed below.
        val started = opened.mapIndexed { row, screen ->
            resources.getChildAt(row).findViewById<View>(R.id.rl_resource_list).performClick()
            // Peeking leaves the intent queued for the next line to take.
            waitUntil { shadowOf(home).peekNextStartedActivity() != null }
            shadowOf(home).nextStartedActivity.also {
                assertEquals(screen.name, it.component!!.className)
                if (row == 0) assertEquals(downloaded, it.getStringExtra("offline_path"))
            }
        }

        // The downloaded video plays: its usage carries its real length (2 s), and a watched video moves the
        // chapter's and the subject's progress (1 of their 3 resources), which the chapter list then shows.
        stop(home)
        val video = launch(StudentVideoViewActivity::class.java, started[0])
        settleUntil { backend.log.any { it.contains("usage video 1001 of user $userId, play time 2000") } }
        // Both progress values are whole percents: 1 watched of 3 resources is 33.3…, stored as
        // 33.
        settleUntil { onDb { db.chapterProgressDao().getChapterProgress(studentId, 101)?.progress } == 33 }
        settleUntil { onDb { db.subjectProgressDao().getSubjectProgress(studentId, 11)?.progress } == 33 }
        video.onBackPressed()
        // Restarting home rebuilds the chapter list, whose first row must then show the new
        // progress.
        restart(home)
        waitUntil { rowTexts(chapters, R.id.tv_chapter_learn_per).firstOrNull() == "33%" }
        // The header's back arrow returns to the subjects, whose rows open their chapters again.
        StudentHomeActivity.iv_back.performClick()
        idleFor(500)
        // openChapters repeats the whole path: two subjects, a click on Physics, then Motion and
        // Light.
        openChapters(home)
    }

    @Test
    fun aLockedChapterDoesNotOpen() {
        val home = openLearnTab()
        val chapters = openChapters(home)
        // Row 1 is Light, which the shown data locks; after the tap, its resource list must still
        // be hidden at the next layout.
        chapters.getChildAt(1).performClick()
        idleFor(300)
        rowTexts(chapters, R.id.tv_chapter_name)
        assertEquals(View.GONE, chapters.getChildAt(1).findViewById<View>(R.id.rv_list).visibility)
    }

    @Test
    fun aTapAfterTheChapterListGotShorterDoesNotCrash() {
        val home = openLearnTab()
        val chapters = openChapters(home)
        // The chapter models as the adapter holds them, so setData below can feed back edited
        // copies.
        val shown = (chapters.adapter as ChapterListAdapter).mExpandableList.map { it.name }
        // single() fails unless exactly one ChapterFragment sits among the nav host's child
        // fragments.
        val fragment = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.fragments.filterIsInstance<ChapterFragment>().single()
        // Looks a row up by adapter position; the !! fails if that position wasn't laid out, which
        // is why each use follows rowTexts.
        fun row(position: Int) = chapters.findViewHolderForAdapterPosition(position)!!.itemView
        // The stored list unlocks Light, the last chapter, which is then opened.
        fragment.setData(listOf(shown[0], shown[1].copy(is_locked = 0)))
        rowTexts(chapters, R.id.tv_chapter_name)
        // Light, at position 1, becomes the expanded row; the next setData drops it.
        row(1).performClick()
        rowTexts(chapters, R.id.tv_chapter_name)
        assertEquals(View.VISIBLE, row(1).findViewById<View>(R.id.rv_list).visibility)
        // The stored list then holds Motion only; a tap on it opens it.
        fragment.setData(listOf(shown[0]))
        rowTexts(chapters, R.id.tv_chapter_name)
        // The expanded position, 1, is now past the end of the one-row list; the tap below must
        // still open Motion without a crash.
        assertEquals(1, chapters.adapter!!.itemCount)
        row(0).performClick()
        rowTexts(chapters, R.id.tv_chapter_name)
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.rv_list).visibility)
    }

    /**
     * An intent for the video screen carrying the ids the stored progress rows use: chapter 101,
     * resource 1001, subject 11. Tests override or add extras such as playTime and offline_path.
     */
    private fun videoIntent() = Intent(RuntimeEnvironment.getApplication(), StudentVideoViewActivity::class.java)
        .putExtra("videoUrl", "http://example.invalid/cell.mp4").putExtra("resourceName", "The cell")
        .putExtra("playTime", 300).putExtra("resumeTime", 0L).putExtra("chapterId", 101).putExtra("resourceId", 1001)
        .putExtra("subject_name", "Physics").putExtra("subjectId", 11).putExtra("youtube_url", "https://www.youtube.com/watch?v=cellvideo01")

    @Test
    fun theVideoTakesItsSavedResumePointAndListsRelatedResources() {
        signIn()
        globalClass.subjectid = 11
        // A stored progress row for the same subject, chapter and resource as the intent; its last
        // value, 42_000, is the resume point the screen must take over the intent's 0.
        runBlocking { db.videoProgressDao().insertVideo(VideoProgressEntity(userId, 1, 9, 11, 101, 1001, 300_000L, 42_000L)) }
        val video = launch(StudentVideoViewActivity::class.java, videoIntent())
        // The resume point comes from Room, so it is awaited; the related list then fills from the
        // backend with two rows.
        waitUntil { video.resumeTime == 42_000L }
        val related = video.findViewById<RecyclerView>(R.id.rv_related_videos)
        waitUntil { related.adapter?.itemCount == 2 }
    }

    @Test
    fun aVideoWithAKnownPlayTimeAndNoResumePointStartsAtTheBeginning() {
        signIn()
        globalClass.subjectid = 11
        // A minute of the tone: its play time (60 s, its whole length) is known from an earlier play; no resume
        // point is stored. Robolectric's audio plays faster than the clock, so a short video could reach its end anyway.
        val tone = shortMedia()
        // Everything after the 44-byte header is sample data; it is repeated below.
        val samples = tone.copyOfRange(44, tone.size)
        // The header is rewritten, little-endian, for 30 copies of the data: offset 4 gets 36 plus
        // the new data size, offset 40 the new data size. With the 2 s tone, 30 copies make the 60
        // s that playTime states.
        val header = ByteBuffer.wrap(tone.copyOf(44)).order(ByteOrder.LITTLE_ENDIAN).putInt(4, 36 + samples.size * 30).putInt(40, samples.size * 30)
        // The repeated bytes are built by index modulo the sample count, so every copy runs
        // through the samples from the first again.
        val file = File(RuntimeEnvironment.getApplication().filesDir, "speed.mp4").apply { writeBytes(header.array() + ByteArray(samples.size * 30) { samples[it % samples.size] }) }
        val video = launch(StudentVideoViewActivity::class.java, videoIntent().putExtra("playTime", 60_000).putExtra("offline_path", file.absolutePath))
        // The player behind the local view; the !! fails if the screen set up no player for the
        // offline path.
        val player = video.findViewById<PlayerView>(R.id.local_player_view).player!!
        // The spinner goes when the player is first ready, right after the start position is set.
        settleUntil { video.findViewById<View>(R.id.pbVideo).visibility == View.GONE }
        // 30 s is half the file's 60 s, which leaves a start at 0 room for the fast audio while
        // staying far from the end.
        assertTrue("starts at ${player.currentPosition} ms", player.currentPosition < 30_000)
    }

    @Test
    fun aPdfIsDownloadedThenShownAndAMindMapOpens() {
        signIn()
        val app = RuntimeEnvironment.getApplication()
        // Storage permissions are granted before launch; the downloaded file is checked on disk
        // below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val resource = ResourceModel(11, 101, 1002)
        val pdf = launch(StudentPdfViewActivity::class.java, Intent(app, StudentPdfViewActivity::class.java)
            .putExtra("pdfUrl", pdfUrl("motion-notes.pdf")).putExtra("resourceName", "Motion notes").putExtra("resourceModel", resource))
        passDexter(pdf)
        val view = pdf.findViewById<PDFView>(R.id.pdfView)
        // loadedFile turns non-null once the viewer has the downloaded file.
        waitUntil { view.loadedFile != null }
        // The page is drawn: its title shows as dark pixels on the white page.
        val page = (view.drawable as BitmapDrawable).bitmap
        // Samples every second pixel on both axes; `and 0xff` keeps the low byte of the ARGB
        // color, its blue channel, and a value under 128 counts as dark, which white paper never
        // is.
        assertTrue((0 until page.width step 2).any { x -> (0 until page.height step 2).any { y -> page.getPixel(x, y) and 0xff < 128 } })
        // The file is kept under the screen's own path, named after the url's last segment.
        assertTrue(File(pdf.getPath(), "motion-notes.pdf").length() > 0)

        val map = launch(StudentMindmapActivity::class.java, Intent(app, StudentMindmapActivity::class.java)
            .putExtra("url", pdfUrl("motion-map.png")).putExtra("resourceName", "Motion map").putExtra("resourceModel", ResourceModel(11, 101, 1003)))
        assertEquals("Motion map", map.findViewById<TextView>(R.id.tv_mindmap_title).text.toString())
        // The image loads from the backend in the background, so the drawable is awaited.
        settleUntil { map.findViewById<PhotoView>(R.id.iv_mindmap_view).drawable != null }
        map.onBackPressed()
        // Leaving the mind map is what sends resource 1003's usage, which the backend logs.
        waitUntil { backend.log.any { it.contains("usage resource 1003 of user $userId") } }
    }

    /** The address the backend serves a resource file at, as the chapter list gives it. */
    private fun pdfUrl(name: String) = "${System.getProperty("iken.server")!!.trimEnd('/')}/cms.example/files/$name"

    /**
     * Opens the homework tab, clicks the first laid-out row whose description starts with [title]
     * and returns the detail screen it starts. first throws if no such row is among the laid-out
     * children.
     */
    private fun openHomework(home: StudentHomeActivity, title: String): HomeworkDetailActivity {
        home.findViewById<TabLayout>(R.id.tabLayoutFirstLearn).getTabAt(1)!!.select()
        idleFor(300)
        val list = home.findViewById<RecyclerView>(R.id.recyclerViewHomeWork)
        waitUntil { (list.adapter?.itemCount ?: 0) >= 2 }
        rowTexts(list, R.id.textViewDescription)
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.textViewDescription)?.text?.startsWith(title) == true }
        row.performClick()
        return follow(home) as HomeworkDetailActivity
    }

    @Test
    fun aHomeworkAnswerIsSubmittedAndARedoneOneChanged() {
        val home = openLearnTab()
        var detail = openHomework(home, "Solve the five")
        waitUntil { detail.findViewById<TextView>(R.id.tvName).text.contains("Speed problems") }
        detail.findViewById<TextView>(R.id.edtSubMission).text = "Speed is distance over time."
        // Two files picked go with the answer, both as files[]: both arrive.
        listOf("working.pdf", "answers.pdf").forEach { name ->
            detail.findViewById<View>(R.id.imageViewAdd).performClick()
            val file = File(detail.cacheDir, name).apply { writeText("%PDF-1.4 $name") }
            // Each add starts an activity for result; answering it with RESULT_OK and the file's
            // uri hands the screen the picked file, as a picker would.
            shadowOf(detail).receiveResult(shadowOf(detail).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        // The answer is taken, but its files fail to go: one is gone from storage. Once it is back, a second
        // Post sends them to that same submission.
        val working = File(detail.cacheDir, "working.pdf").apply { delete() }
        detail.findViewById<View>(R.id.btnPost).performClick()
        // The progress panel going away marks the end of the first Post, once the answer was taken
        // and the file upload failed.
        waitUntil { detail.findViewById<View>(R.id.panelProgressFeed).visibility == View.GONE }
        working.writeText("%PDF-1.4 working.pdf")
        detail.findViewById<View>(R.id.btnPost).performClick()
        // The screen closing is the sign that the second Post went through.
        waitUntil { detail.isFinishing }
        detail = openHomework(home, "Solve the five")
        waitUntil { detail.findViewById<TextView>(R.id.edtSubMission).text.toString() == "Speed is distance over time." }
        // Both files sit on the one submission, none of them twice.
        assertEquals(2, detail.findViewById<RecyclerView>(R.id.recyclerViewFiles).adapter!!.itemCount)
        // A submitted answer stays as it is until the teacher sends it back.
        assertFalse(detail.findViewById<View>(R.id.btnPost).isEnabled)

        // One sent back (redo): Post waits for an answer in the field, and the new answer is stored.
        val stale = openHomework(home, "Draw the rays")
        // This first screen on the homework stays open with its old answer, to be used once the
        // submission is withdrawn.
        waitUntil { stale.findViewById<TextView>(R.id.edtSubMission).text.toString() == "The rays meet at the focus." }
        detail = openHomework(home, "Draw the rays")
        waitUntil { detail.findViewById<TextView>(R.id.edtSubMission).text.toString() == "The rays meet at the focus." }
        detail.findViewById<TextView>(R.id.edtSubMission).text = ""
        // With the field empty, Post is disabled; text enables it again.
        assertFalse(detail.findViewById<View>(R.id.btnPost).isEnabled)
        detail.findViewById<TextView>(R.id.edtSubMission).text = "The rays cross at the focus."
        assertTrue(detail.findViewById<View>(R.id.btnPost).isEnabled)
        detail.findViewById<View>(R.id.btnPost).performClick()
        waitUntil { detail.isFinishing }
        detail = openHomework(home, "Draw the rays")
        // Reopened, the screen shows the new answer, so the change was stored.
        waitUntil { detail.findViewById<TextView>(R.id.edtSubMission).text.toString() == "The rays cross at the focus." }
        // The teacher withdraws it. A screen left open on it is refused with the code the app reads: its message
        // shows, and the screen is free again.
        LearnRoutes.of(backend).submissions.removeIf { it.get("homework_id").asInt == 303 }
        // The stale screen still shows the withdrawn submission; its Post reaches a server that
        // has none for homework 303.
        stale.findViewById<TextView>(R.id.edtSubMission).text = "The rays cross."
        stale.findViewById<View>(R.id.btnPost).performClick()
        waitUntil { findShown(stale.window.decorView, "Submission not found") != null }
        // The panel is hidden again after the refusal, so the screen can be used.
        assertEquals(View.GONE, stale.findViewById<View>(R.id.panelProgressFeed).visibility)
        // So does a Post that can't reach the server.
        backend.stop()
        // With the backend stopped, the request can't connect; the wait passes only if the panel
        // is hidden on that failure too.
        stale.findViewById<View>(R.id.btnPost).performClick()
        waitUntil { stale.findViewById<View>(R.id.panelProgressFeed).visibility == View.GONE }
    }

    @Test
    fun aHomeworkThatTakesNoAnswerHasNoPostButton() {
        val home = openLearnTab()
        val detail = openHomework(home, "Read the chapter")
        waitUntil { detail.findViewById<TextView>(R.id.tvName).text.contains("Read about atoms") }
        // This homework hides Post entirely rather than disabling it.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.btnPost).visibility)
    }

    @Test
    fun storedVideoProgressAndUnsentMessagesReachTheServer() {
        signIn()
        runBlocking { db.videoProgressDao().insertVideo(VideoProgressEntity(userId, 1, 9, 11, 101, 1001, 300_000L, 42_000L)) }
        onDb { db.messageDao().insertMessages(MessagesEntity(9001, -1, "Sent offline", userId, 9001, true, true, null, 1L)) }
        // The service runs with no system around it: created and started by hand, with flags 0 and
        // start id 1.
        Robolectric.buildService(LocalToServerSync::class.java, Intent()).create().startCommand(0, 1)
        waitUntil { backend.log.any { it.contains("usage video 1001 of user $userId") } }
        waitUntil { backend.log.any { it.contains("from $userId to 9001") } }
        // single() also fails if the sync added a second row instead of updating the stored one;
        // the wait ends once that row carries a positive message_id.
        waitUntil { onDb { db.messageDao().getAllMessages().single().message_id } > 0 }
    }

    @Test
    fun nothingIsSentWhenNobodyIsSignedIn() {
        // The message is stored without signIn, so nobody is signed in.
        onDb { db.messageDao().insertMessages(MessagesEntity(9001, -1, "Sent offline", userId, 9001, true, true, null, 1L)) }
        Robolectric.buildService(LocalToServerSync::class.java, Intent()).create().startCommand(0, 1)
        // When nothing is sent there is nothing to wait for, so a fixed second passes before the
        // log is checked.
        idleFor(1000)
        assertFalse(backend.log.any { it.contains("chat message") })
    }
}

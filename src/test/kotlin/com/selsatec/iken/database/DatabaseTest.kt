/*
 * Exercises the app's Room database through its DAOs, each test writing rows and reading them
 * back. Blocking DAO calls go through off on one worker thread, LiveData queries through valueOf,
 * which idles the main looper until a value arrives, and the remaining calls are made directly
 * inside runBlocking.
 */
package com.selsatec.iken.database

import androidx.lifecycle.LiveData
import com.selsatec.iken.AppTestCase
import com.selsatec.iken.extensions.database.ikenDB
import com.selsatec.iken.extensions.database.entity.ChapterProgressEntity
import com.selsatec.iken.extensions.database.entity.FeedEntity
import com.selsatec.iken.extensions.database.entity.FilesEntity
import com.selsatec.iken.extensions.database.entity.HomeScreenEntity
import com.selsatec.iken.extensions.database.entity.HomeworkEntity
import com.selsatec.iken.extensions.database.entity.LearnEntity
import com.selsatec.iken.extensions.database.entity.MessagesEntity
import com.selsatec.iken.extensions.database.entity.ResourceProgressEntity
import com.selsatec.iken.extensions.database.entity.StatsEntity
import com.selsatec.iken.extensions.database.entity.StudentOfflineFilesEntity
import com.selsatec.iken.extensions.database.entity.SubjectProgressEntity
import com.selsatec.iken.extensions.database.entity.VideoProgressEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

/** The local database the app opens with ikenDB.getDatabase, through the DAOs the app uses. */
class DatabaseTest : AppTestCase() {
    /**
     * Every read goes back to ikenDB.getDatabase; the first test checks that it hands back the
     * same instance.
     */
    private val db get() = ikenDB.getDatabase(RuntimeEnvironment.getApplication())
    /**
     * One thread serves every off call, so blocking calls run in the order they are submitted.
     */
    private val worker = Executors.newSingleThreadExecutor()

    /** Room refuses blocking calls on the main thread, which is the test's thread here. */
    private fun <T> off(block: () -> T): T = worker.submit(block).get()

    /**
     * Observes forever, then idles the main looper until the first emission; the separate flag
     * tells a query that emitted null from one that has not emitted yet, so a null result returns
     * instead of timing out.
     */
    private fun <T> valueOf(data: LiveData<T>): T? {
        var value: T? = null
        var set = false
        data.observeForever { value = it; set = true }
        waitUntil { set }
        return value
    }

    /**
     * runBlocking lets the DAO calls that are not wrapped in off be made straight from the test
     * body.
     */
    @Test
    fun videoResumePositionIsStoredAndReadForTheChapter() = runBlocking {
        assertSame(db, ikenDB.getDatabase(RuntimeEnvironment.getApplication()))
        val dao = db.videoProgressDao()
        assertNull(dao.videoExist(7, 301))
        dao.insertVideo(VideoProgressEntity(7, 1, 10, 4, 55, 301, 120L, 0L))
        // Update calls answer the number of rows changed: the row written with 7, 301 and 55 gives
        // 1, while 56 in the last place matches nothing and gives 0, leaving 42000 as the resume
        // value read next.
        assertEquals(1, dao.updateVideoResumeAt(42_000L, 7, 301, 55))
        assertEquals(0, dao.updateVideoResumeAt(1L, 7, 301, 56))
        val rows = valueOf(dao.getVideoProgressResource(7, 55))!!
        assertEquals(listOf(42_000L), rows.map { it.resume_at })
        // Counts follow the 55 the row was written with; 56 counts none.
        assertEquals(1, dao.getProgressCount(55, 7))
        assertEquals(0, dao.getProgressCount(56, 7))
    }

    @Test
    fun resourceSubjectAndChapterProgressAreCountedAndUpdated() = runBlocking {
        val resources = db.resourceProgressDao()
        resources.insertResource(ResourceProgressEntity(7, 1, 10, 4, 55, 301))
        resources.insertResource(ResourceProgressEntity(7, 1, 10, 4, 56, 302))
        assertEquals(1, resources.getProgressCount(55, 7))
        // Both resources share 7 and 4 but differ in 55 and 56, so the count for 55 is 1 and the
        // count under 4 is 2.
        assertEquals(2, resources.getProgressSubjectCount(7, 4))
        assertEquals(301, resources.resourceExist(7, 10, 301, 1, 4, 55)!!.resource_id)
        // A lookup for resource id 303, which was never written, gives null.
        assertNull(resources.resourceExist(7, 10, 303, 1, 4, 55))

        val subjects = db.subjectProgressDao()
        subjects.insertSubject(SubjectProgressEntity(7, 1, 10, 4, 25))
        assertEquals(1, subjects.updateSubjectProgress(50, 7, 4))
        // The update raised the stored 25 to 50; getSubjectProgress is a blocking query, hence
        // off.
        assertEquals(50, off { subjects.getSubjectProgress(7, 4) }!!.progress)
        assertNull(subjects.subjectExist(7, 5))

        val chapters = db.chapterProgressDao()
        chapters.insertChapter(ChapterProgressEntity(7, 1, 10, 4, 55, 13))
        assertEquals(1, chapters.updateChapterProgress(63, 7, 55))
        assertEquals(63, off { chapters.getChapterProgress(7, 55) }!!.progress)
    }

    @Test
    fun messagesAreStoredMarkedSeenAndCounted() = runBlocking {
        val dao = db.messageDao()
        // Messages 40 and 41 carry false in the sixth place and 42 carries true, which the seen
        // count and sync queries below split on.
        off {
            dao.insertMessages(MessagesEntity(3, 40, "hello", 9, 3, false, true, 0L, 1000L))
            dao.insertMessages(MessagesEntity(3, 41, "again", 9, 3, false, true, 0L, 2000L))
            dao.insertMessages(MessagesEntity(3, 42, "mine", 7, 3, true, true, 0L, 3000L))
        }
        assertEquals("again", dao.isExists(41)!!.message)
        assertEquals(2, dao.getCountSeen(3, false, 0L))
        assertEquals(1, off { dao.updateSeenAt(5000L, 41) })
        // Marking 41 seen at 5000 drops the count from 2 to 1, so the count covers only rows still
        // matching a seen time of 0.
        assertEquals(1, dao.getCountSeen(3, false, 0L))
        // Both sync queries ask from 40 onward, one per flag value: false gives only 41 and true
        // gives 42, so 40 itself is left out.
        assertEquals(listOf(41, 42), off { dao.getSyncMessages(false, 40) + dao.getSyncMessages(true, 40) }.map { it.message_id })
        assertEquals(3, valueOf(dao.getMessages(3))!!.size)
        assertTrue(off { dao.messageIdExists(42) })
    }

    @Test
    fun offlineFileGivesItsPathUntilDeleted() {
        val dao = db.studentVideoPlayOfflineDao()
        off {
            dao.insertFiles(StudentOfflineFilesEntity(studentId = 7, name = "Cells", offlinePath = "/files/cells.mp4", video_id = 88))
        }
        assertEquals("/files/cells.mp4", off { dao.getOfflineUrl(7, 88) })
        assertTrue(off { dao.isFileExist(7, 88) })
        assertEquals(listOf("Cells"), valueOf(dao.getFileData(true, 7))!!.map { it.name })
        // deleteData answers the number of rows removed; afterwards the path lookup gives null and
        // the existence check false.
        assertEquals(1, off { dao.deleteData(true, 7, 88) })
        assertNull(off { dao.getOfflineUrl(7, 88) })
        assertFalse(off { dao.isFileExist(7, 88) })
    }

    @Test
    fun homeLearnStatsAndHomeworkDataAreKeptPerStudent() {
        val home = db.homeScreenDataDao()
        val learn = db.learnDataDao()
        val stats = db.statsDao()
        val homework = db.homeworkDao()
        off {
            home.insertFiles(HomeScreenEntity(7, "[\"banner\"]", 2))
            assertEquals(1, home.updateData("[\"subjects\"]", 7, 2))
            // With 3 in place of 2 no stored row matches, so nothing changes and the count is 0.
            assertEquals(0, home.updateData("x", 7, 3))
            learn.insertFiles(LearnEntity(7, 4, "{\"chapters\":[]}"))
            // The stats row starts with a null performance that updateStatsperformance fills,
            // while progress keeps its first value, as the pair check below shows.
            stats.insertStats(StatsEntity(7, "{\"p\":1}", null))
            assertEquals(1, stats.updateStatsperformance("{\"q\":2}", 7))
            homework.insertHomework(HomeworkEntity(7, "[]"))
            assertEquals(1, homework.updateHomework("[{\"id\":1}]", 7))
        }
        assertEquals("[\"subjects\"]", valueOf(home.getData(7, 2))!!.data)
        assertTrue(off { home.dataExist(7, 2) && !home.dataExist(8, 2) })
        assertEquals("{\"chapters\":[]}", valueOf(learn.getSubjectTopicData(7, 4))!!.data)
        assertTrue(off { learn.subjectExist(7, 4) && !learn.subjectExist(7, 5) })
        val stored = off { stats.getAllStats(7) }.single()
        assertEquals("{\"p\":1}" to "{\"q\":2}", stored.progress to stored.performance)
        assertEquals("[{\"id\":1}]", valueOf(homework.getHomeWorks(7))!!.data)
    }

    @Test
    fun feedFilesAreJoinedToTheirFeed() {
        off {
            db.feedDao().insertFeed(FeedEntity("f1", "Notice", "School", false, true, 5, "Trip", 1000L, 7, 10))
            // The file row carries the feed id f1, which links it to the feed; updateFilePath sets
            // its stored path.
            db.filesDao().insertFiles(FilesEntity("f1", "pdf", "trip.pdf", "", "https://x/trip.pdf", "", 10L, "u1", 0L, 501))
            assertEquals(1, db.filesDao().updateFilePath("f1", "/files/trip.pdf", "pdf", 9L))
        }
        // getFeedFileBackground joins each feed for 7 with its files; one feed holding one file is
        // expected.
        val feed = off { db.feedsAndFilesDao().getFeedFileBackground(7) }.single()
        assertEquals("Notice", feed.feedEntity.title)
        assertEquals(listOf("/files/trip.pdf"), feed.fileList.map { it.internal_path })
    }

    @Test
    fun clearAllTablesEmptiesWhatWasStored() = runBlocking {
        db.videoProgressDao().insertVideo(VideoProgressEntity(7, 1, 10, 4, 55, 301, 0L, 0L))
        db.resourceProgressDao().insertResource(ResourceProgressEntity(7, 1, 10, 4, 55, 301))
        off {
            db.messageDao().insertMessages(MessagesEntity(3, 40, "hello", 9, 3, false, true, 0L, 1000L))
            db.studentVideoPlayOfflineDao().insertFiles(StudentOfflineFilesEntity(studentId = 7, offlinePath = "/f", video_id = 88))
            db.homeScreenDataDao().insertFiles(HomeScreenEntity(7, "[]", 2))
            // clearAllTables sits inside off because Room rejects it on the main thread.
            db.clearAllTables()
        }
        // Every table written to reads empty afterwards, through both the direct and the
        // off-wrapped calls.
        assertNull(db.videoProgressDao().videoExist(7, 301))
        assertEquals(0, db.resourceProgressDao().getProgressSubjectCount(7, 4))
        assertTrue(off { db.messageDao().getAllMessages().isEmpty() })
        assertNull(off { db.studentVideoPlayOfflineDao().getOfflineUrl(7, 88) })
        assertFalse(off { db.homeScreenDataDao().dataExist(7, 2) })
    }
}

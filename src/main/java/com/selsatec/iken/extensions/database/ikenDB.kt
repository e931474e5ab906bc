/*
 * Declares the Room database: the entity classes that become its tables, schema version 1, and one
 * abstract accessor per DAO. It also keeps a single process-wide instance built from the
 * application context. getDatabase is the only member the companion exposes, and the concrete
 * subclass that Room builds supplies the tables and the DAO objects.
 */
package com.selsatec.iken.extensions.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.selsatec.iken.extensions.database.dao.ChapterProgressDao
import com.selsatec.iken.extensions.database.dao.CompletedTestDao
import com.selsatec.iken.extensions.database.dao.ConversationsDAO
import com.selsatec.iken.extensions.database.dao.FeedDAO
import com.selsatec.iken.extensions.database.dao.FeedsAndFilesDAO
import com.selsatec.iken.extensions.database.dao.FilesDAO
import com.selsatec.iken.extensions.database.dao.HomeScreenDataDao
import com.selsatec.iken.extensions.database.dao.HomeworkDAO
import com.selsatec.iken.extensions.database.dao.LearnDataDao
import com.selsatec.iken.extensions.database.dao.MessagesDAO
import com.selsatec.iken.extensions.database.dao.ResourceProgressDao
import com.selsatec.iken.extensions.database.dao.StatsDAO
import com.selsatec.iken.extensions.database.dao.StudentDAO
import com.selsatec.iken.extensions.database.dao.StudentOfflineFilesDao
import com.selsatec.iken.extensions.database.dao.SubjectProgressDao
import com.selsatec.iken.extensions.database.dao.TestQuestionsDAO
import com.selsatec.iken.extensions.database.dao.VideoProgressDao
import com.selsatec.iken.extensions.database.entity.ChapterProgressEntity
import com.selsatec.iken.extensions.database.entity.CompletedTestEntity
import com.selsatec.iken.extensions.database.entity.ConversionsEntity
import com.selsatec.iken.extensions.database.entity.FeedEntity
import com.selsatec.iken.extensions.database.entity.FilesEntity
import com.selsatec.iken.extensions.database.entity.HomeScreenEntity
import com.selsatec.iken.extensions.database.entity.HomeworkEntity
import com.selsatec.iken.extensions.database.entity.LearnEntity
import com.selsatec.iken.extensions.database.entity.MessagesEntity
import com.selsatec.iken.extensions.database.entity.ResourceProgressEntity
import com.selsatec.iken.extensions.database.entity.StatsEntity
import com.selsatec.iken.extensions.database.entity.StudentEntity
import com.selsatec.iken.extensions.database.entity.StudentOfflineFilesEntity
import com.selsatec.iken.extensions.database.entity.SubjectProgressEntity
import com.selsatec.iken.extensions.database.entity.TestQuestionsEntity
import com.selsatec.iken.extensions.database.entity.VideoProgressEntity

/**
 * The app's local Room database. Everything in it is a copy of the signed-in student's data, so
 * logout and a 401 answer empty it with clearAllTables.
 */
@Database(
    entities = [StudentEntity::class, FeedEntity::class, FilesEntity::class, ConversionsEntity::class,
        MessagesEntity::class, StatsEntity::class, HomeworkEntity::class, TestQuestionsEntity::class,
        CompletedTestEntity::class, HomeScreenEntity::class, LearnEntity::class,
        StudentOfflineFilesEntity::class, ChapterProgressEntity::class, SubjectProgressEntity::class,
        ResourceProgressEntity::class, VideoProgressEntity::class],
    version = 1,
    exportSchema = false
)
/**
 * Each entity listed here needs matching CREATE and validation code in the implementation class.
 * exportSchema = false means no schema file is written at build time.
 */
abstract class ikenDB : RoomDatabase() {

    /**
     * Each accessor returns the same DAO object on every call for a given database instance.
     */
    abstract fun studentDao(): StudentDAO
    abstract fun feedDao(): FeedDAO
    abstract fun filesDao(): FilesDAO
    abstract fun feedsAndFilesDao(): FeedsAndFilesDAO
    abstract fun conversationDao(): ConversationsDAO
    abstract fun messageDao(): MessagesDAO
    abstract fun statsDao(): StatsDAO
    abstract fun homeworkDao(): HomeworkDAO
    abstract fun testQuestionsDao(): TestQuestionsDAO
    abstract fun completedTestDao(): CompletedTestDao
    abstract fun homeScreenDataDao(): HomeScreenDataDao
    abstract fun learnDataDao(): LearnDataDao
    /**
     * The accessor name differs from the type it returns; callers reach StudentOfflineFilesDao
     * through this name.
     */
    abstract fun studentVideoPlayOfflineDao(): StudentOfflineFilesDao
    abstract fun chapterProgressDao(): ChapterProgressDao
    abstract fun subjectProgressDao(): SubjectProgressDao
    abstract fun resourceProgressDao(): ResourceProgressDao
    abstract fun videoProgressDao(): VideoProgressDao

    companion object {
        /**
         * Volatile, so a write by one thread is visible to the others; reads and writes of it also
         * happen inside the lock below.
         */
        @Volatile
        private var INSTANCE: ikenDB? = null
        /**
         * The application context INSTANCE was built with. It is compared by reference to decide
         * whether INSTANCE can be reused.
         */
        private var instanceContext: Context? = null

        /**
         * One database per application; the file is "iken_database" in the app's databases dir.
         */
        fun getDatabase(context: Context): ikenDB {
            // Using applicationContext keeps the database from holding an Activity, and it yields
            // the same object on every call within one process.
            val appContext = context.applicationContext
            // Every call takes the companion's lock, even when the instance already exists, so two
            // threads cannot build two databases at once.
            synchronized(this) {
                val instance = INSTANCE
                // True on every call after the first, as long as applicationContext returns the
                // same object. A different context object makes the code build and store a new
                // database.
                if (instance != null && instanceContext === appContext) {
                    return instance
                }
                // build() does not open the file; the first query opens it and creates the tables.
                // No migrations, callbacks or destructive fallback are added here.
                val database = Room.databaseBuilder(appContext, ikenDB::class.java, "iken_database").build()
                INSTANCE = database
                instanceContext = appContext
                return database
            }
        }
    }
}

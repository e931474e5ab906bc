package com.selsatec.iken.extensions.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "student_offline_files")
data class StudentOfflineFilesEntity(
    var studentId: Long = 0,
    var subjectName: String = "",
    var chapter: String = "",
    var description: String = "",
    // The resource's id: the DAO's queries match it as bookmark_id.
    @ColumnInfo(name = "bookmark_id")
    var video_id: Long = 0,
    var name: String = "",
    var play_time: Long = 0,
    var thumbnail: String = "",
    var topic: String = "",
    var type: String = "",
    var url: String = "",
    var finalName: String = "",
    @ColumnInfo(name = "local_url")
    var offlinePath: String = "",
    @ColumnInfo(name = "is_school_bookmark")
    var isDownLoad: Boolean = true,
    var resumeAt: Long = 0,
    var subjectId: Int = 0,
    var chapterId: Int = 0,
    var bookmarkId: Int = 0,

    ) : Serializable {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it. Left at 0, Room
     * assigns a new id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    /** Set to true by the DAO's deleteData; a deleted row stays in the table. */
    @ColumnInfo(name = "is_file_deleted")
    var isFileDeleted: Boolean = false
}

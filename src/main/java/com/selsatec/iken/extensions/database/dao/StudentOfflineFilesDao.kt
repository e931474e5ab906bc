/*
 * Tracks offline files and bookmarks per student, split by the is_school_bookmark flag. Deletion
 * is soft: deleteData sets is_file_deleted to 1. After that, the URL lookup and the existence
 * check skip the row, while getFileData still lists it.
 */
package com.selsatec.iken.extensions.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.selsatec.iken.extensions.database.entity.StudentOfflineFilesEntity

@Dao
interface StudentOfflineFilesDao {

    @Insert
    fun insertFiles(entity: StudentOfflineFilesEntity): Long

    @Query("Select * from student_offline_files where studentId=:studentId and is_school_bookmark=:isDownLoad order by created_at desc")
    fun getFileData(isDownLoad: Boolean, studentId: Long): LiveData<List<StudentOfflineFilesEntity>>

    @Query("UPDATE student_offline_files SET is_file_deleted = 1 WHERE studentId=:studentId and is_school_bookmark=:isDownLoad and bookmark_id =:id")
    fun deleteData(isDownLoad: Boolean, studentId: Long, id: Long): Int

    /**
     * Returns null when no undeleted row matches. isDownLoad defaults to true and is compared with
     * is_school_bookmark.
     */
    @Query("SELECT local_url FROM student_offline_files where studentId=:studentId and bookmark_id =:resourceId and is_file_deleted=0 and is_school_bookmark=:isDownLoad")
    fun getOfflineUrl(studentId: Long, resourceId: Long, isDownLoad: Boolean=true): String?


    @Query("SELECT EXISTS(SELECT * FROM student_offline_files where studentId=:studentId and bookmark_id=:bookmarkId and is_file_deleted=0)")
    fun isFileExist(studentId: Long, bookmarkId: Int): Boolean

}

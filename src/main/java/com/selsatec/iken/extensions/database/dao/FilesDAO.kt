/*
 * Manages file rows in the feed_entity table, each tied to a feed through feed_id. Rows are
 * inserted one file at a time and updated as downloads start and finish. The path and type updates
 * touch every file of a feed, while the request-id updates pick a single file by name.
 */
package com.selsatec.iken.extensions.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.selsatec.iken.extensions.database.entity.FilesEntity

@Dao
interface FilesDAO {

    @Insert
    fun insertFiles(filesEntity: FilesEntity)

    @Query("Select * from feed_entity where feed_id=:feedId")
    fun getFilesData(feedId: String): LiveData<List<FilesEntity>>

    /**
     * Applies to every row of the feed, so a feed with three files gets the same local_file_path,
     * file_type and download_request_id on all three, and the call returns 3.
     */
    @Query("UPDATE feed_entity SET local_file_path=:internal_path,file_type =:file_type,download_request_id=:download_request_id WHERE feed_id=:feedId; ")
    fun updateFilePath(
        feedId: String,
        internal_path: String?,
        file_type: String?,
        download_request_id: Long
    ): Int

    /**
     * Same as updateFilePath, but stores the id in image_download_request_id.
     */
    @Query("UPDATE feed_entity SET local_file_path=:internal_path,file_type =:file_type,image_download_request_id=:download_request_id WHERE feed_id=:feedId; ")
    fun updateFiles(
        feedId: String,
        internal_path: String?,
        file_type: String?,
        download_request_id: Long
    ): Int


    /**
     * Also narrows by file_name; a null file_name matches no row, since = never equals NULL in
     * SQL.
     */
    @Query("UPDATE feed_entity SET download_request_id =:download_request_id WHERE feed_id=:feedId AND file_name=:file_name; ")
    fun updateDownloadRequestId(feedId: String, download_request_id: Long, file_name: String?): Int

    @Query("UPDATE feed_entity SET image_download_request_id =:download_request_id WHERE feed_id=:feedId AND file_name=:file_name; ")
    fun updateImageDownloadRequestId(feedId: String, download_request_id: Long, file_name: String?): Int

    @Query("Delete from feed_entity where feed_id=:feedId")
    fun deleteData(feedId: String): Int

    @Query("SELECT EXISTS(SELECT * FROM feed_entity where feed_id=:feedId)")
    fun fileExist(feedId: String): Boolean

}

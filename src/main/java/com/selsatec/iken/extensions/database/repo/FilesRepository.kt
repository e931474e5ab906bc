/*
 * Wraps FilesDAO for one feed. filesData is bound to the constructor's feedId, while the suspend
 * methods insert, update or delete file rows by a feed id given on each call.
 */
package com.selsatec.iken.extensions.database.repo

import androidx.lifecycle.LiveData
import com.selsatec.iken.extensions.database.dao.FilesDAO
import com.selsatec.iken.extensions.database.entity.FilesEntity

class FilesRepository(private val filesDAO: FilesDAO,feedId: String) {
   val filesData: LiveData<List<FilesEntity>> = filesDAO.getFilesData(feedId)
    suspend fun insert(filesEntity: FilesEntity){
        filesDAO.insertFiles(filesEntity)
    }
    /**
     * All four values go straight to the DAO, and rows are selected by feedId with no file name,
     * unlike updateDownloadId.
     */
    suspend fun updateFiles(feedId:String,internal_path:String,file_type:String,download_request_id:Long){
      filesDAO.updateFiles(feedId,internal_path,file_type,download_request_id)
    }
    suspend fun updateDownloadId(feedId: String,download_request_id:Long,file_name:String){
        filesDAO.updateDownloadRequestId(feedId,download_request_id,file_name)
    }
    suspend fun delete(feedId: String){
        filesDAO.deleteData(feedId)
    }
}

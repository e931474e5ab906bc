/*
 * Tracks per-student file rows, which a Boolean splits into offline and online sets, with lookups
 * by bookmark id and resource id. Reads of both sets go through Transformations.map, so the filter
 * runs again each time the DAO's LiveData emits.
 */
package com.selsatec.iken.extensions.database.repo

import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.selsatec.iken.extensions.database.dao.StudentOfflineFilesDao
import com.selsatec.iken.extensions.database.entity.StudentOfflineFilesEntity

/**
 * Repository for StudentOfflineFilesEntity.
 */
class StudentOfflineFilesRepository(private val studentOfflineFilesDao: StudentOfflineFilesDao) {


    @WorkerThread
    fun insert(entity: StudentOfflineFilesEntity):Long{

        return studentOfflineFilesDao.insertFiles(entity)
    }


    /**
     * Neither suspending nor annotated, so it runs on whichever thread calls it.
     */
    fun isFileExist(studentId:Long,bookmarkID:Int):Boolean{

        return studentOfflineFilesDao.isFileExist(studentId, bookmarkID)
    }

    /**
     * The boolean given to getFileData splits one student's rows into offline (true) and online
     * (false). getFileData also gives the rows deleteData flagged; they are left out here.
     */
    fun getOfflineFile(studentId:Long): LiveData<List<StudentOfflineFilesEntity>> {
        return Transformations.map(studentOfflineFilesDao.getFileData(true, studentId)) { rows -> rows.filter { !it.isFileDeleted } }
    }

    fun getOnlineFile(studentId:Long): LiveData<List<StudentOfflineFilesEntity>> {
        return Transformations.map(studentOfflineFilesDao.getFileData(false, studentId)) { rows -> rows.filter { !it.isFileDeleted } }
    }
    /**
     * The result is nullable, and a null from the DAO is passed straight through to the caller.
     */
    fun getOfflineUrl(studentId:Long, resourceId:Long): String? {
        return studentOfflineFilesDao.getOfflineUrl(studentId,resourceId)
    }
    /**
     * Returns the DAO's Int unchanged. Rows it flags stay in getFileData but drop out of both
     * filtered lists.
     */
    fun deleteData(isDownload:Boolean,studentId:Long,id:Long):Int {
        return studentOfflineFilesDao.deleteData(isDownload,studentId,id)
    }
}

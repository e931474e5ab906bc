/*
 * Passes completed-test rows to and from CompletedTestDao: insert writes one entity synchronously
 * and returns the DAO's Long, while getCompletedTestData hands back LiveData for one student id.
 */
package com.selsatec.iken.extensions.database.repo

import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import com.selsatec.iken.extensions.database.dao.CompletedTestDao
import com.selsatec.iken.extensions.database.entity.CompletedTestEntity

class CompletedTestRepository(private val completedTestDao: CompletedTestDao) {

    @WorkerThread
    fun insert(completedTestEntity: CompletedTestEntity):Long{
      return completedTestDao.insert(completedTestEntity)

    }

    fun getCompletedTestData(studentId:Long):LiveData<List<CompletedTestEntity>>{
        return completedTestDao.getCompletedTestData(studentId)
    }
}

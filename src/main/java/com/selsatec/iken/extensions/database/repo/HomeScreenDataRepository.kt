/*
 * Forwards home-screen rows keyed by student id and tag to HomeScreenDataDao, and each call runs
 * synchronously on the caller's thread. A caller can check dataExists before choosing insert or
 * update.
 */
package com.selsatec.iken.extensions.database.repo

import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import com.selsatec.iken.extensions.database.dao.HomeScreenDataDao
import com.selsatec.iken.extensions.database.entity.HomeScreenEntity

/**
 * Repository for home screen data.
 */
class HomeScreenDataRepository(private val homeScreenDataDao: HomeScreenDataDao) {


  @WorkerThread
  fun insert(homeScreenEntity: HomeScreenEntity):Long{

      return homeScreenDataDao.insertFiles(homeScreenEntity)
  }
  @WorkerThread
  fun update(homeScreenEntity: HomeScreenEntity, studentId:Long,tag:Long):Int{

      // Only the entity's data is written. If data is null, the !! throws NullPointerException
      // before the DAO is called; otherwise the DAO's Int comes back unchanged.
      return homeScreenDataDao.updateData(homeScreenEntity.data!!,studentId,tag)
  }

    @WorkerThread
    fun dataExists(studentId:Long,tag:Long):Boolean{

        return homeScreenDataDao.dataExist(studentId, tag)
    }


    @WorkerThread
    fun getData(studentId:Long,tag:Long): LiveData<HomeScreenEntity> {
        return homeScreenDataDao.getData(studentId, tag)
    }
}

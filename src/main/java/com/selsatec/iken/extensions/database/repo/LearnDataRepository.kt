/*
 * Forwards learn rows to LearnDataDao, keyed either by student id alone (statsExists, update,
 * getSubjectData) or by student id plus subject id (subjectExists, updateSubject,
 * getSubjectTopicData). Every call is synchronous, but only insert and update carry @WorkerThread.
 */
package com.selsatec.iken.extensions.database.repo

import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import com.selsatec.iken.extensions.database.dao.LearnDataDao
import com.selsatec.iken.extensions.database.entity.LearnEntity

/**
 * Repository for Learn Data.
 */
class LearnDataRepository(private val learnDataDao: LearnDataDao) {


  @WorkerThread
  fun insert(learnEntity: LearnEntity):Long{

      return learnDataDao.insertFiles(learnEntity)
  }
  @WorkerThread
  fun update(learnEntity: LearnEntity,studentId:Long):Int{

      // Writes only the entity's data; a null data makes the !! throw NullPointerException before
      // the DAO runs.
      return learnDataDao.updateData(learnEntity.data!!,studentId)
  }
    fun statsExists(studentId:Long):Boolean{

        return learnDataDao.dataExist(studentId)
    }

    fun subjectExists(studentId:Long,subjectId:Long):Boolean{

        return learnDataDao.subjectExist(studentId, subjectId)
    }
    /**
     * Follows the same null rule as update, with subjectId narrowing the match, and returns the
     * DAO's Int.
     */
    fun updateSubject(learnEntity: LearnEntity,studentId:Long,subjectId:Long):Int{

        return learnDataDao.updateSubjectData(learnEntity.data!!,studentId,subjectId)
    }

    fun getSubjectData(studentId:Long): LiveData<LearnEntity> {
        return learnDataDao.getSubjectData(studentId)
    }
    fun getSubjectTopicData(studentId:Long,subjectId:Long): LiveData<LearnEntity> {
        return learnDataDao.getSubjectTopicData(studentId,subjectId)
    }
}

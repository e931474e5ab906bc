/*
 * Keeps one homework row per student. insert checks homeworkExist by the entity's student_id, then
 * either inserts the entity or overwrites the row. homeWorksData is queried once for the
 * constructor's studentID.
 */
package com.selsatec.iken.extensions.database.repo

import androidx.lifecycle.LiveData
import com.selsatec.iken.extensions.database.dao.HomeworkDAO
import com.selsatec.iken.extensions.database.entity.HomeworkEntity

class HomeWorksRepository(
    private val homeworkDAO: HomeworkDAO,
    val studentID: Int,
    groupName: String
) {
   val homeWorksData: LiveData<HomeworkEntity> = homeworkDAO.getHomeWorks(studentID)


    suspend fun insert(homeworkEntity:HomeworkEntity){
        if(!homeworkExist(homeworkEntity.student_id)) {

            homeworkDAO.insertHomework(homeworkEntity)
        }
        else{
            // For an existing row only the data column is passed to the update, keyed by
            // student_id.
            homeworkDAO.updateHomework(homeworkEntity.data,homeworkEntity.student_id)
        }

    }
    fun homeworkExist(studentId:Int):Boolean{
        return homeworkDAO.homeworkExist(studentId)
    }

}

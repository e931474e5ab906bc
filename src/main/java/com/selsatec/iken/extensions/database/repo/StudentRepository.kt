/*
 * Wraps a StudentDAO for a single student id. The student's data is requested once, when the
 * repository is built, and inserts, profile, image and password updates and deletion are passed on
 * to the DAO. An insert first asks the DAO whether the user id is already stored.
 */
package com.selsatec.iken.extensions.database.repo

import androidx.annotation.WorkerThread
import com.selsatec.iken.extensions.database.dao.StudentDAO
import com.selsatec.iken.extensions.database.entity.StudentEntity

class StudentRepository(private val studentDAO: StudentDAO,private val userId:Int ) {

    /**
     * Read from the DAO once, at construction, for the constructor's userId. The userId arguments
     * passed to the other methods never change it.
     */
    val singleStudentsData = studentDAO.getStudent(userId)

    @WorkerThread
    suspend fun insert(studentEntity: StudentEntity){
        // If the user_id is already present, the insert is skipped, so this method never
        // overwrites an existing row. Changes go through updateStudentProfile instead.
        if (!userExistOrNot(studentEntity.user_id)){
            studentDAO.insertAll(studentEntity)
        }
    }

    @WorkerThread
    suspend fun updateStudentProfile(studentEntity: StudentEntity){
        studentDAO.updateStudentProfile(studentEntity.user_id,studentEntity)
    }

    fun userExistOrNot(userId:Int):Boolean{
        return studentDAO.getUserExistOrNot(userId)
    }
    fun userDelete(userId:Int){
        studentDAO.deleteUser(userId)
    }
    @WorkerThread
    suspend fun updateProfile(userId: Int,firstName:String,lastName:String,email:String,sex:String,address:String,dob:String){
        studentDAO.updateUserProfile(userId,firstName,lastName,email,sex,address,dob)
    }
    @WorkerThread
    suspend fun updateImage(userId: Int,profileImage:String){
        studentDAO.updateUserImage(userId,profileImage)
    }

    @WorkerThread
    suspend fun updateUserPassword(userId: Int,password:String){
        studentDAO.updateUserPassword(userId,password)
    }
}

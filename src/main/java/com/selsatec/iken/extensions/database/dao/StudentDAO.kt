/*
 * Reads and writes the students table by studentId. Profile changes arrive either as targeted
 * UPDATE queries for a few columns, or through updateStudentProfile, which reads the stored
 * entity, copies incoming fields onto it and writes the whole row back with @Update.
 */
package com.selsatec.iken.extensions.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.selsatec.iken.extensions.database.entity.StudentEntity

@Dao
interface StudentDAO {

    @Insert
    fun insertAll(studentEntity: StudentEntity)

    /**
     * Blocking single-row read with a non-null return type, so a row for userId is expected to
     * exist.
     */
    @Query("Select * from students where studentId=:userID")
    fun getUser(userID: Int): StudentEntity

    /**
     * Changes only these six columns and returns how many rows matched, 0 when no row has userId.
     */
    @Query("UPDATE students SET address =:address, dob =:dateOfBirth, email =:email, first_name =:firstName, last_name =:lastName, sex =:sex WHERE studentId=:userId")
    fun updateUserProfile(
        userId: Int,
        firstName: String,
        lastName: String,
        email: String,
        sex: String,
        address: String,
        dateOfBirth: String
    ): Int

    /**
     * Room finds the row by the entity's primary key and overwrites every column from the object.
     */
    @Update
    fun updateAll(studentEntity: StudentEntity)

    /**
     * Merges incoming profile data onto the stored row. It loads the entity for userId, copies 22
     * fields from studentEntitys, then writes it back. Columns it does not copy, such as
     * user_password, keep their stored values, which a plain updateAll(studentEntitys) would
     * overwrite.
     */
    fun updateStudentProfile(userId: Int, studentEntitys: StudentEntity) {
        val studentEntity = getUser(userId)
        studentEntity.grn = studentEntitys.grn
        studentEntity.mobile_no = studentEntitys.mobile_no
        studentEntity.email = studentEntitys.email
        studentEntity.first_name = studentEntitys.first_name
        studentEntity.middle_name = studentEntitys.middle_name
        studentEntity.last_name = studentEntitys.last_name
        studentEntity.address = studentEntitys.address
        studentEntity.sex = studentEntitys.sex
        studentEntity.dob = studentEntitys.dob
        studentEntity.profile_picture = studentEntitys.profile_picture
        studentEntity.board_id = studentEntitys.board_id
        studentEntity.board_name = studentEntitys.board_name
        studentEntity.cms_board_id = studentEntitys.cms_board_id
        studentEntity.class_id = studentEntitys.class_id
        studentEntity.class_name = studentEntitys.class_name
        studentEntity.section = studentEntitys.section
        studentEntity.stream = studentEntitys.stream
        studentEntity.cms_class_id = studentEntitys.cms_class_id
        studentEntity.school_id = studentEntitys.school_id
        studentEntity.school_name = studentEntitys.school_name
        studentEntity.access_token = studentEntitys.access_token
        studentEntity.profile_completion = studentEntitys.profile_completion

        updateAll(studentEntity)
    }


    @Query("UPDATE students SET profile_picture =:profileImage WHERE studentId=:userId")
    fun updateUserImage(userId: Int, profileImage: String): Int

    @Query("SELECT * FROM students where studentId= :studentId")
    fun getStudent(studentId: Int): LiveData<StudentEntity>

    @Query("DELETE FROM students where studentId= :userId")
    fun deleteUser(userId: Int): Int

    @Query("SELECT EXISTS(SELECT * FROM students where studentId= :studentId)")
    fun getUserExistOrNot(studentId: Int): Boolean

    @Query("UPDATE students SET user_password =:password WHERE studentId=:userId")
    fun updateUserPassword(userId: Int, password: String): Int

}

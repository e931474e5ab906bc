/*
 * Caches home-screen data as one row per student_id and tag. dataExist reports whether the pair is
 * stored, insertFiles adds it and returns the new row id, updateData replaces its data column, and
 * getData observes it, yielding null while no row exists.
 */
package com.selsatec.iken.extensions.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.selsatec.iken.extensions.database.entity.HomeScreenEntity

@Dao
interface HomeScreenDataDao {

    @Insert
    fun insertFiles(entity: HomeScreenEntity): Long

    @Query("Select * from home_data where student_id=:studentId and tag=:tag")
    fun getData(studentId: Long, tag: Long): LiveData<HomeScreenEntity>

    @Query("UPDATE home_data SET data =:data WHERE student_id=:studentId and tag=:tag")
    fun updateData(data: String, studentId: Long, tag: Long): Int


    @Query("SELECT EXISTS(SELECT * FROM home_data where student_id=:studentId and tag=:tag)")
    fun dataExist(studentId: Long, tag: Long): Boolean


}

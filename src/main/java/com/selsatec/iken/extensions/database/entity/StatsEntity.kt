package com.selsatec.iken.extensions.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "stats")
data class StatsEntity(
        var student_id:Int,
        var progress:String?=null,
        var performance: String?=null
) {
    /**
     * Kept out of equals; Room generates a key when inserted as 0.
     */
    @PrimaryKey(autoGenerate = true)
    var statsID: Int = 0
}

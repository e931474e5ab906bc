/*
 * Keeps one stats row per student, with progress and performance updated separately. statsData is
 * queried once for the constructor's studentId.
 */
package com.selsatec.iken.extensions.database.repo

import androidx.lifecycle.LiveData
import com.selsatec.iken.extensions.database.dao.StatsDAO
import com.selsatec.iken.extensions.database.entity.StatsEntity

class StatsRepository(private val statsDAO: StatsDAO,val studentId :Int) {

   val statsData: LiveData<List<StatsEntity>> = statsDAO.getStats(studentId)

    suspend fun insert(statsEntity: StatsEntity,type: String){
        if(!statsExists(statsEntity.student_id)) {

            statsDAO.insertStats(statsEntity)
        }
        else{
            // Any type other than "progress", including an empty or misspelled one, updates
            // performance. For example, type "progress" writes statsEntity.progress, and type
            // "perf" writes statsEntity.performance.
            when (type) {
                "progress" -> {
                    // progress must be non-null here or the !! throws; performance is left
                    // untouched on this path.
                    statsDAO.updateStatsProgress(statsEntity.progress!!,statsEntity.student_id)
                }
                else -> {
                    statsDAO.updateStatsperformance(statsEntity.performance!!,statsEntity.student_id)
                }
            }

        }

            }
    fun statsExists(studentId:Int):Boolean{
        return statsDAO.statsExist(studentId)
    }

    suspend fun updateStats(performance:String,studentId:Int){
        statsDAO.updateStatsperformance(performance,studentId)
    }

}

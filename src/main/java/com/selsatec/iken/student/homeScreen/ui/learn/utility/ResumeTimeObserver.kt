/*
 * Keeps the activity's resumeTime in step with the stored video progress for one resource. On each
 * change it first resets the value to 0 and then scans the list. The last entry that matches
 * resourceId wins, and an empty or unmatched list leaves the value at 0.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.utility

import androidx.lifecycle.Observer

import com.selsatec.iken.extensions.database.entity.VideoProgressEntity

class ResumeTimeObserver(
    private val studentId: Int,
    private val activity: StudentVideoViewActivity,
    private val resourceId: Int,
) : Observer<List<VideoProgressEntity>> {
    override fun onChanged(videoProgressList: List<VideoProgressEntity>) {
        activity.resumeTime = 0L
        for (i in videoProgressList.indices) {
            if (videoProgressList[i].resource_id == resourceId) {
                activity.resumeTime = videoProgressList[i].resume_at
            }
        }
    }
}

/*
 * Holds one LiveData of feeds joined with files for a fixed student id, queried once at
 * construction.
 */
package com.selsatec.iken.extensions.database.repo

import androidx.lifecycle.LiveData
import com.selsatec.iken.extensions.database.dao.FeedsAndFilesDAO
import com.selsatec.iken.extensions.database.dao.FeedsWithFiles

class FeedFileRepository(private val feedsAndFiles: FeedsAndFilesDAO,private val studentId:Int) {
   val feedFileData: LiveData<List<FeedsWithFiles>> =  feedsAndFiles.getFeedFile(studentId)
}

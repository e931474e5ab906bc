/*
 * Links the UI to completed-test records through CompletedTestRepository. Inserts run on an RxJava
 * io thread, while reads return the repository's LiveData for a student id.
 */
package com.selsatec.iken.extensions.database.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.selsatec.iken.extensions.database.dao.CompletedTestDao
import com.selsatec.iken.extensions.database.entity.CompletedTestEntity
import com.selsatec.iken.extensions.database.ikenDB
import com.selsatec.iken.extensions.database.repo.CompletedTestRepository
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CompletedTestViewModel(application: Application):AndroidViewModel(application) {

     var dao: CompletedTestDao
    private var repository: CompletedTestRepository

    init {
        dao = ikenDB.getDatabase(application).completedTestDao()
        // The repository wraps the same dao instance that this class exposes as a public field.
        repository = CompletedTestRepository(dao)
    }

    fun insertData(completedTestEntity: CompletedTestEntity){
        // fromCallable defers the insert until subscription and runs it on Schedulers.io.
        // subscribe() is given no callbacks, so the insert's result is not used.
        Single.fromCallable { repository.insert(completedTestEntity) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    fun getCompletedTestData(studentId: Long): LiveData<List<CompletedTestEntity>> {
        return repository.getCompletedTestData(studentId)
    }


}

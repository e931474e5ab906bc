package com.selsatec.iken.extensions.database.viewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.selsatec.iken.extensions.database.entity.HomeScreenEntity
import com.selsatec.iken.extensions.database.ikenDB
import com.selsatec.iken.extensions.database.repo.HomeScreenDataRepository

import java.util.concurrent.Callable
import java.util.concurrent.Executors

import rx.Observable
import rx.schedulers.Schedulers

class HomeDataViewModel(application: Application) : AndroidViewModel(application) {

    var repository:HomeScreenDataRepository
    var dao= ikenDB.Companion.getDatabase(application).homeScreenDataDao()

    init{
        repository= HomeScreenDataRepository(dao)
    }

    companion object {
        /** One thread for every view model's home checks and writes, so two of them never interleave. */
        private val inOrder = Schedulers.from(Executors.newSingleThreadExecutor())
    }

    /**
     * A two-step upsert: the existence check runs first, then InsertDataObserver gets the result
     * and runs either the insert or the update in the same task on the inOrder thread.
     */
    fun insertData(homeScreenEntity: HomeScreenEntity,id:Long,tag:Long) {

        val dataObservable: Observable<Boolean> =
            Observable.fromCallable(object : Callable<Boolean> {
                override fun call(): Boolean {

                    return repository.dataExists(id,tag)
                }
            })

        // subscribeOn runs the repository query on the inOrder thread, which also hands the Boolean
        // to the observer, so no other check or write comes between the check and its write.
        dataObservable
            .subscribeOn(inOrder)
            .subscribe(InsertDataObserver(this, homeScreenEntity,id,tag) )

    }

    fun getData(studentId:Long,tag:Long):LiveData<HomeScreenEntity>{
        return repository.getData(studentId,tag)
    }

}

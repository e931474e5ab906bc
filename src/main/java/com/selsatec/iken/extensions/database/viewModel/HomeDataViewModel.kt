package com.selsatec.iken.extensions.database.viewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.selsatec.iken.extensions.database.entity.HomeScreenEntity
import com.selsatec.iken.extensions.database.ikenDB
import com.selsatec.iken.extensions.database.repo.HomeScreenDataRepository

import java.util.concurrent.Callable

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class HomeDataViewModel(application: Application) : AndroidViewModel(application) {

    var repository:HomeScreenDataRepository
    var dao= ikenDB.Companion.getDatabase(application).homeScreenDataDao()

    init{
        repository= HomeScreenDataRepository(dao)
    }

    /**
     * A two-step upsert: the existence check runs first, then InsertDataObserver gets the result
     * and starts either the insert or the update.
     */
    fun insertData(homeScreenEntity: HomeScreenEntity,id:Long,tag:Long) {

        val dataObservable: Observable<Boolean> =
            Observable.fromCallable(object : Callable<Boolean> {
                override fun call(): Boolean {

                    return repository.dataExists(id,tag)
                }
            })

        // subscribeOn runs the repository query on the IO scheduler; observeOn hands the Boolean
        // to the observer on the main thread.
        dataObservable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(InsertDataObserver(this, homeScreenEntity,id,tag) )

    }

    fun getData(studentId:Long,tag:Long):LiveData<HomeScreenEntity>{
        return repository.getData(studentId,tag)
    }

}

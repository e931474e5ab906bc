/*
 * Receives the existence check from HomeDataViewModel.insertData and writes the entity. A false
 * result inserts through InsertCallable, and a true one updates through UpdateCallable with the
 * same id and tag. Schedulers.immediate makes the write run on the thread that delivered onNext.
 * observeOn only moves the write's result to the main thread.
 */
package com.selsatec.iken.extensions.database.viewModel

import com.selsatec.iken.extensions.database.entity.HomeScreenEntity

import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class InsertDataObserver(
    val model: HomeDataViewModel,
    val homeScreenEntity: HomeScreenEntity,
    val id:Long,
    val tag:Long
):Observer<Boolean> {

    // Inserts a new row when none exists yet, otherwise updates the existing one
    override fun onNext(t: Boolean) {

        if (!t){
            Observable.fromCallable(InsertCallable(this))
            .subscribeOn(Schedulers.immediate())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
        }else{
            Observable.fromCallable(UpdateCallable(this))
                .subscribeOn(Schedulers.immediate())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
        }
    }

    override fun onCompleted() {
    }

    override fun onError(e: Throwable?) {
    }
}

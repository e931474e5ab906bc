/*
 * Stores and reads learn rows through one LearnDataRepository, built once from the shared
 * database's learnDataDao. The two write methods first ask the repository whether a matching row
 * exists and then insert or update. Both the check and the write run on one shared single-thread
 * scheduler, so calls from any instance are handled one at a time, in the order made. Reads return
 * the repository's LiveData directly. isSubjectExists reports yes or no through the
 * isSubjectExistData callback on the main thread rather than as a return value.
 */
package com.selsatec.iken.extensions.database.viewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.selsatec.iken.extensions.database.dao.LearnDataDao
import com.selsatec.iken.extensions.database.entity.LearnEntity
import com.selsatec.iken.extensions.database.ikenDB
import com.selsatec.iken.extensions.database.repo.LearnDataRepository

import java.util.concurrent.Callable
import java.util.concurrent.Executors

import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class LearnDataViewModel(application: Application) : AndroidViewModel(application) {

    var dao: LearnDataDao
    /**
     * Created in init from dao and kept for the view model's life; every method below goes through
     * it.
     */
    internal var repository: LearnDataRepository

    companion object {
        /** One thread for every view model's learn checks and writes: rows are stored in the order asked. */
        private val inOrder = Schedulers.from(Executors.newSingleThreadExecutor())
    }

    init {
        val learnDataBase: ikenDB = ikenDB.getDatabase(application)
        this.dao = learnDataBase.learnDataDao()
        repository = LearnDataRepository(dao)
    }

    /**
     * Saves learnEntity as the row for id: it inserts when statsExists(id) is false and otherwise
     * calls update(learnEntity, id). It returns at once, with the work queued on inOrder. For
     * example, with two calls in a row for the same id, the first check finds nothing and inserts,
     * and the second check runs only after that insert, so it sees the row and updates it.
     */
    fun insertData(learnEntity: LearnEntity, id: Long) {

        // Two steps. The existence check runs on the inOrder thread, which also chooses the branch.
        // The chosen insert or update then runs at once within that same task, so no other check or
        // write can come between them. Both the check and the update are keyed by id.
        Observable.fromCallable(object : Callable<Boolean> {
            override fun call(): Boolean {
                return repository.statsExists(id)
            }
        })
            .subscribeOn(inOrder)
            .subscribe(object : Observer<Boolean> {
                override fun onNext(exists: Boolean) {
                    if (!exists) {
                        Observable.fromCallable(object : Callable<Long> {
                            override fun call(): Long {
                                return repository.insert(learnEntity)
                            }
                        })
                            .subscribeOn(Schedulers.immediate())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe()
                    } else {
                        Observable.fromCallable(object : Callable<Int> {
                            override fun call(): Int {
                                return repository.update(learnEntity, id)
                            }
                        })
                            .subscribeOn(Schedulers.immediate())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe()
                    }
                }

                override fun onCompleted() {}

                // An exception from the existence check arrives here and ends the task without any
                // insert or update.
                override fun onError(e: Throwable) {}
            })
    }

    /**
     * Both reads hand back the repository's LiveData as it is; the view model keeps no copy.
     */
    fun getSubjectData(studentId: Long): LiveData<LearnEntity> {
        return repository.getSubjectData(studentId)
    }

    fun getSubjectTopicData(studentId: Long, subjectId: Long): LiveData<LearnEntity> {
        return repository.getSubjectTopicData(studentId, subjectId)
    }


    /**
     * Saves learnEntity for a student and subject pair, inserting when subjectExists is false and
     * calling updateSubject otherwise.
     */
    fun insertSubjectData(learnEntity: LearnEntity, studentId: Long, subjectId: Long) {

        // Like insertData, except that the check and the update are keyed by the studentId and
        // subjectId pair.
        Observable.fromCallable(object : Callable<Boolean> {
            override fun call(): Boolean {
                return repository.subjectExists(studentId, subjectId)
            }
        })
            .subscribeOn(inOrder)
            .subscribe(object : Observer<Boolean> {
                override fun onNext(exists: Boolean) {
                    if (!exists) {
                        Observable.fromCallable(object : Callable<Long> {
                            override fun call(): Long {
                                return repository.insert(learnEntity)
                            }
                        })
                            .subscribeOn(Schedulers.immediate())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe()
                    } else {
                        Observable.fromCallable(object : Callable<Int> {
                            override fun call(): Int {
                                return repository.updateSubject(learnEntity, studentId, subjectId)
                            }
                        })
                            .subscribeOn(Schedulers.immediate())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe()
                    }
                }

                override fun onCompleted() {}

                override fun onError(e: Throwable) {}
            })
    }

    /**
     * Set by the caller before isSubjectExists. It receives the answer on the main thread, and
     * while it is null the answer is dropped.
     */
    var isSubjectExistData: ((Boolean) -> Unit)? = null

    /**
     * Calls statsExists with studentId on the io scheduler rather than inOrder, so the answer is
     * not ordered against writes still queued by insertData or insertSubjectData.
     */
    fun isSubjectExists(studentId: Long) {
        Observable.fromCallable(object : Callable<Boolean> {
            override fun call(): Boolean {
                return repository.statsExists(studentId)
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Boolean> {
                override fun onNext(exists: Boolean?) {

                    if (exists != null) {
                        isSubjectExistData?.invoke(exists)
                    }


                }

                override fun onCompleted() {

                }

                override fun onError(e: Throwable?) {

                }
            })
    }

}

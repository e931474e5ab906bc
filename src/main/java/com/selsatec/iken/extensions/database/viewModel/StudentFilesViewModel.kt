/*
 * Gives screens access to a student's saved resource rows through a repository built in init from
 * the app database's DAO. Writes, deletes and offline-path lookups each run their repository call
 * on the io scheduler and deliver any result on the Android main thread. The three lookup methods
 * share one pattern: they read the stored offline path for a student and id, copy it onto the
 * object passed in when it is non-empty, then hand that object to the matching click callback. A
 * callback left null means the lookup still runs but its result goes nowhere.
 */
package com.selsatec.iken.extensions.database.viewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.selsatec.iken.extensions.database.dao.StudentOfflineFilesDao
import com.selsatec.iken.extensions.database.entity.StudentOfflineFilesEntity
import com.selsatec.iken.extensions.database.ikenDB
import com.selsatec.iken.extensions.database.repo.StudentOfflineFilesRepository
import com.selsatec.iken.student.homeScreen.ui.learn.models.chapter.LearnResourcesList
import com.selsatec.iken.student.homeScreen.ui.learn.models.related_video.RelatedVideosResult

import rx.Observable
import rx.Observer
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class StudentFilesViewModel(application: Application) : AndroidViewModel(application) {
    private lateinit var repository: StudentOfflineFilesRepository
    /**
     * Assigned in init from the database instance for this application, so it is ready before any
     * method runs; the repository wraps the same DAO.
     */
    lateinit var dao: StudentOfflineFilesDao

    /**
     * Set by the screen before calling the matching lookup method; each lookup calls it on the
     * main thread whether or not an offline path was found.
     */
    var onUrlChapterClick: ((LearnResourcesList, chapterId: Int) -> Unit)? = null
    var onUrlChapterVideoViewClick: ((RelatedVideosResult) -> Unit)? = null
    var onUrlClick: ((StudentOfflineFilesEntity) -> Unit)? = null


    init {
        dao = ikenDB.getDatabase(application).studentVideoPlayOfflineDao()
        repository =
            StudentOfflineFilesRepository(
                dao
            )
    }

    /**
     * Writes and returns nothing; the caller gets no signal of when the row is stored.
     */
    fun insertData(studentOfflineFilesEntity: StudentOfflineFilesEntity) {
        Single.fromCallable { repository.insert(studentOfflineFilesEntity) }
            .subscribeOn(
                Schedulers.io()
            ) // Run on a background thread
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    /**
     * Checks for an existing row and then inserts, as two separate io steps. video_id is narrowed
     * with toInt() for the check while the full entity is inserted.
     */
    fun insertBookmarkData(studentOfflineFilesEntity: StudentOfflineFilesEntity) {
        Single.fromCallable {
            repository.isFileExist(
                studentOfflineFilesEntity.studentId,
                studentOfflineFilesEntity.video_id.toInt()
            )
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Boolean> {
                override fun onNext(t: Boolean?) {
                    if (t != null) {
                        // Inserts only when no row exists yet for this studentId and resource,
                        // so saving the same bookmark twice stores it once. A null result inserts
                        // nothing.
                        if (!t) {
                            Single.fromCallable { repository.insert(studentOfflineFilesEntity) }
                                .subscribeOn(Schedulers.io()) // Run on a background thread
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe()
                        }
                    }
                }

                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {

                }

            })
    }

    /**
     * Returns the repository's LiveData directly without Rx, so observers are updated by the
     * LiveData itself rather than by a subscription here.
     */
    fun getOfflineFiles(studentId: Long): LiveData<List<StudentOfflineFilesEntity>> {
        return repository.getOfflineFile(studentId)
    }

    fun getOnlineFiles(studentId: Long): LiveData<List<StudentOfflineFilesEntity>> {
        return repository.getOnlineFile(studentId)
    }

    /**
     * isDownLoad is passed straight to the repository, which decides which kind of row the delete
     * targets.
     */
    fun deleteData(isDownLoad: Boolean, studentId: Long, id: Long) {
        Single.fromCallable { repository.deleteData(isDownLoad, studentId, id) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    /**
     * Null and empty results both pass the entity through with its offlinePath unchanged; for
     * example, a result of "" leaves the existing offlinePath in place.
     */
    fun getOfflineUrl(studentId: Long, id: Long, studentOfflineFilesEntity: StudentOfflineFilesEntity) {
        Observable.fromCallable {
            repository.getOfflineUrl(studentId, id)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it.isNullOrEmpty()) {
                    onUrlClick?.invoke(studentOfflineFilesEntity)
                } else {
                    // Mutates the caller's entity in place before the callback, so the caller's
                    // reference also sees the new path.
                    studentOfflineFilesEntity.offlinePath = it.toString()
                    onUrlClick?.invoke(studentOfflineFilesEntity)
                }
            }
    }

    /**
     * Same lookup as getOfflineUrl, but a found path goes into offlineUrlName and chapterId is
     * forwarded to the callback untouched.
     */
    fun getChapterOfflineUrl(studentId: Long, id: Long, learnResourcesList: LearnResourcesList, chapterId: Int) {
        Observable.fromCallable {
            repository.getOfflineUrl(studentId, id)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it.isNullOrEmpty()) {
                    onUrlChapterClick?.invoke(learnResourcesList, chapterId)
                } else {
                    learnResourcesList.offlineUrlName = it.toString()
                    onUrlChapterClick?.invoke(learnResourcesList, chapterId)
                }
            }
    }

    /**
     * Same lookup again, writing a found path into the related video's offlineUrlName before
     * onUrlChapterVideoViewClick runs.
     */
    fun getChapterVideoViewOfflineUrl(studentId: Long, id: Long, relatedVideosResult: RelatedVideosResult) {
        Observable.fromCallable {
            repository.getOfflineUrl(studentId, id)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it.isNullOrEmpty()) {
                    onUrlChapterVideoViewClick?.invoke(relatedVideosResult)
                } else {
                    relatedVideosResult.offlineUrlName = it.toString()
                    onUrlChapterVideoViewClick?.invoke(relatedVideosResult)
                }
            }
    }
}

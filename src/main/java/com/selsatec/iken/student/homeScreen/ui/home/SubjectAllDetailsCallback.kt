/*
 * Handles the result of the home subject list request. On success it stores the subjects as JSON
 * in a LearnEntity and shows them in the subject widget. It also inserts all chapters on an IO
 * thread and reveals the data panel once that insert emits. On an HTTP error it parses the error
 * body as FailResponse and shows its code and message; a network failure shows a no-internet or
 * generic message. Both paths catch and print exceptions, since requireView throws when the
 * fragment's view is gone.
 */
package com.selsatec.iken.student.homeScreen.ui.home

import android.widget.RelativeLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.database.entity.LearnEntity
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.makeSnake
import com.selsatec.iken.student.homeScreen.ui.home.model.SubjectListHomeResponse
import com.selsatec.iken.student.onboarding.model.FailResponse
import java.net.UnknownHostException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import android.view.View

class SubjectAllDetailsCallback(private val fragment:HomeFragment) : Callback<SubjectListHomeResponse> {

    override fun onFailure(call: Call<SubjectListHomeResponse>, t: Throwable) {
        // HomeFragment.onDestroyView cancels this call; a cancel stays silent.
        if (call.isCanceled) return
        try {
            // A missing host shows the no-internet message. Every other failure shows its own
            // message and swaps the shimmer for the data panel.
            if (t is UnknownHostException) {
                fragment.activity?.let {
                    val errorMessage = fragment.getString(R.string.no_internet_available)
                    it.makeException(Constants.NO_INTERNET, errorMessage,fragment.requireView().findViewById(R.id.mainView))
                }
            } else {
                fragment.activity?.let {
                    // Falls back to the throwable's string form when it has no localized message.
                    val errorMessage = t.localizedMessage ?: t.toString()
                    it.makeSnake(errorMessage,fragment.requireView().findViewById(R.id.mainView))
                    // Only this branch swaps the shimmer for the data panel, so a no-internet
                    // failure leaves the shimmer showing.
                    fragment.requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerLayout).visibility = View.GONE
                    fragment.requireView().findViewById<RelativeLayout>(R.id.panelData).visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResponse(
        call: Call<SubjectListHomeResponse>,
        response: Response<SubjectListHomeResponse>
    ) {
        try {
            if (response.isSuccessful) {
                // A successful response with no body does nothing, so the shimmer stays visible.
                response.body()?.let {
                    // Stores the subject list as JSON, keyed by the current student id.
                    val subData = LearnEntity()
                    subData.studentId = fragment.globalClass.studentId.toLong()
                    subData.data = Gson().toJson(it.subjects)
                    fragment.mLearnDataViewModel.insertData(
                        subData,
                        fragment.globalClass.studentId.toLong()
                    )
                    fragment.subjectWidget.setSubjectData(subjects = it.subjects)
                    // insertAllChapter runs on an IO thread, and its Long result reaches onNext on
                    // the main thread; an error goes to the empty onError, so the shimmer stays
                    // up.
                    Observable.fromCallable {
                        fragment.insertAllChapter(it)
                    }.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<Long> {
                            override fun onCompleted() {
                            }

                            override fun onError(e: Throwable) {
                            }

                            override fun onNext(t: Long?) {
                                fragment.requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerLayout).visibility = View.GONE
                                fragment.requireView().findViewById<RelativeLayout>(R.id.panelData).visibility =
                                    View.VISIBLE
                            }

                        })
                }
            } else {
                // The error body is read once as a string; if Gson parses it to null, no message
                // is shown.
                response.errorBody()?.let { errorBody ->
                    val error = Gson().fromJson(
                        errorBody.string(),
                        FailResponse::class.java
                    )
                    error?.let {
                        fragment.activity?.let {ctx->
                            ctx.makeException(it.code,
                                it.message,
                                fragment.requireView().findViewById(R.id.mainView)
                            )
                        }

                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

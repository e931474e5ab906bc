/*
 * Shows the signed-in student's book subjects as a list and opens a chapter screen for the subject
 * the user taps. onCreate sets up the edge-to-edge window, the views, the adapter and the click
 * chain, then calls getBookSubjects, which sends a Retrofit request built from the token, board,
 * class and CMS address held by GlobalClass. The callbacks hide the progress bar and then either
 * fill the adapter or show an error message. The pending call is kept in callBookSubjects so
 * onDestroy can cancel it, and onFailure returns early for a cancelled call.
 */
package com.selsatec.iken.student.homeScreen.ui.books

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.student.homeScreen.ui.books.adapter.BooksAdapter
import com.selsatec.iken.student.homeScreen.ui.books.model.BookParam
import com.selsatec.iken.student.homeScreen.ui.books.model.BooksSubjectsResponse
import com.selsatec.iken.student.onboarding.model.FailResponse
import com.selsatec.iken.widget.BaseRecyclerView

import java.net.UnknownHostException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BooksActivity : BaseActivity() {

    /**
     * Holds the in-flight subjects request so it can be cancelled in onDestroy; each call to
     * getBookSubjects replaces it.
     */
    private var callBookSubjects: Call<BooksSubjectsResponse>? = null

    lateinit var globalClass: GlobalClass

    lateinit var booksAdapter: BooksAdapter
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Transparent status bar with the layout drawn behind it
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        val decor: View = window.decorView
        // With the transparent status bar set below, this lets the layout draw under the status
        // bar, so the layout must make room for it.
        decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.statusBarColor = Color.TRANSPARENT
        setContentView(R.layout.activity_books)

        val emptyMsg = getString(R.string.no_book_text)
        setEmptyViewImageText(R.drawable.ic_empty_learn, emptyMsg)

        // Must be created before getBookSubjects runs, because the request reads the token, board,
        // class and CMS URL from it.
        globalClass = GlobalClass(applicationContext)

        val textView = findViewById<TextView>(R.id.textView)
        textView.text = resources.getText(R.string.books)

        val backBtn = findViewById<FloatingActionButton>(R.id.iv_back)
        backBtn.setOnClickListener {
            finish()
        }

        val layoutManager = LinearLayoutManager(applicationContext)
        val recyclerView = findViewById<BaseRecyclerView>(R.id.recyclerViewBooks)
        recyclerView.layoutManager = layoutManager
        booksAdapter = BooksAdapter(this)
        recyclerView.adapter = booksAdapter

        // The lambda reads onBookClick when a click happens, not now, so the handler assigned
        // below still takes effect.
        booksAdapter.onBookClick = { subject, v ->
            onBookClick?.invoke(subject, v)
        }

        // Passes the tapped subject's id and name to BookChapterActivity under the keys
        // "subjectId" and "subjectName", which that screen must read with the same keys.
        this.onBookClick = { item, _ ->
            startActivity(Intent(applicationContext, BookChapterActivity::class.java).putExtra("subjectId", item.subjectId).putExtra("subjectName", item.subjectName))
        }

        getBookSubjects()
    }

    /**
     * Property initializers run when the activity is constructed, so this starts as null even
     * though it is declared after onCreate. onCreate then assigns it.
     */
    private var onBookClick: ((BooksSubjectsResponse.Data.Subject, View) -> Unit)? = null

    private fun getBookSubjects() {
        val progressBar = findViewById<ProgressBar>(R.id.progressBarBooks)
        progressBar.visibility = View.VISIBLE

        val token = globalClass.accessToken
        val boardId = globalClass.boardId
        val classId = globalClass.cMSClassId
        val cmsUrl = globalClass.cmsUrl

        // The request body carries only the board and class ids. The token goes in the header
        // instead.
        val bookParam = BookParam(boardId, classId)

        // Sends the token as a Bearer Authorization header to the service built for the stored CMS
        // URL.
        callBookSubjects = ApiUtils.getAPIService(cmsUrl).getBookSubjects("Bearer $token", "application/json", bookParam)
        callBookSubjects?.enqueue(object : Callback<BooksSubjectsResponse> {
            override fun onFailure(call: Call<BooksSubjectsResponse>, t: Throwable) {
                // onDestroy cancels the call, which lands here. Returning early keeps the code
                // from touching the views of a destroyed activity.
                if (call.isCanceled) return
                try {
                    val progressBar = findViewById<ProgressBar>(R.id.progressBarBooks)
                    progressBar.visibility = View.GONE

                    // Only an unknown-host error produces a message. Other failures just hide the
                    // progress bar.
                    if (t is UnknownHostException) {
                        this@BooksActivity.makeException(Constants.NO_INTERNET, getString(R.string.no_internet_available), findViewById<RelativeLayout>(R.id.mainView))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onResponse(call: Call<BooksSubjectsResponse>, response: Response<BooksSubjectsResponse>) {
                try {
                    val progressBar = findViewById<ProgressBar>(R.id.progressBarBooks)
                    progressBar.visibility = View.GONE

                    if (response.isSuccessful) {
                        if (response.body() != null) {
                            // The cast needs subjects to be a non-null ArrayList. Otherwise the
                            // exception is caught below and only printed, and the list stays
                            // unchanged.
                            booksAdapter.addData(response.body()!!.data.subjects as ArrayList<BooksSubjectsResponse.Data.Subject>)
                            // The no-subject text is shown or hidden only for a successful
                            // response with a body. On errors its visibility is left as it was.
                            if (response.body()!!.data.subjects!!.isEmpty()) {
                                val textViewNoBookSubject = findViewById<TextView>(R.id.textViewNoBookSubject)
                                textViewNoBookSubject.visibility = View.VISIBLE
                            } else {
                                val textViewNoBookSubject = findViewById<TextView>(R.id.textViewNoBookSubject)
                                textViewNoBookSubject.visibility = View.GONE
                            }
                        }
                    } else {
                        val jObjError: FailResponse?
                        if (response.errorBody() != null) {
                            // The error body is read once into a FailResponse. A null result from
                            // Gson, for example from an empty body, skips the message.
                            jObjError = Gson().fromJson(response.errorBody()?.string(), FailResponse::class.java)
                            jObjError?.let {
                                this@BooksActivity.makeException(it.code, it.message, findViewById<RelativeLayout>(R.id.mainView))
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    override
    fun onResume() {
        super.onResume()
        // Registers the root layout with setMainSnackView every time the screen returns to the
        // foreground.
        setMainSnackView(findViewById<RelativeLayout>(R.id.mainView))
    }

    override fun onDestroy() {
        // Cancelling before super means the pending callback finds the call cancelled and returns
        // early instead of updating the views.
        callBookSubjects?.cancel()
        super.onDestroy()
    }
}

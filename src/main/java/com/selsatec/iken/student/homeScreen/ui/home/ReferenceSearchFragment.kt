/*
 * Lets a student search reference resources by text and open a result in a matching viewer screen.
 * The search box in the options menu feeds an RxJava stream of query changes, debounced by 300 ms.
 * Queries longer than two trimmed characters trigger a Retrofit search and a "Search" event, and
 * an emptied query clears the list. Responses go to the adapter, and tapping an item starts a
 * video, PDF or image screen based on its resource type. Collapsing the search item pops the
 * navigation back stack, and the query subscription is disposed when the view is destroyed.
 */
package com.selsatec.iken.student.homeScreen.ui.home

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.jakewharton.rxbinding4.appcompat.queryTextChanges
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.base.BaseFragment
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.student.homeScreen.ui.home.adapter.ReferencesSearchAdapter
import com.selsatec.iken.student.homeScreen.ui.home.model.ReferenceSearchModel
import com.selsatec.iken.student.homeScreen.ui.learn.models.ResourceModel
import com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentMindmapActivity
import com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentPdfViewActivity
import com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentVideoViewActivity
import com.selsatec.iken.student.onboarding.model.FailResponse
import io.reactivex.rxjava3.disposables.Disposable
import java.net.UnknownHostException
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_reference_search.view.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReferenceSearchFragment : BaseFragment() {

    /**
     * Built in populateUI and read by referenceSearches for the base URL, token and board and
     * class ids, so populateUI must run before any search or the lateinit access throws.
     */
    lateinit var globalClass: GlobalClass
    private lateinit var adSearch: ReferencesSearchAdapter
    private var searchView: SearchView? = null
    private var mAPIService: Api? = null
    /**
     * Holds the query-text subscription so it can be disposed when the menu is rebuilt and when
     * the view is destroyed.
     */
    private var queryDisposable: Disposable? = null

    override fun getContentLayoutResId(): Int {
        return R.layout.fragment_reference_search
    }

    override fun populateUI(rootView: View, savedInstanceState: Bundle?) {
        (activity!! as AppCompatActivity).setSupportActionBar(requireView().toolbar)
        globalClass = GlobalClass(mBaseContext)

        requireView().rvSearch.layoutManager = LinearLayoutManager(context)
        adSearch = ReferencesSearchAdapter(context,true)
        requireView().rvSearch.adapter = adSearch

        // Without this, onCreateOptionsMenu is not called, and the search box and its query stream
        // are never set up.
        setHasOptionsMenu(true)

        // Routes by the lowercased resourceType. Any value other than video, document or image
        // does nothing. Locale.ENGLISH keeps the lowercasing independent of the device language.
        adSearch.onItemClick = {
            when(it.resourceType.lowercase(Locale.ENGLISH)){
                "video"->{
                    // Sets subjectid on a GlobalClass built from the current context before the
                    // video screen starts.
                    context?.let { it3 -> GlobalClass(it3).subjectid=it.subjectId }

                    startActivity(
                        Intent(mBaseContext, StudentVideoViewActivity::class.java)
                            .putExtra("videoUrl", it.resourceUrl)
                            .putExtra("resourceName", it.resourceName)
                            .putExtra("playTime", 0)
                            .putExtra("resumeTime", 0L)
                            .putExtra("chapterId", it.chapterId)
                            .putExtra("resourceId", it.resourceId)
                            .putExtra("subject_name", it.subjectName)
                            .putExtra("subjectId", it.subjectId)
                            .putExtra("youtube_url",it.youtubeUrl)
                    )
                }
                "document"->{
                    // The PDF and image screens get the ids packed in a ResourceModel instead of
                    // as separate extras.
                    val resourceModel=ResourceModel()
                    resourceModel.resourceId=it.resourceId
                    resourceModel.chapterId=it.chapterId
                    resourceModel.subjectId=it.subjectId
                    startActivity(
                        Intent(mBaseContext, StudentPdfViewActivity::class.java)
                            .putExtra("pdfUrl", it.resourceUrl)
                            .putExtra("resourceName", it.resourceName)
                            .putExtra(
                                "resourceModel", resourceModel
                            )
                    )
                }
                "image"->{
                    val resourceModel=ResourceModel()
                    resourceModel.resourceId=it.resourceId
                    resourceModel.chapterId=it.chapterId
                    resourceModel.subjectId=it.subjectId

                    startActivity(
                        Intent(context, StudentMindmapActivity::class.java)
                            .putExtra("url", it.resourceUrl)
                            .putExtra("resourceName", it.resourceName)
                            .putExtra("resourceModel", resourceModel)
                    )
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {

        menuInflater.inflate(R.menu.menu_search, menu)
        // If the menu has no action_search item, searchView stays null and neither the query
        // stream nor the expand listener is installed.
        val searchItem: MenuItem? = menu.findItem(R.id.action_search)

        searchItem?.let {
            this.searchView = it.actionView as SearchView
            val searchManager = context?.getSystemService(Context.SEARCH_SERVICE) as SearchManager
            this.searchView?.setSearchableInfo(searchManager.getSearchableInfo(activity?.componentName))
        }

        // setImportantForAutofill only exists from API 26, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.searchView?.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS)
        }

        // Expands the search box as soon as the menu is created, so the user can type straight
        // away.
        searchItem?.expandActionView()
        searchView?.apply {
            // Drops any earlier subscription so a rebuilt menu does not leave two streams each
            // firing searches.
            queryDisposable?.dispose()
            // Typing "abc" quickly emits only once, 300 ms after the last keystroke. debounce
            // delivers on a background scheduler, which is why view work below goes through
            // runOnUiThread.
            queryDisposable = this.queryTextChanges()
                .debounce(300, TimeUnit.MILLISECONDS)
                // Clear results when the query is emptied; search only for more than 2 characters
                .map {
                    // An empty query hides the no-data label and clears the adapter, and the map
                    // still returns false, so no search runs.
                    if (it.isEmpty()) {
                        activity?.runOnUiThread {
                            requireView().tvNoData?.visibility = View.GONE
                            adSearch.clear()
                        }
                    }
                    // " ab " trims to "ab", length 2, which gives false and no search. "abc" gives
                    // true.
                    it.trim().length > 2
                }
                .subscribe{
                    if (it){
                        // Reads the SearchView's current query instead of the emitted value. The
                        // Retrofit call is enqueued asynchronously, so it can be started from this
                        // background thread.
                        referenceSearches(searchView?.query.toString())
                        activity?.runOnUiThread {
                            setEvent(searchView?.query.toString())
                            requireView().pbSearch.visibility = View.VISIBLE
                            requireView().pbSearch.progressiveStart()
                        }
                    }
                }
        }

        // Collapsing the search box navigates back out of this fragment. Expanding returns true so
        // the expansion is allowed.
        searchItem?.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionCollapse(p0: MenuItem): Boolean {
                activity?.findNavController(R.id.nav_host_fragment)?.popBackStack()
                return true
            }

            override fun onMenuItemActionExpand(p0: MenuItem): Boolean {
                return true
            }
        })
        super.onCreateOptionsMenu(menu, menuInflater)
    }

    /**
     * Builds the API service from the stored base URL on every call. It sends the bearer token,
     * four board and class ids and the term, and handles the result asynchronously.
     */
    fun referenceSearches(searchTerm:String){
        mAPIService  = ApiUtils.getAPIService(globalClass.baseUrl)

        mAPIService?.referenceSearches(
            "Bearer ${globalClass.accessToken}",
            "application/json",
            globalClass.boardId,
            globalClass.classId,
            globalClass.cmsBoardId,
            globalClass.cMSClassId,
            searchTerm

        )?.enqueue(object : Callback<ReferenceSearchModel> {
            override fun onResponse(
                call: Call<ReferenceSearchModel?>,
                response: Response<ReferenceSearchModel?>
            ) {
                // Also catches exceptions such as requireView throwing when the response arrives
                // after the view is gone.
                try {
                    if (response.isSuccessful) {
                        requireView().pbSearch.visibility = View.GONE
                        requireView().pbSearch.progressiveStop()

                        response.body()?.data?.resources?.let { search ->
                            search.forEach {
                                // A chapterId of 12 and a resourceId of 5 give the key "125".
                                it.uniqueKey = it.chapterId.toString() + it.resourceId.toString()
                            }
                            adSearch.addData(search as ArrayList<ReferenceSearchModel.Data.ReferenceResource>)
                            // The no-data label appears only when the query is non-empty and the
                            // adapter holds no items after the results are added.
                            if (searchView?.query?.isNotEmpty()!!) {
                                if (adSearch.itemCount == 0)
                                    requireView().tvNoData.visibility = View.VISIBLE
                                else
                                    requireView().tvNoData.visibility = View.GONE
                            } else {
                                requireView().tvNoData.visibility = View.GONE
                            }
                        }
                    } else {
                        requireView().pbSearch.visibility = View.GONE
                        requireView().pbSearch.progressiveStop()
                        // Parses the error body as a FailResponse JSON and shows its code and
                        // message on mainView. Parse errors are only printed.
                        try {
                            response.errorBody()?.let {
                                val failResponse = Gson().fromJson(
                                    it.string(),
                                    FailResponse::class.java
                                )
                                failResponse?.let {
                                    activity?.makeException(
                                        it.code, it.message, requireView().mainView
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(
                call: Call<ReferenceSearchModel?>,
                t: Throwable
            ) {
                try {
                    requireView().pbSearch.visibility = View.GONE
                    requireView().pbSearch.progressiveStop()
                    // Only an UnknownHostException shows the no-internet message. Any other
                    // failure just stops the progress bar.
                    when (t) {
                        is UnknownHostException -> {
                            activity?.makeException(
                                Constants.NO_INTERNET, getString(R.string.no_internet_available), requireView().mainView
                            )
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
    /**
     * Disposing before the view goes away stops debounced emissions from calling requireView on a
     * destroyed view.
     */
    override fun onDestroyView() {
        queryDisposable?.dispose()
        queryDisposable = null
        super.onDestroyView()
    }

    /**
     * Sends a "Search" event carrying the query through BaseActivity.instance. Nothing is sent
     * when no instance is set.
     */
    fun setEvent(query:String){
        val map= hashMapOf("query" to query)
        BaseActivity.instance?.pushEvent("Search",map)
    }
}

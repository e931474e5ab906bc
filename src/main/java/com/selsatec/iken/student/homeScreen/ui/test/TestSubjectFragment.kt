/*
 * Fetches the test subjects for the user's board and class from the server, lists them, and opens
 * a different screen for a tapped subject depending on the "testType" argument. populateUI sets up
 * the shared toolbar on StudentHomeActivity, creates globalClass, reads the arguments and then
 * calls getTestSubjects. getTestSubjects enqueues a Retrofit call whose callback either fills
 * recyclerViewSubject or reports the error on mainView. The pending call is kept in callSubject so
 * that onDestroyView can cancel it.
 */
package com.selsatec.iken.student.homeScreen.ui.test

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.base.BaseFragment
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import com.selsatec.iken.student.homeScreen.ui.test.adapter.TestSubjectAdapter
import com.selsatec.iken.student.homeScreen.ui.test.createTest.TestChapterActivity
import com.selsatec.iken.student.homeScreen.ui.test.model.SubjectListResponse
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.PreparedChapterListActivity
import com.selsatec.iken.student.onboarding.model.FailResponse
import kotlinx.android.synthetic.main.fragment_test_subject.view.*
import java.net.UnknownHostException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TestSubjectFragment : BaseFragment() {

    lateinit var globalClass: GlobalClass
    lateinit var testType: String
    private var mAPIServiceCMS: Api? = null
    /**
     * Holds the in-flight subject request so that onDestroyView can cancel it.
     */
    private var callSubject: Call<SubjectListResponse>? = null
    /**
     * When true, pressing back re-selects the stats item in the bottom navigation before popping
     * this fragment.
     */
    var performance = false


    override fun populateUI(rootView: View, savedInstanceState: Bundle?) {

        BaseActivity.instance?.pushEvent("Subject-Listing")
        setEmptyViewImageText(R.drawable.ic_empty_learn, mBaseContext.getString(R.string.no_data_available))
        StudentHomeActivity.image_toggle_menu.visibility = View.GONE
        StudentHomeActivity.image_filter.visibility = View.GONE
        StudentHomeActivity.image_filterActive.visibility = View.GONE
        StudentHomeActivity.iv_back.visibility = View.VISIBLE
        StudentHomeActivity.iv_back.setOnClickListener {
            if (performance){
                StudentHomeActivity.navView.menu.findItem(R.id.nav_stats).isChecked=true
                StudentHomeActivity.selectedId=R.id.nav_stats
            }
            findNavController().popBackStack()
        }

        globalClass = GlobalClass(mBaseContext)

        // A null arguments bundle or a missing "testType" key makes this line throw. For
        // "performance", a missing key gives false from getBoolean, so only a null bundle throws.
        testType = arguments?.getString("testType")!!
        performance = arguments?.getBoolean("performance")!!

        // Must run after globalClass is set, because the request reads the base URL, token and
        // board/class ids from it.
        getTestSubjects()
    }
    private fun getTestSubjects() {
        requireView().progressBar.visibility = View.VISIBLE
        mAPIServiceCMS = ApiUtils.getAPIService(globalClass.baseUrl)
        val accessToken = globalClass.accessToken
        // If no service is returned, callSubject is not set by this call, and the safe-call
        // enqueue below does nothing unless an earlier request is still stored.
        if (mAPIServiceCMS != null) {
            callSubject = mAPIServiceCMS!!.getTestSubjects("Bearer $accessToken", "application/json", globalClass.boardId, globalClass.classId,globalClass.cmsBoardId, globalClass.cMSClassId)
        }
        callSubject?.enqueue(object : Callback<SubjectListResponse> {
            override fun onResponse(call: Call<SubjectListResponse>, response: Response<SubjectListResponse>) {
                try {
                    // requireView throws if the view is already gone. That exception and a null
                    // body from the line below both land in the catch block.
                    requireView().progressBar.visibility = View.GONE
                    if (response.isSuccessful) {
                        var testSubjectListResponse = response.body()!!
                        requireView().recyclerViewSubject.setHasFixedSize(true)
                        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(requireView().recyclerViewSubject.context)
                        requireView().recyclerViewSubject.layoutManager = layoutManager
                        requireView().recyclerViewSubject.adapter = TestSubjectAdapter(requireView().recyclerViewSubject.context, testSubjectListResponse.data.subjects, object : TestSubjectAdapter.TestSubjectEvent {
                            override fun onClick(position: Int, testSubjectListResponse: SubjectListResponse.Data.Subjects) {
                                // Values other than the four listed fall through, so a tap does
                                // nothing.
                                when (testType) {
                                    "preTest" -> {
                                        startActivity(Intent(activity, PreparedChapterListActivity::class.java).putExtra("testSubjectListResponse", testSubjectListResponse))
                                    }
                                    "questionBank" -> {
                                        val intent = Intent(activity, PreparedChapterListActivity::class.java)
                                        intent.putExtra("testSubjectListResponse", testSubjectListResponse)
                                        // Only this branch tells PreparedChapterListActivity the
                                        // mode explicitly. The "preTest" branch opens the same
                                        // activity without a testType extra.
                                        intent.putExtra("testType", "questionBank")
                                        startActivity(intent)
                                    }
                                    "createTest" -> {
                                        startActivity(Intent(activity, TestChapterActivity::class.java).putExtra("testSubjectListResponse", testSubjectListResponse))
                                    }
                                    "boardPaper"->{
                                        // Sends the subject id and name instead of the whole
                                        // subject object, and passes "questionBank" as the
                                        // testType.
                                        startActivity(Intent(activity, BoardPapersActivity::class.java).putExtra("subjectId", testSubjectListResponse.subject_id.toLong()).putExtra("subjectName",testSubjectListResponse.subject_name).putExtra("testType","questionBank"))
                                    }
                                }
                            }
                        })
                    } else {
                        if (null != response.errorBody()) {
                            val gson = Gson()
                            // The error body is read once as a string and parsed into
                            // FailResponse, whose code and message are shown on mainView.
                            val failResponse = gson.fromJson(response.errorBody()!!.string(), FailResponse::class.java)
                            if (failResponse != null) {
                                activity?.let { context -> context.makeException(failResponse.code, failResponse.message, requireView().mainView) }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Shows the toast only while the view exists, since this handler can also run
                    // after the view has been torn down.
                    if (view != null) {
                        activity?.let { context -> Toast.makeText(context, R.string.no_data_available, Toast.LENGTH_SHORT).show() }
                    }
                }
            }

            override fun onFailure(call: Call<SubjectListResponse>, t: Throwable) {
                try {
                    requireView().progressBar.visibility = View.GONE
                    // Only an unresolvable host is reported, as "no internet". Other failures just
                    // hide the progress bar.
                    if (t is UnknownHostException) {
                        activity?.let { context -> context.makeException(Constants.NO_INTERNET, getString(R.string.no_internet_available), requireView().mainView) }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling stops the pending request for this view. Any callback that still arrives
        // reaches requireView, and the try/catch blocks absorb the resulting exception.
        callSubject?.cancel()
    }
    override fun getContentLayoutResId(): Int {
      // Layout inflated by BaseFragment; it must contain progressBar, recyclerViewSubject and
      // mainView, which the synthetic view accessors above rely on.
      return R.layout.fragment_test_subject
    }

}

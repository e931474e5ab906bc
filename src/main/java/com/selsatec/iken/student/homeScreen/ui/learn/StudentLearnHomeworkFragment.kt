/*
 * Shows a student's homework as a list grouped under section headers, reading it from a stored
 * JSON copy and refreshing that copy from the server. After setup, getStudentData watches the
 * student record. Outside the card branch, it hides the card, starts observing the stored
 * homeworks and launches the network request. A successful response never reaches the adapter
 * directly: it is serialized and saved through insertHomeWorks, so only the stored-homework
 * observer fills the list, after flattening the groups and rebuilding the header decoration.
 * Tapping an item opens the detail screen for that item.
 */
package com.selsatec.iken.student.homeScreen.ui.learn

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseFragment
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.database.entity.HomeworkEntity
import com.selsatec.iken.extensions.database.viewModel.HomeWorksModel
import com.selsatec.iken.extensions.database.viewModel.StudentViewModel
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.student.homeScreen.ui.learn.adapter.HomeworkAdapter
import com.selsatec.iken.student.homeScreen.ui.learn.models.homework.Homework
import com.selsatec.iken.student.homeScreen.ui.learn.models.homework.HomeworkResponse
import com.selsatec.iken.student.homeScreen.ui.learn.models.homework.HomeworkX
import com.selsatec.iken.student.onboarding.model.FailResponse
import com.selsatec.iken.widget.BaseRecyclerView
import com.selsatec.iken.widget.RecyclerSectionItemHomeworkDecoration
import java.lang.reflect.Type
import java.net.UnknownHostException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StudentLearnHomeworkFragment : BaseFragment() {
    private lateinit var homeWorksModel: HomeWorksModel
    private lateinit var studentViewModel: StudentViewModel
    var globalClass: GlobalClass? = null
    /**
     * Kept so the previous header decoration can be taken off before a new one is added. It is
     * null until the first stored list arrives.
     */
    private var sectionItemDecoration: RecyclerSectionItemHomeworkDecoration? = null
    private lateinit var homeworkAdapter: HomeworkAdapter
    /**
     * Rebuilt from the current base URL on every call to getHomeworkList.
     */
    private var mAPIServiceSchool: Api? = null


    override fun getContentLayoutResId() = R.layout.fragment_student_learn_homework

    /**
     * The adapter, layout manager and click handler are set before getStudentData runs, because
     * the observers started from there write into homeworkAdapter and the RecyclerView.
     */
    override fun populateUI(rootView: View, savedInstanceState: Bundle?) {
        globalClass = context?.let { GlobalClass(it) }
        homeWorksModel = ViewModelProvider(this).get(HomeWorksModel::class.java)
        studentViewModel = ViewModelProvider(this).get(StudentViewModel::class.java)
        setEmptyViewImageText(R.drawable.ic_empty_learn, mBaseContext.getString(R.string.no_data_available))
        homeworkAdapter = HomeworkAdapter(context)
        val manager = LinearLayoutManager(context)
        requireView().findViewById<BaseRecyclerView>(R.id.recyclerViewHomeWork).layoutManager = manager
        requireView().findViewById<BaseRecyclerView>(R.id.recyclerViewHomeWork).adapter = homeworkAdapter
        // The clicked item is passed to HomeworkDetailActivity under the key dataItem.
        homeworkAdapter.onItemClick = {
            startActivity(
                Intent(
                    mBaseContext,
                    HomeworkDetailActivity::class.java
                ).putExtra("dataItem", it)
            )
        }
        getStudentData()
    }

    fun getOfflineHomeWorks() {
        try {
            // Reads the stored entry for the current student. The observer runs for each value the
            // LiveData delivers while the view lifecycle is active, and a null value, meaning
            // nothing is stored yet, is ignored.
            homeWorksModel.getHomeWorks(globalClass!!.studentId, "")
                .observe(viewLifecycleOwner,
                    { it ->
                        if (it != null) {
                            val homeworkListType: Type = object : TypeToken<List<Homework>>() {}.type
                            // A stored JSON null (an answer without homeworks) reads as no homeworks.
                            val offlineHomeworks: List<Homework> = Gson().fromJson<List<Homework>>(
                                it.data,
                                homeworkListType
                            ) ?: emptyList()
                            // Flatten the grouped homeworks, tagging each item with its group
                            val allHomeworks = arrayListOf<HomeworkX>()
                            // Example: group A with homeworks [h1, h2] and group B with [h3]
                            // become [h1, h2, h3] with group set to A, A, B. A group whose
                            // homeworks list is null adds nothing.
                            for (i in offlineHomeworks) {
                                i.homeworks?.forEach { homework ->
                                    homework.group = i.group
                                    allHomeworks.add(homework)
                                }
                            }
                            // The old decoration's callback holds the previous list, so it is
                            // removed first. RecyclerView draws every decoration it has been
                            // given, so skipping this would stack another set of headers on each
                            // update.
                            sectionItemDecoration?.let {
                                requireView().findViewById<BaseRecyclerView>(R.id.recyclerViewHomeWork)
                                    .removeItemDecoration(it)
                            }
                            // The new callback is built over the same allHomeworks list that
                            // addData receives below.
                            sectionItemDecoration = RecyclerSectionItemHomeworkDecoration(
                                resources.getDimensionPixelSize(R.dimen.recycler_section_header_height),
                                true,
                                getSectionCallback(allHomeworks)
                            )
                            sectionItemDecoration?.let {
                                requireView().findViewById<BaseRecyclerView>(R.id.recyclerViewHomeWork)
                                    .addItemDecoration(it)
                            }
                            homeworkAdapter.addData(allHomeworks)


                        }
                    })
        } catch (e: Exception) {
        }
    }

    /**
     * Answers the decoration's header questions by indexing allHomeworks with the adapter
     * position.
     */
    private fun getSectionCallback(allHomeworks: ArrayList<HomeworkX>): RecyclerSectionItemHomeworkDecoration.SectionCallback {
        return object : RecyclerSectionItemHomeworkDecoration.SectionCallback {
            override fun isSection(position: Int): Boolean {
                // A header starts at the first item and wherever the group changes. For groups A,
                // A, B, positions 0 and 2 are sections and position 1 is not. Equal groups that
                // are not adjacent get separate headers.
                return position == 0 || allHomeworks[position].group != allHomeworks[position - 1].group
            }

            override fun getSectionHeader(position: Int): CharSequence? {
                // Every position returns its own group, not just section starts.
                return allHomeworks[position].group
            }
        }
    }


    /**
     * Requests the class's homework with the stored access token sent as a Bearer header. The
     * progress bar shown here is hidden again in both callbacks.
     */
    private fun getHomeworkList() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        mAPIServiceSchool = ApiUtils.getAPIService(globalClass!!.baseUrl)
        val accessToken = globalClass!!.accessToken
        mAPIServiceSchool?.getHomework(
            "Bearer " + accessToken,
            "application/json",
            globalClass!!.classId
        )?.enqueue(object : Callback<HomeworkResponse> {
            override fun onResponse(
                call: Call<HomeworkResponse>,
                response: Response<HomeworkResponse>
            ) {
                // Uses view? because the callback can arrive after the fragment's view has been
                // destroyed.
                view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                try {
                    if (response.isSuccessful) {

                        // The response is stored as JSON under the student id rather than shown.
                        // The list changes only when the stored-homework observer reads this
                        // entry.
                        insertHomeWorks(
                            HomeworkEntity(
                                globalClass!!.studentId,
                                Gson().toJson(response.body()?.data?.homeworks)
                            )
                        )

                    } else {
                        // Error bodies are parsed as FailResponse, and when parsing yields one,
                        // its code and message are reported on mainView. An exception while
                        // reading or parsing is caught below and only printed.
                        val failSignIn: FailResponse? = Gson().fromJson(
                            response.errorBody()?.string(),
                            FailResponse::class.java
                        )
                        if (failSignIn != null) {
                            activity?.let {
                                makeException(
                                    it,
                                    failSignIn.code,
                                    failSignIn.message,
                                    requireView().findViewById(R.id.mainView)
                                )
                            }
                        }
                    }
                } catch (e: Exception) {

                    e.printStackTrace()
                }

            }

            // Only an unknown host is reported, as the no-internet message. Any other failure just
            // hides the progress bar.
            override fun onFailure(call: Call<HomeworkResponse>, t: Throwable) {
                view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                try {
                    if (t is UnknownHostException) {
                        activity?.let {
                            makeException(
                                it,
                                Constants.NO_INTERNET,
                                getString(R.string.no_internet_available),
                                requireView().findViewById(R.id.mainView)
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
     * Saves the entity under its own student_id, the same id getOfflineHomeWorks reads with.
     */
    fun insertHomeWorks(homeworkEntity: HomeworkEntity) {
        homeWorksModel.insertStats(homeworkEntity, homeworkEntity.student_id, "")
    }

    fun getStudentData() {
        // The student record is looked up by userId, while homework storage uses studentId and the
        // request uses classId.
        studentViewModel.getStudent(globalClass!!.userId)
            .observe(viewLifecycleOwner,
                { it ->
                    if (it != null) {
                        // Students of school 76 see the B2C card instead of the homework list
                        if (it.school_id == 76) {
                            requireView().findViewById<CardView>(R.id.cardViewBToCStudent).visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<CardView>(R.id.cardViewBToCStudent).visibility =
                                View.GONE
                            // The stored homeworks are observed first. The request in
                            // getHomeworkList only refreshes that store.
                            getOfflineHomeWorks()
                            getHomeworkList()
                        }
                    }
                })
    }

}

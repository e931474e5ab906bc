/*
 * Shows a bottom sheet where a student narrows the feed by kind, teacher and date range, then
 * fetches the matching feeds and stores them in the local database. onViewCreated reads school,
 * class, student and the last filter from GlobalClass and starts a teacher-list request. It also
 * wires two spinners and two date pickers that write into shared fields: feedBroadcast, userId,
 * teacherId and the selected date strings. Apply copies those fields into filterModel, dismisses,
 * sends a filter request through getFilter and passes the model to FilterApply. Reset only
 * dismisses and calls reset.
 */
package com.selsatec.iken.student.homeScreen.ui.feed

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.DownloadHelper
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.database.entity.FeedEntity
import com.selsatec.iken.extensions.database.entity.FilesEntity
import com.selsatec.iken.extensions.database.viewModel.FeedViewModel
import com.selsatec.iken.extensions.database.viewModel.FilesViewModel
import com.selsatec.iken.student.homeScreen.ui.feed.model.FilterModel
import com.selsatec.iken.student.homeScreen.ui.feed.model.StudentFeedResponse
import com.selsatec.iken.student.homeScreen.ui.feed.model.TeacherListResponse
import com.selsatec.iken.student.homeScreen.ui.feed.model.TeacherModel
import com.selsatec.iken.student.onboarding.model.FailResponse

import java.io.File
import java.net.UnknownHostException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The constructor's filterModelPref seeds filterModel, but onViewCreated replaces it with
 * GlobalClass.lastFilter, so the passed value is only used before the view exists. With a null
 * filterApply, Apply and Reset still dismiss and Apply still fetches, but no caller is told.
 */
class FilterBottomSheet(filterModelPref: FilterModel = FilterModel(), private var filterApply: FilterApply? = null) :
    BottomSheetDialogFragment() {

    /**
     * Built in onViewCreated from GlobalClass.baseUrl; while null, every request call below is
     * skipped through the safe calls.
     */
    private var mAPIService: Api? = null
    var globalClass: GlobalClass? = null
    /**
     * User id of the chosen teacher; 0 stands for the "All Teachers" row and makes getFilter use
     * the request without a teacher.
     */
    var userId = 0
    /**
     * Set from the teacher spinner or from the saved filter's userId match, and sent only by the
     * with-teacher request.
     */
    var teacherId = 0
    var studentId = 0
    var classId = 0
    private var schoolId = 0
    private var sSelected = false
    private var eSelected = false
    /**
     * Apply writes the chosen type, dates and userId into this object before handing it to
     * FilterApply.filter.
     */
    var filterModel: FilterModel = filterModelPref
    /**
     * Assigned a fresh list by getTeacherList before onViewCreated reads it, so the lateinit read
     * at adapter setup is always initialised.
     */
    lateinit var teacherList: ArrayList<TeacherModel>
    lateinit var spinnerTeachers: Spinner
    lateinit var linearTeacher: LinearLayout
    /**
     * Holds the server type string: "all_broadcast", "school_broadcast" or "teacher_broadcast".
     */
    var feedBroadcast = ""

    /**
     * Dates use "yyyy-MM-dd HH:mm:ss", so plain string comparison orders them in time; null means
     * no date is chosen.
     */
    private var selectedStartDate: String? = ""
    private var selectedEndDate: String? = ""

    /**
     * Initial day, month and year for the start picker. The month is zero-based, as Calendar and
     * DatePickerDialog expect. The start values also set the end picker's minDate.
     */
    private var sDateDay = 0
    private var sDateMonth = 0
    private var sDateYear = 0
    /**
     * Initial date for the end picker; only the end picker's own callback changes these after
     * onViewCreated.
     */
    private var eDateDay = 0
    private var eDateMonth = 0
    private var eDateYear = 0

    private lateinit var fileViewModel: FilesViewModel
    private lateinit var feedViewModel: FeedViewModel
    private lateinit var textViewStartDate: TextView
    private lateinit var textViewEndDate: TextView

    /**
     * Spinner adapter showing each teacher's name and a circular photo from the list it was built
     * with; a new list needs a new adapter, as getTeacherList does.
     */
    class CustomDropDownAdapter(val context: Context, private var teachers: List<TeacherModel>) :
        BaseAdapter() {
        private val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var view: View
            val vh: ItemHolder
            // Recycles rows: a new row is inflated and its ItemHolder kept in the tag, and a
            // reused row takes the holder back from the tag.
            if (convertView == null) {
                view = inflater.inflate(R.layout.teacher_list, parent, false)
                vh = ItemHolder(view)
                view?.tag = vh
            } else {
                view = convertView
                vh = view.tag as ItemHolder
            }

            vh.textViewTeacherName.text = teachers[position].name
            // Glide loads the photo URL asynchronously into the row's image view; the "All
            // Teachers" row passes an empty string.
            Glide.with(context).load(teachers[position].profilePicture)
                .apply(RequestOptions().centerCrop())
                .apply(RequestOptions().circleCrop())
                .into(vh.ivTeacherImage)

            return view
        }

        override fun getItem(position: Int): Any {
            return teachers[position]
        }

        override fun getCount(): Int {
            return teachers.size
        }

        /**
         * Row ids are just positions, so they change if the list is rebuilt in another order.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Caches the two child views of a teacher_list row so getView does not call findViewById
         * on every bind.
         */
        private class ItemHolder(row: View?) {
            val textViewTeacherName: TextView = row?.findViewById(R.id.textviewTeacherName) as TextView
            val ivTeacherImage: ImageView = row?.findViewById(R.id.ivTeacherImage) as ImageView
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the framework after a rotation or a restore, the sheet has lost its caller: it closes.
        if (savedInstanceState != null) dismiss()
        // The custom dialog style and no-title flag must be set in onCreate, before the dialog is
        // built.
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle)
        this.isCancelable = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.feed_filter_bottomsheet, container, false)
    }

    /**
     * The order matters: GlobalClass must exist before the API service, the ids and the last
     * filter can be read. The teacher request starts before the cached list is checked.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        globalClass = context?.let { GlobalClass(it) }
        mAPIService = ApiUtils.getAPIService(globalClass!!.baseUrl)
        // Whatever filter was saved last becomes the starting state; a null type here means no
        // filter has been applied and selects the default-date branch below.
        filterModel = globalClass!!.lastFilter
        // Default kind when no saved type exists; the saved-filter branch overwrites it.
        feedBroadcast = "all_broadcast"

        feedViewModel = ViewModelProvider(this).get(FeedViewModel::class.java)
        fileViewModel = ViewModelProvider(this).get(FilesViewModel::class.java)

        schoolId = globalClass!!.schoolId
        classId = globalClass!!.classId
        studentId = globalClass!!.studentId

        val spinnerFeeds: Spinner = view.findViewById(R.id.spinnerFeeds)
        spinnerTeachers = view.findViewById(R.id.spinnerTeachers)

        textViewEndDate = view.findViewById(R.id.textViewEndDate)
        textViewStartDate = view.findViewById(R.id.textViewStartDate)

        linearTeacher = view.findViewById(R.id.linearTeacher)

        val linearStartDate: LinearLayout = view.findViewById(R.id.linearStartDate)
        val linearEndDate: LinearLayout = view.findViewById(R.id.linearEndDate)

        val reset: MaterialButton = view.findViewById(R.id.reset)
        val apply: MaterialButton = view.findViewById(R.id.apply)

        // Runs first so teacherList is at least an empty list. The network result later replaces
        // the adapter and selection.
        context?.let { getTeacherList(it) }

        // A teacher list cached in GlobalClass from an earlier load lets the spinner fill at once
        // instead of waiting for the request.
        if (globalClass!!.teacherList != null) {
            teacherList = globalClass!!.teacherList!!
        }

        val customDropDownAdapter = context?.let {
            CustomDropDownAdapter(it, teacherList)
        }
        spinnerTeachers.adapter = customDropDownAdapter

        // Selects the row whose userId equals the saved one. With duplicates the last match wins.
        // No match leaves the spinner at row 0 and teacherId unchanged.
        for (i in 0 until teacherList.size) {
            if (teacherList[i].userId == filterModel.userId) {
                teacherId = teacherList[i].teacherId
                spinnerTeachers.setSelection(i)
            }
        }

        // Both pickers open on today unless a saved filter moves the start date below.
        val cal: Calendar = Calendar.getInstance()

        sDateDay = cal.get(Calendar.DAY_OF_MONTH)
        sDateMonth = cal.get(Calendar.MONTH)
        sDateYear = cal.get(Calendar.YEAR)

        eDateDay = cal.get(Calendar.DAY_OF_MONTH)
        eDateMonth = cal.get(Calendar.MONTH)
        eDateYear = cal.get(Calendar.YEAR)

        // Cleared before either branch sets them, so the dates always come from the branch taken,
        // never from an earlier state of the fragment.
        selectedEndDate = null
        selectedStartDate = null
        sSelected = false
        eSelected = false

        //Default date
        if (filterModel.type == null) {
            // The default range runs from midnight today to the current moment. Display text uses
            // day-month-year and the request strings use year-month-day.
            val toDay =
                globalClass!!.getDatetime(System.currentTimeMillis(), "dd-MM-yyyy").toString()
            val toDayWith = globalClass!!.getDatetime(System.currentTimeMillis(), "yyyy-MM-dd")
                .toString()
            val toDayBracket =
                globalClass!!.getDatetime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")
                    .toString()
            selectedStartDate = "$toDayWith 00:00:00"
            selectedEndDate = toDayBracket
            textViewStartDate.text = toDay
            textViewEndDate.text = toDay
        } else {
            selectedStartDate = filterModel.fromDate
            selectedEndDate = filterModel.toDate
            val myFormat = "yyyy-MM-dd"
            // Saved dates carry a time part; parse reads the leading "yyyy-MM-dd" and ignores the
            // rest, so "…-03-05 00:00:00" yields the day only.
            val sdf1 = SimpleDateFormat(myFormat)
            var date2: Date? = null
            var date1: Date? = null
            // If either saved date fails to parse, the exception is only printed and the labels
            // and start picker stay on today, while the request strings keep the saved values.
            try {
                date2 = sdf1.parse(filterModel.fromDate.toString())
                date1 = sdf1.parse(filterModel.toDate.toString())
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            val myFormat1 = "dd-MM-yyyy"
            val sdf11 = SimpleDateFormat(myFormat1)
            val sdf2 = SimpleDateFormat("dd")
            val sdf3 = SimpleDateFormat("M")
            val sdf4 = SimpleDateFormat("yyyy")
            if (date2 != null && date1 != null) {
                sDateDay = sdf2.format(date2).toInt()
                // Format "M" gives the month as 1–12, and the minus one makes it zero-based for
                // Calendar; March prints "3" and is stored as 2.
                sDateMonth = sdf3.format(date2).toInt() - 1
                sDateYear = sdf4.format(date2).toInt()
                val toDay = sdf11.format(date2)
                val toDay1 = sdf11.format(date1)
                textViewStartDate.text = toDay
                textViewEndDate.text = toDay1
            }
            feedBroadcast = filterModel.type!!
            // The positions assume the feed spinner lists All Feeds, Teacher Feeds and School
            // Broadcast in that order. An unknown type leaves the spinner at its first row.
            when (filterModel.type) {
                "school_broadcast" -> {
                    spinnerFeeds.setSelection(2)
                }
                "all_broadcast" -> {
                    spinnerFeeds.setSelection(0)
                }
                "teacher_broadcast" -> {
                    spinnerFeeds.setSelection(1)
                }
            }
            // Restores the saved teacher's user id so getFilter can choose the with-teacher
            // request again without the spinner being touched.
            userId = filterModel.userId
        }

        linearStartDate.setOnClickListener {
            // DatePickerDialog needs an activity; if the fragment is detached the dialog is null
            // and the click does nothing.
            val fromDatePickerDialog =
                activity?.let { it1 ->
                    DatePickerDialog(
                        it1,
                        { _, year, monthOfYear, dayOfMonth ->
                            sDateDay = dayOfMonth
                            sDateMonth = monthOfYear
                            sDateYear = year
                            // The picker's month is zero-based, so one is added for display. Day 5
                            // of month index 2 gives addMonth 3, padded to "03", and day "05".
                            val addMonth = sDateMonth + 1
                            var toDay = "" + dayOfMonth
                            var toMonth = "" + addMonth
                            var selectedId = ""

                            if (addMonth <= 9) {
                                selectedId += "0"
                                toMonth = selectedId + addMonth
                            }
                            var selectedIds = ""
                            if (dayOfMonth <= 9) {
                                selectedIds += "0"
                                toDay = selectedIds + dayOfMonth
                            }

                            // The start is pinned to midnight so the whole chosen day is included.
                            selectedStartDate =
                                year.toString() + "-" + toMonth + "-" + toDay + " 00:00:00"
                            textViewStartDate.text = "$toDay-$toMonth-$year"
                            // Zero-padded year-first strings compare in time order. An end of
                            // "…-03-04 23:59:59" is less than a new start of "…-03-05 00:00:00",
                            // so the end is cleared and Apply will ask for it.
                            if (selectedEndDate != null && selectedEndDate!! < selectedStartDate!!) {
                                selectedEndDate = null
                                textViewEndDate.text = ""
                            }

                            sSelected = true
                            eSelected = false
                        },
                        sDateYear,
                        sDateMonth,
                        sDateDay
                    )
                }
            // One second before now keeps today pickable but blocks any future day.
            fromDatePickerDialog?.datePicker?.maxDate = System.currentTimeMillis() - 1000
            fromDatePickerDialog?.show()
        }

        linearEndDate.setOnClickListener {
            val toDatePickerDialog =
                activity?.let { it1 ->
                    DatePickerDialog(
                        it1,
                        { _, year, monthOfYear, dayOfMonth ->
                            eDateDay = dayOfMonth
                            eDateMonth = monthOfYear
                            eDateYear = year
                            // Same padding as the start picker: month index 0 becomes "01", and
                            // day 12 stays "12".
                            val addMonth = eDateMonth + 1
                            var toDay = "" + dayOfMonth
                            var toMonth = "" + addMonth
                            var selectedId = ""

                            if (addMonth <= 9) {
                                selectedId += "0"
                                toMonth = selectedId + addMonth
                            }
                            var selectedIds = ""
                            if (dayOfMonth <= 9) {
                                selectedIds += "0"
                                toDay = selectedIds + dayOfMonth
                            }

                            // An end on today takes the current time of day, and an earlier end
                            // day takes the end of that day.
                            val sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
                            val now = Calendar.getInstance()
                            val isToday = year == now.get(Calendar.YEAR) &&
                                monthOfYear == now.get(Calendar.MONTH) &&
                                dayOfMonth == now.get(Calendar.DAY_OF_MONTH)
                            val currentDateAndTime: String =
                                if (isToday) sdf.format(Date()) else "23:59:59"

                            // Unlike the start picker, choosing an end never clears the start; the
                            // minDate set below keeps the end from falling before it.
                            selectedEndDate =
                                "$year-$toMonth-$toDay $currentDateAndTime"
                            textViewEndDate.text = "$toDay-$toMonth-$year"

                            eSelected = true
                        },
                        eDateYear,
                        eDateMonth,
                        eDateDay
                    )
                }

            // minDate is taken from the start fields, so after a start is picked the end picker
            // cannot go earlier. On first open these hold today or the saved start.
            val cal = Calendar.getInstance()
            cal.set(Calendar.YEAR, sDateYear)
            cal.set(Calendar.MONTH, sDateMonth)
            cal.set(Calendar.DAY_OF_MONTH, sDateDay)
            toDatePickerDialog?.datePicker?.minDate = cal.timeInMillis
            toDatePickerDialog?.datePicker?.maxDate = System.currentTimeMillis() - 1000
            toDatePickerDialog?.show()
        }

        // Matching is on the row's visible text, so renaming a spinner entry silently stops the
        // mapping. Only "Teacher Feeds" shows the teacher row, and getFilter uses that visibility
        // to choose the request.
        spinnerFeeds.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                when (parent.getItemAtPosition(position).toString()) {
                    "All Feeds" -> {
                        feedBroadcast = "all_broadcast"
                        linearTeacher.visibility = View.GONE
                    }
                    "School Broadcast" -> {
                        feedBroadcast = "school_broadcast"
                        linearTeacher.visibility = View.GONE
                    }
                    "Teacher Feeds" -> {
                        feedBroadcast = "teacher_broadcast"
                        linearTeacher.visibility = View.VISIBLE
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        // Any row, including "All Teachers" at index 0 with ids 0, overwrites both ids;
        // programmatic setSelection calls also land here once the spinner lays out.
        spinnerTeachers.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                userId = teacherList[position].userId
                teacherId = teacherList[position].teacherId
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        // Validation only checks presence. Ordering is kept by the pickers: minDate on the end
        // picker and clearing the end when a later start is chosen.
        apply.setOnClickListener {
            // Both dates are always set by the default branch. They can be null when a saved
            // filter had a null fromDate or toDate, or when a later start cleared the end.
            if (selectedStartDate == null) {
                Toast.makeText(context, "Select Start Date", Toast.LENGTH_SHORT).show()
            } else if (selectedEndDate == null) {
                Toast.makeText(context, "Select End Date", Toast.LENGTH_SHORT).show()
            } else {
                // The model is filled before dismiss and before the listener call, so FilterApply
                // receives the final values. getFilter reads the fields directly, not the model.
                filterModel.type = feedBroadcast
                filterModel.fromDate = selectedStartDate.toString()
                filterModel.toDate = selectedEndDate.toString()
                filterModel.userId = userId
                dismiss()
                getFilter()
                filterApply?.filter(filterModel)
            }
        }

        // Reset changes no field here; restoring the default is left to the FilterApply
        // implementation.
        reset.setOnClickListener {
            dismiss()
            filterApply?.reset()
        }

    }


    /**
     * Replaces teacherList with a fresh list synchronously, before the request, so callers can
     * read it at once. The async result fills whatever list teacherList then refers to, which can
     * be the one cached in GlobalClass.
     */
    private fun getTeacherList(context: Context) {
        teacherList = ArrayList()
        teacherList.clear()
        val call: Call<TeacherListResponse>? = mAPIService?.getTeachersList(classId, schoolId)
        call?.enqueue(object : Callback<TeacherListResponse> {
            @SuppressLint("NotifyDataSetChanged")
            override fun onResponse(
                call: Call<TeacherListResponse>,
                response: Response<TeacherListResponse>
            ) {
                try {
                    if (response.isSuccessful) {
                        // The list is rebuilt with a synthetic "All Teachers" row first (userId
                        // and teacherId 0), then every teacher from the response in server order.
                        teacherList.clear()
                        val teacherModelList = TeacherModel()
                        teacherModelList.name = "All Teachers"
                        teacherModelList.profilePicture = ""
                        teacherModelList.userId = 0
                        teacherModelList.teacherId = 0
                        teacherList.add(teacherModelList)
                        // A null body throws here and is caught below, leaving the spinner as it
                        // was.
                        for (i in 0 until response.body()!!.data.teachers.size) {
                            val teacherModel = TeacherModel()
                            val userDetails = response.body()!!.data.teachers[i]
                            teacherModel.name = (userDetails.name)
                            teacherModel.profilePicture = (userDetails.profilePicture)
                            teacherModel.userId = (userDetails.userId)
                            teacherModel.teacherId = (userDetails.teacherId)
                            teacherList.add(teacherModel)
                        }
                        // Caching the list lets the next sheet fill its spinner before its own
                        // request returns.
                        globalClass!!.teacherList = teacherList
                        val customDropDownAdapter = CustomDropDownAdapter(context, teacherList)
                        spinnerTeachers.adapter = customDropDownAdapter
                        // Reapplies the saved teacher selection, since setting a new adapter
                        // resets the spinner to row 0.
                        for (i in 0 until teacherList.size) {
                            if (teacherList[i].userId == filterModel.userId) {
                                teacherId = teacherList[i].teacherId
                                spinnerTeachers.setSelection(i)
                            }
                        }

                    } else {
                        // A failed response with an error body is parsed as FailResponse and shown
                        // as a message inside the mainView frame; if the view is gone, view!!
                        // throws and the catch prints it.
                        if (response.errorBody() != null) {
                            val gson = Gson()
                            val failResponse =
                                gson.fromJson(
                                    response.errorBody()!!.string(),
                                    FailResponse::class.java
                                )
                            if (failResponse != null) {
                                activity?.let {
                                    it.makeException(
                                        failResponse.code,
                                        failResponse.message,
                                        view!!.findViewById<FrameLayout>(
                                            R.id.mainView
                                        )
                                    )

                                }

                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Only a DNS failure shows the no-internet message; timeouts and other errors are
            // dropped silently.
            override fun onFailure(call: Call<TeacherListResponse>, t: Throwable) {
                try {
                    if (t is UnknownHostException) {
                        activity?.let {
                            it.makeException(
                                Constants.NO_INTERNET,
                                getString(
                                    R.string.no_internet_available
                                ),
                                view!!.findViewById<FrameLayout>(
                                    R.id.mainView
                                )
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
     * Runs after dismiss, so every callback writes to the database only, never to the sheet's
     * views. Network failures are ignored and an unsuccessful response stores nothing.
     */
    private fun getFilter() {

        // The request with a teacher is sent only when "Teacher Feeds" is chosen and the userId is
        // not 0. It passes teacherId, which follows the teacher selected in the spinner.
        if (linearTeacher.visibility == View.VISIBLE) {
            if (userId != 0) {
                val callTeacherList: Call<StudentFeedResponse>? = mAPIService?.getFilterListWithTeacher(
                    studentId,
                    feedBroadcast,
                    selectedStartDate.toString(),
                    selectedEndDate.toString(),
                    teacherId,
                )
                callTeacherList?.enqueue(object : Callback<StudentFeedResponse> {
                    @SuppressLint("NotifyDataSetChanged")
                    override fun onResponse(
                        call: Call<StudentFeedResponse>,
                        response: Response<StudentFeedResponse>
                    ) {
                        try {
                            if (response.isSuccessful) {
                                offlineDataStore(response)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFailure(call: Call<StudentFeedResponse>, t: Throwable) {
                    }
                })
            } else {
                // Teacher Feeds with the "All Teachers" row (userId 0) falls back to the same
                // request as the other kinds, without a teacher id.
                val callFilterList: Call<StudentFeedResponse>? = mAPIService?.getFilterList(
                    studentId,
                    feedBroadcast,
                    selectedStartDate.toString(),
                    selectedEndDate.toString()
                )

                callFilterList?.enqueue(object : Callback<StudentFeedResponse> {
                    @SuppressLint("NotifyDataSetChanged")
                    override fun onResponse(
                        call: Call<StudentFeedResponse>,
                        response: Response<StudentFeedResponse>
                    ) {
                        try {
                            if (response.isSuccessful) {
                                offlineDataStore(response)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFailure(call: Call<StudentFeedResponse>, t: Throwable) {
                    }
                })
            }
        } else {
            // All Feeds and School Broadcast always use this request, whatever teacher is still
            // selected in the hidden spinner.
            val callFilterList: Call<StudentFeedResponse>? = mAPIService?.getFilterList(
                studentId,
                feedBroadcast,
                selectedStartDate.toString(),
                selectedEndDate.toString()
            )

            callFilterList?.enqueue(object : Callback<StudentFeedResponse> {
                @SuppressLint("NotifyDataSetChanged")
                override fun onResponse(
                    call: Call<StudentFeedResponse>,
                    response: Response<StudentFeedResponse>
                ) {
                    try {
                        if (response.isSuccessful) {
                            offlineDataStore(response)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<StudentFeedResponse>, t: Throwable) {
                }
            })
        }
    }

    /**
     * Inserts one feed row keyed to the given student through FeedViewModel.
     */
    private fun offlineFeeds(feedEntity: FeedEntity, studentId: Int) {
        feedViewModel.insert(feedEntity, studentId)
    }

    /**
     * Inserts one file row linked to the given feed id through FilesViewModel.
     */
    private fun offlineFiles(fileEntity: FilesEntity, feedId: String) {
        fileViewModel.insert(fileEntity, feedId)
    }

    /**
     * Called inside the callers' try blocks, so a null body or any thrown exception only stops
     * storage and is printed. A range of 0..size-1 is empty when there are no feeds.
     */
    fun offlineDataStore(response: Response<StudentFeedResponse>) {
        for (i in 0..response.body()!!.data.feeds.size - 1) {
            val getFeed = response.body()!!.data.feeds[i]

            //////////////////////  Feed Offline store ////////////////////////////
            val fId = getFeed.feedId
            val title = getFeed.title
            val subTitle = getFeed.subTitle
            val isTeacherFeed = getFeed.is_teacher_feed
            val isSchoolFeed = getFeed.is_school_feed
            val senderId = getFeed.sender_id
            val description = getFeed.description
            val timestamp = getFeed.timestamp

            // Each feed is stored with the current studentId and classId taken from GlobalClass in
            // onViewCreated.
            val feedEntity = FeedEntity(
                fId, title, subTitle, isTeacherFeed, isSchoolFeed, senderId, description,
                timestamp, studentId, classId
            )

            offlineFeeds(feedEntity, studentId)
            //////////////////////  Feed Offline store ////////////////////////////

            //////////////////////  Files Offline store ////////////////////////////
            /// Images store offline
            if (getFeed.files.images.images.isNotEmpty()) {
                val images = getFeed.files.images.images
                for (e in 0..images.size - 1) {
                    val image = images[e]
                    // Image rows keep their mime type where other kinds keep a file name, and
                    // always have an empty local name because no local copy is checked.
                    val files = FilesEntity(
                        fId,
                        "images",
                        image.mimeType,
                        "",
                        image.url,
                        "",
                        image.fileSize,
                        image.fileUuid,
                        0,
                        image.feedFileId
                    )
                    offlineFiles(files, fId)
                }
            }

            // Other files store offline
            if (getFeed.files.others.isNotEmpty()) {
                val others = getFeed.files.others
                for (j in 0..others.size - 1) {
                    val other = others[j]
                    val fileName: String = other.fileUuid
                    val url: String = other.fileUrl
                    // The local name is fileUuid plus the last path segment's extension, if any.
                    // A uuid "abc" with a URL ending "report.pdf" gives "abc.pdf".
                    val lastPString: String = DownloadHelper.fileExtension(url)
                    // The same uuid-plus-extension name is used to look for a copy already
                    // downloaded to the Documents folder.
                    val otherFile = "$fileName$lastPString"
                    val dir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS
                    ).absolutePath
                    val sFile = "$dir/Iken/OtherFiles/$otherFile"
                    val file = File(sFile)
                    // The local name is recorded only when the file is already on disk. An empty
                    // string marks it as not downloaded, so storing it never starts a download.
                    val addOtherFile: String = if (file.exists()) {
                        otherFile
                    } else {
                        ""
                    }
                    val files = FilesEntity(
                        fId,
                        "others",
                        other.fileName,
                        other.fileIcon,
                        other.fileUrl,
                        addOtherFile,
                        other.fileSize,
                        other.fileUuid,
                        0,
                        other.feedFileId
                    )
                    offlineFiles(files, fId)
                }
            }

            // Videos store offline
            if (getFeed.files.videos.isNotEmpty()) {
                val videos = getFeed.files.videos
                for (j in 0..videos.size - 1) {
                    val other = videos[j]
                    val fileName: String = other.fileUuid
                    // Same name StudentFeedVideoAdapter saves the download under.
                    val lastPString: String = DownloadHelper.fileExtension(other.fileUrl)
                    // Built the same way as other files, so a download named from the uuid and the
                    // URL's extension is found here.
                    val video = "$fileName$lastPString"
                    val dir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS
                    ).absolutePath
                    val sFile = "$dir/Iken/Videos/$video"
                    val file = File(sFile)
                    // As with other files, only an existing file under Iken/Videos gets its name
                    // stored; otherwise the local name is empty.
                    val addVideo: String = if (file.exists()) {
                        video
                    } else {
                        ""
                    }
                    val files = FilesEntity(
                        fId,
                        "videos",
                        other.fileName,
                        other.fileIcon,
                        other.fileUrl,
                        addVideo,
                        other.fileSize,
                        other.fileUuid,
                        0,
                        other.feedFileId
                    )
                    offlineFiles(files, fId)
                }
            }
            //////////////////////  Files Offline store ////////////////////////////
        }
    }

    /**
     * Implemented by the caller: filter receives the updated model after the filtered request has
     * been sent, and reset is called on Reset after the sheet is dismissed.
     */
    interface FilterApply {
        fun filter(filterModel: FilterModel)
        fun reset()
    }
}

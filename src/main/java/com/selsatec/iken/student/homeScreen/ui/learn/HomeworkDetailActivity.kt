/*
 * Shows one homework fetched from the server and lets the student write a text answer, attach
 * images or PDFs and post it. onCreate reads the HomeworkX extra, wires the five adapters and
 * their click handlers, then calls getHomeworkDetails, which fills the views, decides whether
 * editing is allowed and stores submissionId. Post takes one of two paths chosen by submissionId:
 * with no submission yet it runs submitHomeworkText and then addHomeworkFile, and with an existing
 * one it runs deleteUpdateHomework and then addHomeworkFile. The shared progress panel stays
 * visible across these chained calls and is hidden either on failure or at the last step, which
 * shows the server message held in the message field and then closes the screen.
 */
package com.selsatec.iken.student.homeScreen.ui.learn

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.DownloadHelper
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.makeToast
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.student.homeScreen.ui.learn.adapter.AddAttachmentFilesAdapter
import com.selsatec.iken.student.homeScreen.ui.learn.adapter.AddAttachmentImageAdapter
import com.selsatec.iken.student.homeScreen.ui.learn.adapter.HomeworkFilesAdapter
import com.selsatec.iken.student.homeScreen.ui.learn.adapter.HomeworkImageAdapter
import com.selsatec.iken.student.homeScreen.ui.learn.adapter.ReferenceFilesAdapter
import com.selsatec.iken.student.homeScreen.ui.learn.models.DeleteHomeworkParam
import com.selsatec.iken.student.homeScreen.ui.learn.models.ResourceModel
import com.selsatec.iken.student.homeScreen.ui.learn.models.homework.HomeworkDetailResponse
import com.selsatec.iken.student.homeScreen.ui.learn.models.homework.HomeworkTextParam
import com.selsatec.iken.student.homeScreen.ui.learn.models.homework.HomeworkTextSubmitResponse
import com.selsatec.iken.student.homeScreen.ui.learn.models.homework.HomeworkX
import com.selsatec.iken.student.homeScreen.ui.learn.models.homework.Reference
import com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentMindmapActivity
import com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentPdfViewActivity
import com.selsatec.iken.student.homeScreen.ui.profile.model.DefaultMessageResponse
import com.selsatec.iken.student.homeScreen.viewFilesVideo.VideoViewActivity
import com.selsatec.iken.student.onboarding.model.FailResponse
import com.selsatec.iken.widget.FileUtil

import java.io.File
import java.net.UnknownHostException
import java.util.Date
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeworkDetailActivity : BaseActivity(), TextWatcher {
    /**
     * Rebuilt from globalClass.baseUrl before each request and null until the first one, so every
     * call goes through a safe call and silently does nothing if no service is returned.
     */
    private var mAPIService: Api? = null
    /**
     * Holds the base URL and access token used by every request. It is assigned in onCreate before
     * any request is made, so reading it earlier throws.
     */
    lateinit var globalClass: GlobalClass
    /**
     * Request code shared by pickFileImageFromGallery and onActivityResult. A result with any
     * other code is ignored.
     */
    var REQUEST_FILES = 2008
    private lateinit var addAttachmentImageAdapter: AddAttachmentImageAdapter
    private lateinit var addAttachmentFilesAdapter: AddAttachmentFilesAdapter
    private lateinit var referenceFilesAdapter: ReferenceFilesAdapter
    private lateinit var homeworkFilesAdapter: HomeworkFilesAdapter
    private lateinit var homeworkImageAdapter: HomeworkImageAdapter
    /**
     * Null means the student has no submission yet, which makes Post create one. It is set from
     * the details response and again from the create response, and any non-null value sends Post
     * down the update path.
     */
    private var submissionId: Int? = null
    /**
     * Server message from the create or update call. It is shown in the toast only after the final
     * step, which may be the upload in addHomeworkFile, so it must be stored before that upload
     * starts.
     */
    var message = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //for status bar color change
        val window: Window = window
        // Clearing translucency, drawing the bar background, laying out fullscreen and then
        // setting color 0 together give a transparent status bar over the content. The two SDK
        // checks keep the API 21 calls off older devices.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        var decorView: View = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = 0
        }
        // Must come before every findViewById below, otherwise they return null and the non-null
        // casts throw.
        setContentView(R.layout.activity_homework_detail)

        globalClass = GlobalClass(this)

        // The extra is nullable. If it is missing, no details are fetched and Post only records an
        // event while submissionId stays null. An extra of another type makes this cast throw.
        var data =  intent?.getSerializableExtra("dataItem") as HomeworkX?


        findViewById<AppCompatImageView>(R.id.imageViewAdd).setOnClickListener {
            pickFileImageFromGallery()
        }

        findViewById<FloatingActionButton>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }

        // The adapters are created before their click handlers are assigned and before they are
        // attached to the lists below, and the later callbacks rely on these exact instances.
        addAttachmentImageAdapter = AddAttachmentImageAdapter(this)
        addAttachmentFilesAdapter = AddAttachmentFilesAdapter(this)
        referenceFilesAdapter = ReferenceFilesAdapter(this)
        homeworkFilesAdapter = HomeworkFilesAdapter(this)
        homeworkImageAdapter = HomeworkImageAdapter(this)



        // The activity is its own TextWatcher, and afterTextChanged enables Post only while the
        // answer text is non-empty.
        findViewById<AppCompatEditText>(R.id.edtSubMission).addTextChangedListener(this)


        // Homework images open in the image viewer with empty names and zeroed ids in the
        // ResourceModel, because a homework file carries no resource ids here.
        homeworkImageAdapter.onImageClick = {
            var resourceModel = ResourceModel()
            resourceModel.resourceId = 0
            resourceModel.chapterId = 0
            resourceModel.subjectId = 0
            startActivity(Intent(this, StudentMindmapActivity::class.java).putExtra("url", it).putExtra("resourceName", "").putExtra("resourceModel", resourceModel))
        }


        // The branch is chosen by the MIME type DownloadHelper reports, checked in order: image,
        // then video, then pdf. For example, a type of "application/pdf" fails the first two
        // checks and opens the PDF viewer. Any other type does nothing, and each check calls
        // getMimeType again.
        homeworkFilesAdapter.onItemClick = {
            if(DownloadHelper.getMimeType(it, applicationContext).contains("image", true)) {
                var resourceModel = ResourceModel()
                resourceModel.resourceId = 0
                resourceModel.chapterId = 0
                resourceModel.subjectId = 0
                startActivity(Intent(this, StudentMindmapActivity::class.java).putExtra("url", it).putExtra("resourceName", "").putExtra("resourceModel", resourceModel))
            }
            else if(DownloadHelper.getMimeType(it, applicationContext).contains("video", true)){
                startActivity(Intent(this, VideoViewActivity::class.java).putExtra("uri", it).putExtra("fileName", ""))
            }
            else if (DownloadHelper.getMimeType(it, applicationContext).contains("pdf", true)) {
                var resourceModel = ResourceModel()
                resourceModel.resourceId = 0
                resourceModel.chapterId = 0
                resourceModel.subjectId = 0
                startActivity(Intent(this, StudentPdfViewActivity::class.java).putExtra("pdfUrl", it).putExtra("resourceName", "").putExtra("resourceModel", resourceModel))
            }
        }


        // The type is lowercased with Locale.ENGLISH, so "Video" and "VIDEO" both match "video"
        // whatever the device language is. Types other than the six listed open nothing. Unlike
        // homework files, references pass their real resource, chapter and subject ids.
        referenceFilesAdapter.onItemClick = {
            when (it.resourceType.lowercase(Locale.ENGLISH)) {

                "video" -> {
                    startActivity(Intent(this, VideoViewActivity::class.java).putExtra("uri", it.resourceUrl).putExtra("fileName", it.resourceName))
                }

                "image", "mindmap" -> {
                    val resourceModel = ResourceModel()
                    resourceModel.resourceId =it.resourceId
                    resourceModel.chapterId =it.chapterId
                    resourceModel.subjectId =it.subjectId
                    startActivity(Intent(this, StudentMindmapActivity::class.java).putExtra("url", it.resourceUrl).putExtra("resourceName", it.resourceName).putExtra("resourceModel", resourceModel))
                }

                "document", "interactives" -> {
                    val resourceModel = ResourceModel()
                    resourceModel.resourceId =it.resourceId
                    resourceModel.chapterId =it.chapterId
                    resourceModel.subjectId =it.subjectId
                    startActivity(Intent(this, StudentPdfViewActivity::class.java).putExtra("pdfUrl", it.resourceUrl).putExtra("resourceName", it.resourceName).putExtra("resourceModel", resourceModel))
                }

            }
        }


        // The two image strips scroll horizontally, while the three file and reference lists use
        // the default vertical layout.
        var mLayoutManager = LinearLayoutManager(this@HomeworkDetailActivity, RecyclerView.HORIZONTAL,false)
        findViewById<RecyclerView>(R.id.recyclerViewImage).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.recyclerViewImage).adapter = addAttachmentImageAdapter

        var mLayoutManager1 = LinearLayoutManager(this@HomeworkDetailActivity)
        findViewById<RecyclerView>(R.id.recyclerViewFiles).layoutManager = mLayoutManager1
        findViewById<RecyclerView>(R.id.recyclerViewFiles).adapter = addAttachmentFilesAdapter

        var mLayoutManager2 = LinearLayoutManager(this@HomeworkDetailActivity)
        findViewById<RecyclerView>(R.id.rvRefRes).layoutManager = mLayoutManager2
        findViewById<RecyclerView>(R.id.rvRefRes).adapter = referenceFilesAdapter

        var mLayoutManager3 = LinearLayoutManager(this@HomeworkDetailActivity)
        findViewById<RecyclerView>(R.id.rvAttachFile).layoutManager = mLayoutManager3
        findViewById<RecyclerView>(R.id.rvAttachFile).adapter = homeworkFilesAdapter

        var mLayoutManager4 = LinearLayoutManager(this@HomeworkDetailActivity, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvAttachImage).layoutManager = mLayoutManager4
        findViewById<RecyclerView>(R.id.rvAttachImage).adapter = homeworkImageAdapter

        // Details are loaded only when the extra is present, and they also set submissionId and
        // the edit state that Post depends on.
        if (data != null) {
            getHomeworkDetails(data.homeworkId)
        }


        // setEvent logs the analytics event first, on both paths. A non-null submissionId updates
        // the existing submission, sending the ids removed from both attachment adapters joined by
        // commas. For example, image deletions ["12"] and file deletions ["30","31"] become
        // "12,30,31".
        findViewById<AppCompatButton>(R.id.btnPost).setOnClickListener {
            setEvent(data)
            submissionId?.let {
                deleteUpdateHomework(
                    deleteFile = TextUtils.join(
                        ",",
                        ArrayList<Int>().apply {
                            addAttachmentImageAdapter.getDeleteImages().forEach {
                                add(it.toInt())
                            }
                            addAttachmentFilesAdapter.getDeleteImages().forEach {
                                add(it.toInt())
                            }
                        }
                    ))
            } ?: kotlin.run {
                data?.let { it1 ->
                    submitHomeworkText(
                        it1.homeworkId
                    )
                }
            }
        }
    }

    /**
     * Does nothing without homework data. attachment is "Yes" when either attachment adapter holds
     * at least one item. The homework timestamp is multiplied by 1000, which treats it as seconds,
     * so 1000 becomes 1,000,000 ms for Date.
     */
    private fun setEvent(data: HomeworkX?) {
        data?.let {
            val param = HashMap<String, Any>()
            param["subject"] = data.subjectName
            param["ref_resource_type"] = referenceFilesAdapter.getAvailableType()
            param["attachment"] =  if (addAttachmentFilesAdapter.itemCount != 0) "Yes" else if (addAttachmentImageAdapter.itemCount != 0) "Yes" else "No"
            param["created_date"] =  Date(it.timestamp * 1000)
            param["submit_date"] =  Date(System.currentTimeMillis())

            pushEvent("homework_submit", param)
        }
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    /**
     * Reads the EditText itself rather than p0. The same listener also fires on the programmatic
     * setText in getHomeworkDetails, which is why the status checks there run after that call.
     */
    override fun afterTextChanged(p0: Editable?) {
        findViewById<AppCompatEditText>(R.id.edtSubMission).text.let {
            if (it != null) {
                findViewById<AppCompatButton>(R.id.btnPost).isEnabled = it.isNotEmpty()
            } else {
                findViewById<AppCompatButton>(R.id.btnPost).isEnabled = false
            }
        }

    }

    private fun pickFileImageFromGallery() {
        val mimeTypes = arrayOf("application/pdf", "image/*")
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        startActivityForResult(intent, REQUEST_FILES)
    }

    /**
     * Cancelled picks (any result other than RESULT_OK) and other request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == AppCompatActivity.RESULT_OK) {
            if (requestCode == REQUEST_FILES) {
                // FileUtil turns the returned content Uri into a file path, and the path is what
                // the adapters store and addHomeworkFile later uploads.
                val filePath =  FileUtil.getInstance(this@HomeworkDetailActivity).getPath(data?.data)
                // The limit counts whatever both adapters hold. With 6 images and 4 files the sum
                // is 10, which is below 11, so the pick is added as the eleventh item. At 11 the
                // toast is shown instead.
                if (((addAttachmentFilesAdapter.itemCount) + (addAttachmentImageAdapter.itemCount)) < 11) {
                    // Anything whose MIME type does not contain "image", PDFs included, goes to
                    // the file adapter.
                    if (DownloadHelper.getMimeType(filePath, applicationContext).contains("image", true)) {
                        addAttachmentImageAdapter.addData(filePath)
                    } else {
                        addAttachmentFilesAdapter.addData(filePath)
                    }
                } else {
                    makeToast(getString(R.string.error_attachment))
                }
            }
        }
    }

    /**
     * Shows the progress panel, and both callbacks hide it first. A failure shows a message only
     * for UnknownHostException, and any other failure just hides the panel.
     */
    private fun getHomeworkDetails(homeworkID:Int){
        findViewById<ConstraintLayout>(R.id.panelProgressFeed).visibility = View.VISIBLE
        mAPIService = ApiUtils.getAPIService(globalClass.baseUrl)
        mAPIService?.getHomeworkDetails("Bearer ${globalClass.accessToken}", "application/json", homeworkID)?.enqueue(object : Callback<HomeworkDetailResponse> {
            override fun onFailure(call: Call<HomeworkDetailResponse>, t: Throwable) {
                findViewById<ConstraintLayout>(R.id.panelProgressFeed).visibility = View.GONE
                try {
                    if (t is UnknownHostException) {
                        makeException(this@HomeworkDetailActivity, Constants.NO_INTERNET, getString(R.string.no_internet_available), findViewById<RelativeLayout>(R.id.mainView))
                    }
                }
                catch (ex:Exception){
                    ex.printStackTrace()
                }
            }

            override fun onResponse(call: Call<HomeworkDetailResponse>, response: Response<HomeworkDetailResponse>) {
                findViewById<ConstraintLayout>(R.id.panelProgressFeed).visibility = View.GONE
                try {
                    if (response.isSuccessful) {
                        var homeworkDetailResponse = response.body()
                        var data = homeworkDetailResponse?.data
                        data?.let {

                            findViewById<AppCompatTextView>(R.id.tvName).text = it.homework.title
                            findViewById<AppCompatTextView>(R.id.tvDescription).text = it.homework.description
                            findViewById<AppCompatTextView>(R.id.tvDueDate).text = it.homework.dueAt
                            if (!it.homework.submissionText.isNullOrEmpty()) {
                                // Setting this text triggers afterTextChanged, which enables Post.
                                // The status checks below run afterwards and can disable it again,
                                // so this line must stay before them.
                                findViewById<AppCompatEditText>(R.id.edtSubMission).setText(it.homework.submissionText)
                            }
                            // Storing the server's submission id here is what makes a later Post
                            // update rather than create.
                            submissionId = it.homework.homeworkSubmissionId
                            // canEdit is true in only two cases: a submission is required and none
                            // exists, or the existing one has status "redo". "accepted" and any
                            // other status lock the text, Post and the add button. When no
                            // submission is required, the whole submission area is hidden.
                            val canEdit = if (it.homework.submissionRequired) {
                                findViewById<View>(R.id.viewSub).visibility = View.VISIBLE
                                findViewById<CardView>(R.id.cardSubmission).visibility = View.VISIBLE
                                // Shown unconditionally for required homework, but the canEdit
                                // check further down may hide it again when editing is locked and
                                // there are no attachments.
                                findViewById<CardView>(R.id.cardViewAttachments).visibility = View.VISIBLE
                                findViewById<AppCompatButton>(R.id.btnPost).visibility = View.VISIBLE
                                if (it.homework.homeworkSubmissionId != null) {
                                    when (it.homework.status) {
                                        "redo" -> {
                                            findViewById<AppCompatButton>(R.id.btnPost).isEnabled = true
                                            findViewById<AppCompatEditText>(R.id.edtSubMission).isEnabled = true
                                            findViewById<AppCompatImageView>(R.id.imageViewAdd).visibility = View.VISIBLE
                                            true
                                        }

                                        "accepted" -> {
                                            findViewById<AppCompatButton>(R.id.btnPost).isEnabled = false
                                            findViewById<AppCompatEditText>(R.id.edtSubMission).isEnabled = false
                                            findViewById<AppCompatImageView>(R.id.imageViewAdd).visibility = View.GONE
                                            false
                                        }

                                        else -> {
                                            findViewById<AppCompatButton>(R.id.btnPost).isEnabled = false
                                            findViewById<AppCompatEditText>(R.id.edtSubMission).isEnabled = false
                                            findViewById<AppCompatImageView>(R.id.imageViewAdd).visibility = View.GONE
                                            false
                                        }
                                    }
                                } else {
                                    findViewById<AppCompatButton>(R.id.btnPost).isEnabled = true
                                    findViewById<AppCompatEditText>(R.id.edtSubMission).isEnabled = true
                                    findViewById<AppCompatImageView>(R.id.imageViewAdd).visibility = View.VISIBLE
                                    true
                                }
                            } else {
                                findViewById<View>(R.id.viewSub).visibility = View.GONE
                                findViewById<CardView>(R.id.cardSubmission).visibility = View.GONE
                                findViewById<AppCompatButton>(R.id.btnPost).visibility = View.GONE
                                findViewById<CardView>(R.id.cardViewAttachments).visibility = View.GONE
                                findViewById<AppCompatImageView>(R.id.imageViewAdd).visibility = View.GONE
                                false
                            }

                            // References are loaded whether or not the card is shown. The card
                            // below is hidden only when the list is null or empty.
                            referenceFilesAdapter.addData(it.references as ArrayList<Reference>)
                            if (it.homeworkFiles.isNullOrEmpty()) {
                                findViewById<CardView>(R.id.cardViewHomeWorkFiles).visibility = View.GONE
                            } else {
                                findViewById<CardView>(R.id.cardViewHomeWorkFiles).visibility = View.VISIBLE
                            }
                            if (it.references.isNullOrEmpty()) {
                                findViewById<CardView>(R.id.cardViewReference).visibility = View.GONE
                            } else {
                                findViewById<CardView>(R.id.cardViewReference).visibility = View.VISIBLE
                            }

                            // Editable homework always shows the attachment card so the student
                            // can add files, while locked homework shows it only when server
                            // attachments exist.
                            if (canEdit) {
                                findViewById<CardView>(R.id.cardViewAttachments).visibility = View.VISIBLE
                            } else {
                                if (it.attachments.isNullOrEmpty()) {
                                    findViewById<CardView>(R.id.cardViewAttachments).visibility = View.GONE
                                } else {
                                    findViewById<CardView>(R.id.cardViewAttachments).visibility = View.VISIBLE
                                }
                            }

                            // Homework files are split by exact fileType: "image" goes to the
                            // image strip, and "pdf" goes to the file list with matching url and
                            // name lists. Any other type, or a different case such as "PDF",
                            // appears in neither.
                            homeworkImageAdapter.addData(it.homeworkFiles.filter { file ->
                                    file.fileType == "image"
                                }.map { file ->
                                    file.fileUrl })
                            homeworkFilesAdapter.addData(it.homeworkFiles.filter { file ->
                                    file.fileType == "pdf"
                                }.map { file ->
                                    file.fileUrl }, it.homeworkFiles.filter { file ->
                                    file.fileType == "pdf"
                                }.map { file ->
                                    file.fileName })
                            // Existing attachments go into the same adapters that collect new
                            // picks, together with their fileIds, so the ids of removed items can
                            // be sent later as deletions. For example, attachments [{image, id 5},
                            // {pdf, id 7, "a.pdf"}] give the image adapter [url] and [5], and the
                            // file adapter [url], [7] and ["a.pdf"]. canEdit tells the adapters
                            // whether removal is allowed.
                            addAttachmentImageAdapter.addData(
                                    it.attachments.filter { file ->
                                            file.fileType == "image"
                                    }.map { file ->
                                            file.fileUrl }, it.attachments.filter { file ->
                                            file.fileType == "image"
                                }.map { file ->
                                            file.fileId }, canEdit
                                )
                            addAttachmentFilesAdapter.addData(
                                    it.attachments.filter { file ->
                                            file.fileType == "pdf"
                                   }.map { file ->
                                           file.fileUrl
                                     }, it.attachments.filter { file ->
                                       file.fileType == "pdf"
                                     }.map { file ->
                                            file.fileId
                                    }, it.attachments.filter { file ->
                                            file.fileType == "pdf"
                                   }.map { file ->
                                            file.fileName
                                     }, canEdit
                            )
                        }

                    } else {
                        // The error body is parsed as FailResponse to show its code and message. A
                        // body that fails to parse is swallowed without any message.
                        try {
                            response.errorBody()?.let { errorBody ->
                                val error =  Gson().fromJson(errorBody.string(), FailResponse::class.java)
                                error?.let { makeException(this@HomeworkDetailActivity, it.code, it.message, findViewById<RelativeLayout>(R.id.mainView)) }
                            }
                        } catch (e: Exception) {
                        }
                    }
                } catch (ex: Exception) {
                    // Any exception while binding is only printed, which can leave the screen
                    // partly filled.
                    ex.printStackTrace()
                }
            }
        })
    }

    /**
     * The progress panel is shown with the sending text and, unlike in getHomeworkDetails, is not
     * hidden at the start of onResponse, because a successful create may continue into
     * addHomeworkFile under the same panel.
     */
    private fun submitHomeworkText(homeworkID:Int){
        findViewById<ConstraintLayout>(R.id.panelProgressFeed).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tvMessage).text =  resources.getString(R.string.sending_homework)
        mAPIService = ApiUtils.getAPIService(globalClass.baseUrl)
        var submitHomeworkParams = HomeworkTextParam()
        submitHomeworkParams.homeworkId = homeworkID
        // The text is read when Post is pressed, and the button is only enabled while it is
        // non-empty.
        submitHomeworkParams.text = findViewById<AppCompatEditText>(R.id.edtSubMission).text.toString()

        mAPIService?.submitHomeworkText("Bearer ${globalClass.accessToken}", "application/json", submitHomeworkParams)?.enqueue(object : Callback<HomeworkTextSubmitResponse> {
            override fun onFailure(call: Call<HomeworkTextSubmitResponse>, t: Throwable) {
                findViewById<ConstraintLayout>(R.id.panelProgressFeed).visibility = View.GONE
                try {
                    if (t is UnknownHostException) {
                        makeException(this@HomeworkDetailActivity, Constants.NO_INTERNET, getString(R.string.no_internet_available), findViewById<RelativeLayout>(R.id.mainView))
                    }
                }
                catch (ex:Exception){
                    ex.printStackTrace()
                }
            }

            override fun onResponse(call: Call<HomeworkTextSubmitResponse>, response: Response<HomeworkTextSubmitResponse>) {
                try {
                    if (response.isSuccessful) {
                        // The message is stored before any upload so that addHomeworkFile can show
                        // it when the whole flow ends.
                        message =  response.body()!!.message
                        response.body()?.data?.let {
                            // With attachments present, the panel stays up and addHomeworkFile
                            // finishes the flow. Without attachments, the screen closes right away
                            // with the server message.
                            if (addAttachmentImageAdapter.itemCount != 0 || addAttachmentFilesAdapter.itemCount != 0) {
                                // The submission id comes from this response, since submissionId
                                // is still null on the create path. It is kept, so a Post after a
                                // failed upload updates this submission.
                                submissionId = it.homeworkSubmissionId
                                addHomeworkFile(it.homeworkSubmissionId, addAttachmentImageAdapter.getImages(), addAttachmentFilesAdapter.getImages())
                            } else {
                                Toast.makeText(this@HomeworkDetailActivity, message, Toast.LENGTH_SHORT).show()
                                findViewById<ConstraintLayout>(R.id.panelProgressFeed).visibility = View.GONE
                                finish()
                            }
                        }
                    } else {
                        // A rejected create hides the panel and leaves the screen open, so the
                        // student can press Post again.
                        findViewById<ConstraintLayout>(R.id.panelProgressFeed).visibility = View.GONE
                        try {
                            response.errorBody()?.let { errorBody ->
                                val error =  Gson().fromJson(errorBody.string(), FailResponse::class.java)
                                error?.let { makeException(this@HomeworkDetailActivity, it.code, it.message, findViewById<RelativeLayout>(R.id.mainView)) }
                            }
                        } catch (e: Exception) {
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        })
    }

    internal fun addHomeworkFile(homeworkSubmissionId: Int, listImage: ArrayList<String>, listFile: ArrayList<String>) {
        findViewById<AppCompatTextView>(R.id.tvMessage).text = resources.getString(R.string.sending_homework_files)

        var parts: MultipartBody.Part? =
            MultipartBody.Part.createFormData("homework_submission_id", homeworkSubmissionId.toString())

        val arrayList = ArrayList<MultipartBody.Part>()
        arrayList.add(parts!!)

        for (file in listFile) {
            val file = File(file)
            // asRequestBody reads the file only when the request is written, so a path that no
            // longer exists fails during the send rather than here.
            val requestBody = file.asRequestBody("*/*".toMediaTypeOrNull())
            parts = MultipartBody.Part.createFormData("files[]", file.name, requestBody)
            arrayList.add(parts)
        }

        for (file in listImage) {
            val file = File(file)
            val requestBody = file.asRequestBody("*/*".toMediaTypeOrNull())
            parts = MultipartBody.Part.createFormData("files[]", file.name, requestBody)
            arrayList.add(parts)
        }

        // Relies on the progress panel already being visible from the create or update call that
        // led here.
        mAPIService = ApiUtils.getAPIService(globalClass.baseUrl)
        mAPIService?.addHomeworkFile("Bearer ${globalClass.accessToken}", "application/json", arrayList)?.enqueue(object : Callback<DefaultMessageResponse> {
            override fun onFailure(call: Call<DefaultMessageResponse>, t: Throwable) {
                findViewById<ConstraintLayout>(R.id.panelProgressFeed).visibility = View.GONE
                try {
                    if (t is UnknownHostException) {
                        makeException(this@HomeworkDetailActivity, Constants.NO_INTERNET, getString(R.string.no_internet_available), findViewById<RelativeLayout>(R.id.mainView))
                    }
                }
                catch (ex:Exception){    ex.printStackTrace()      }
            }

            // On success, the toast shows the message saved by the earlier create or update call,
            // not a message from this response, and the screen closes. An error keeps the screen
            // open, and because submissionId is set, the next Post takes the update path.
            override fun onResponse(call: Call<DefaultMessageResponse>, response: Response<DefaultMessageResponse>) {
                findViewById<ConstraintLayout>(R.id.panelProgressFeed).visibility = View.GONE
                try {
                    if (response.isSuccessful) {
                        Toast.makeText(this@HomeworkDetailActivity, message, Toast.LENGTH_SHORT).show()
                        finish()
                    } else {
                        try {
                            response.errorBody()?.let { errorBody ->
                                val error =  Gson().fromJson(errorBody.string(), FailResponse::class.java)
                                error?.let { makeException(this@HomeworkDetailActivity, it.code, it.message, findViewById<RelativeLayout>(R.id.mainView)) }
                            }
                        } catch (e: Exception) { e.printStackTrace() }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // Registers this screen's root view with setMainSnackView on each resume, so messages
        // attach to the current screen again after returning from a viewer.
        setMainSnackView(findViewById<RelativeLayout>(R.id.mainView))
    }

    /**
     * Acts only when submissionId is non-null. It sends the comma-joined deleted ids and the
     * current text to that submission, then uploads new files through addHomeworkFile when there
     * are any.
     */
    private fun deleteUpdateHomework(
            deleteFile: String
    ) {
        submissionId?.let {homewokSubmitId ->
            findViewById<ConstraintLayout>(R.id.panelProgressFeed).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tvMessage).text =  resources.getString(R.string.sending_homework)
            mAPIService = ApiUtils.getAPIService(globalClass.baseUrl)
            val deleteHomeworkParam = DeleteHomeworkParam()
            deleteHomeworkParam.deletedFiles = deleteFile
            deleteHomeworkParam.text  = findViewById<AppCompatEditText>(R.id.edtSubMission).text.toString()
            mAPIService?.deleteUpdateHomework("Bearer ${globalClass.accessToken}", "application/json", homewokSubmitId,deleteHomeworkParam)?.enqueue(object : Callback<DefaultMessageResponse> {
                override fun onFailure(call: Call<DefaultMessageResponse>, t: Throwable) {
                    findViewById<ConstraintLayout>(R.id.panelProgressFeed).visibility = View.GONE
                    try {
                        if (t is UnknownHostException) {
                            makeException(this@HomeworkDetailActivity, Constants.NO_INTERNET, getString(R.string.no_internet_available), findViewById<RelativeLayout>(R.id.mainView))
                        }
                    }
                    catch (ex:Exception){
                        ex.printStackTrace()
                    }
                }

                override fun onResponse(call: Call<DefaultMessageResponse>, response: Response<DefaultMessageResponse>) {
                    try {
                        if (response.isSuccessful) {
                            // A null body leaves message as it was, so the later toast may show an
                            // older or empty text.
                            response.body()?.let {
                                message =  it.message
                            }
                            // Unlike submitHomeworkText, this test checks the lists returned by
                            // getImages() rather than itemCount, and those lists are also what
                            // gets uploaded.
                            if (addAttachmentImageAdapter.getImages().size != 0 || addAttachmentFilesAdapter.getImages().size != 0) {
                                addHomeworkFile(homewokSubmitId, addAttachmentImageAdapter.getImages(), addAttachmentFilesAdapter.getImages())
                            } else {
                                Toast.makeText(this@HomeworkDetailActivity, message, Toast.LENGTH_SHORT).show()
                                findViewById<ConstraintLayout>(R.id.panelProgressFeed).visibility = View.GONE
                                finish()
                            }

                        }
                        else{
                            // A failed update hides the panel and shows the parsed server error,
                            // keeping the screen and submissionId as they were so the student can
                            // retry.
                            findViewById<ConstraintLayout>(R.id.panelProgressFeed).visibility = View.GONE
                            try {
                                response.errorBody()?.let { errorBody ->
                                    val error =  Gson().fromJson(errorBody.string(), FailResponse::class.java)
                                    error?.let { makeException(this@HomeworkDetailActivity, it.code, it.message, findViewById<RelativeLayout>(R.id.mainView)) }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            })
        }


    }
}

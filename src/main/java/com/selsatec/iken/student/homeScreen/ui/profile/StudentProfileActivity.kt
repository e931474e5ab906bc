/*
 * Lets a student view their stored profile and change or remove their profile photo. On open it
 * shows the locally cached student record and fetches a fresh profile from the server, which is
 * written back to the local database and shown again. A photo comes from the gallery or the camera
 * after a permission check. onActivityResult then resolves it to a file path, shrinks and
 * recompresses it, and uploads it as multipart data. A successful upload or removal stores the new
 * avatar URL and fetches the profile again. Camera capture depends on mCurrentPhotoPath, which is
 * saved in the instance state because the activity can be recreated while the camera app is open.
 */
package com.selsatec.iken.student.homeScreen.ui.profile

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.WindowManager

import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.database.entity.StudentEntity
import com.selsatec.iken.extensions.database.viewModel.StudentViewModel
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.student.homeScreen.ui.profile.model.DefaultMessageResponse
import com.selsatec.iken.student.onboarding.model.FailResponse
import com.selsatec.iken.student.onboarding.model.LoginSuccessResponse

import kotlinx.android.synthetic.main.activity_student_profile.*

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Date

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StudentProfileActivity : BaseActivity() {

    /**
     * Built in onCreate from the application context; it holds the base URL, token and user,
     * student and class ids that getProfile overwrites after each successful fetch.
     */
    lateinit var globalClass: GlobalClass

    /**
     * Stays null until onCreate; uploadImage, removeImage and getProfile do nothing at all while
     * it is null.
     */
    private var mAPIService: Api? = null
    /**
     * Bearer token for upload and removal calls, copied from the cached StudentEntity each time
     * getStudentData's observer runs, so it is empty until the first database emission.
     */
    var accessToken: String = ""
    /**
     * Request codes that onActivityResult uses to tell a gallery pick (1) from a camera capture
     * (2).
     */
    private val picGallery = 1
    private val picCamera = 2
    /**
     * Absolute path of the file the camera writes to, set by createImageFile and read back in
     * onActivityResult.
     */
    var mCurrentPhotoPath = ""

    /**
     * Password from the cached record. getProfile copies it into the rebuilt StudentEntity,
     * because that entity is built from response fields plus this value.
     */
    var password = ""

    private lateinit var studentViewModel: StudentViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears translucent status and lays content out behind a transparent status bar; the
        // status bar colour can only be set from Lollipop on.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }

        setContentView(R.layout.activity_student_profile)
        globalClass = GlobalClass(applicationContext)
        // Restores the camera target path if the activity was recreated, for example while the
        // camera app was in front, so the capture result can still find its file.
        mCurrentPhotoPath = savedInstanceState?.getString("mCurrentPhotoPath") ?: mCurrentPhotoPath

        mAPIService = ApiUtils.getAPIService(globalClass.baseUrl)

        studentViewModel = ViewModelProvider(this).get(StudentViewModel::class.java)

        // The back arrow closes the screen, and two views open the same edit screen.
        iv_back.setOnClickListener {
           finish()
        }

        edit_profile.setOnClickListener {
            startActivity(Intent(applicationContext, EditProfileActivity::class.java))
        }

        linearEdit.setOnClickListener {
            startActivity(Intent(applicationContext, EditProfileActivity::class.java))
        }


        // Shows the cached record first; the network refresh below updates the database, and the
        // observer then rebinds the views.
        getStudentData()

        // This local token comes from globalClass and hides the accessToken field, which is filled
        // later from the database.
        val accessToken = globalClass.accessToken

        if (accessToken != null) {
            getProfile(accessToken)
        }

        // Tapping the photo opens a bottom sheet whose three callbacks go to removal, gallery
        // picking and camera capture.
        profileImage.setOnClickListener {

            val chooseProfileOptionBottomSheet = ChooseProfileOptionBottomSheet(object: ChooseProfileOptionBottomSheet.ChooseProfile{
                override fun removeProfile() {
                    removeImage()
                }

                override fun picGallery() {
                    picToGallery()
                }

                override fun picCamera() {
                    picImageToCamera()
                }

            })
            chooseProfileOptionBottomSheet.show(supportFragmentManager, chooseProfileOptionBottomSheet.tag)
        }

        btn_change_password.setOnClickListener {
            startActivity(Intent(this, ChangePasswordActivity::class.java))
        }

        btn_set_password.setOnClickListener {
            startActivity(Intent(this, SetPasswordActivity::class.java))
        }

    }

    /**
     * Asks for storage read and write together. Only when both are granted is the picker opened. A
     * denial ends the flow with no message, and when a rationale is due the request simply goes
     * on.
     */
    fun picToGallery() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        if (report.areAllPermissionsGranted()) {
                            pickImageFromGallery()
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>?, token: PermissionToken) {
                        token.continuePermissionRequest()
                    }
                }).onSameThread().check()
    }

    /**
     * ACTION_PICK filtered to images; the chosen content URI comes back through onActivityResult
     * under picGallery.
     */
    private fun pickImageFromGallery() {


        val pickPhoto = Intent(Intent.ACTION_PICK)
        pickPhoto.setType("image/*")
        startActivityForResult(pickPhoto , picGallery);

    }


    /**
     * Needs camera and storage permissions together. It launches capture only when a camera app
     * can handle the intent and a target file was created; otherwise nothing happens.
     */
    internal fun picImageToCamera() {
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                @SuppressLint("MissingPermission")
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {

                        // resolveActivity returns null when no installed app can take a picture,
                        // and in that case no intent is sent.
                        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        if (takePictureIntent.resolveActivity(packageManager) != null) {
                            // Create the File where the photo should go
                            var photoFile: File? = null
                            try {
                                photoFile = createImageFile()


                            } catch (ex: IOException) {
                                // Error occurred while creating the File

                            }

                            // Continue only if the File was successfully created
                            if (photoFile != null) {

                                // The camera app cannot write to a raw file path of this app, so
                                // the file is shared through a FileProvider content URI. The
                                // authority string must match the provider declared for the app.
                                val photoURI = FileProvider.getUriForFile(applicationContext, "com.selsatec.iken.fileprovider", photoFile);

                                // EXTRA_OUTPUT makes the camera write the full-size image into
                                // photoFile, so the result intent carries no image data and the
                                // path must be taken from mCurrentPhotoPath.
                                takePictureIntent!!.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                                startActivityForResult(takePictureIntent, picCamera)

                            }
                        }
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>?,
                    token: PermissionToken
                ) {
                    token.continuePermissionRequest()
                }
            }).onSameThread().check()
    }

    /**
     * Creates an empty JPEG in the public Pictures directory. createTempFile adds a unique run of
     * digits between prefix and suffix, so two captures in the same second still get different
     * files. The absolute path is stored for onActivityResult. A failure raises IOException, and
     * picImageToCamera catches it and does not launch.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "IMG_" + timeStamp + "_"
        val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val image = File.createTempFile(
            imageFileName, /* prefix */
            ".jpg", /* suffix */
            storageDir      /* directory */
        )

        mCurrentPhotoPath = image.absolutePath
        return image
    }

    /**
     * Handles only RESULT_OK; a cancelled pick or capture is ignored. Both branches turn the
     * result into a file path, take the part after the last "/" as the file name, and pass both to
     * resizeAndCompressImageBeforeSend, whose returned full path is what gets uploaded. Any
     * exception here is printed and dropped, so the user sees nothing.
     */
    @SuppressLint("NewApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == picGallery) {
                    if (data?.data != null) {
                        val uri = data.data
                        var filePath: String?
                        if ("content" == uri!!.scheme) {
                            val projection = arrayOf(MediaStore.Images.Media.DATA)
                            val cursor = contentResolver.query(uri, projection, null, null, null)
                            filePath = cursor?.use { if (it.moveToFirst()) it.getString(0) else null }
                            if (filePath == null) {
                                val copy = File(cacheDir, "picked_" + System.currentTimeMillis() + ".jpg")
                                contentResolver.openInputStream(uri)?.use { input -> copy.outputStream().use { input.copyTo(it) } }
                                filePath = copy.absolutePath
                            }
                        } else {
                            // Any other scheme, such as file, already carries the filesystem path
                            // in the URI.
                            filePath = uri.path
                        }
                        // Example: "/sdcard/Pictures/a.jpg" gives fileName "a.jpg", which is then
                        // replaced by the full path of the compressed copy.
                        var fileName = filePath!!.substring(filePath.lastIndexOf("/") + 1)
                        fileName = resizeAndCompressImageBeforeSend(this, filePath, fileName)
                        uploadImage(fileName)
                    }
                } else if (requestCode == picCamera) {

                    try {
                        // mCurrentPhotoPath is a plain absolute path with no scheme, so parsing it
                        // and reading path gives the same path back; it is empty if the activity
                        // lost it.
                        val uri: Uri = Uri.parse(mCurrentPhotoPath)
                        var filePath: String = uri.path!!
                        var fileName = filePath.substring(filePath.lastIndexOf("/") + 1)
                        fileName = resizeAndCompressImageBeforeSend(this, filePath, fileName)
                        uploadImage(fileName)


                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Observes the cached student for globalClass.userId, which must not be null or the !! throws.
     * Every emission, including the one after getProfile updates the row, rebinds all profile
     * fields, reloads the photo and picks which password button to show.
     */
    fun getStudentData() {

        val id: Int?= globalClass.userId
        studentViewModel.getStudent(id!!).observe(this, Observer {

            password = it.passowrd
            textViewStudentName.text = it.first_name + " " + it.last_name
            textViewStudentProfileName.text = it.first_name + " " + it.last_name

            // A student whose school_id equals 76 gets the school row hidden; every other id shows
            // it with the school name.
            if (it.school_id == 76){
                linearSchool.visibility = View.GONE
            }
            else{
                linearSchool.visibility = View.VISIBLE
                textViewSchoolName.text = it.school_name
            }
            textViewSchoolName.text = it.school_name
            textViewNumber.text = "+91 "+ it.mobile_no
            textViewClass.text = it.class_name
            // A stored email equal to the literal string "null" is shown as "-".
            textViewEmail.text = if (it.email == "null") "-" else it.email
            textViewDateOfBirth.text = it.dob
            textViewAddress.text = it.address
            textViewGender.text = it.sex
            progress_bar_status.progress = it.profile_completion
            textViewProgress.text = "${it.profile_completion}%"
            val progressDrawableBuf = CircularProgressDrawable(this)
            progressDrawableBuf.strokeWidth = 5f
            progressDrawableBuf.centerRadius = 30f
            progressDrawableBuf.start()
            // The spinner overlay stays visible until Glide reports success. On a failed load it
            // stays shown.
            relativeProgressBar.visibility = View.VISIBLE

            // Both disk and memory caching are skipped, so a newly uploaded avatar is fetched
            // again even when its URL has not changed. The image is center-cropped, then
            // circle-cropped.
            Glide.with(this.applicationContext).load(it.profile_picture)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .listener(object : RequestListener<Drawable?> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>?,
                        isFirstResource: Boolean,
                    ): Boolean {
                        relativeProgressBar.visibility = View.VISIBLE
                        // Returning false in both callbacks lets Glide go on with its normal
                        // handling of the result.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?, model: Any?,
                        target: Target<Drawable?>?, dataSource: DataSource?,
                        isFirstResource: Boolean,
                    ): Boolean {
                        relativeProgressBar.visibility = View.GONE
                        return false
                    }
                })
                .apply(RequestOptions().centerCrop())
                .apply(RequestOptions().circleCrop())
            .into(profileImage)

            // An empty stored password shows "set password"; any other value shows "change
            // password".
            if (it.passowrd == ""){
                btn_set_password.visibility = View.VISIBLE
                btn_change_password.visibility = View.GONE
            }
            else{
                btn_set_password.visibility = View.GONE
                btn_change_password.visibility = View.VISIBLE
            }


            accessToken = it.access_token
        })
    }

    /**
     * Sends the compressed file as the multipart part "avatar" with the student id and bearer
     * token. On code 200 it stores the returned avatar URL locally and fetches the profile again,
     * which rebinds the screen through the database observer. A non-2xx reply is parsed as
     * FailResponse and shown with makeException. A network failure shows a message only when the
     * host could not be resolved.
     */
    private fun uploadImage(filePath: String?) {

        // The overlay is hidden in both onResponse and onFailure, so every finished call clears
        // it.
        relativeProgressBar.visibility = View.VISIBLE
        val file = File(filePath!!)
        val requestFile = file.asRequestBody("image/*".toMediaTypeOrNull())
        val body = MultipartBody.Part.createFormData("avatar", file.name, requestFile)

        if (mAPIService != null) {
            val call: Call<DefaultMessageResponse>? = mAPIService?.uploadProfileImage("Bearer $accessToken", "application/json",globalClass.studentId,  body)
                call?.enqueue(object : Callback<DefaultMessageResponse> {
                    override fun onResponse(call: Call<DefaultMessageResponse>, response: Response<DefaultMessageResponse>) {
                        relativeProgressBar.visibility = View.GONE
                        try {
                            if (response.isSuccessful) {
                                // A 2xx reply with no body makes the !! throw; the catch below
                                // prints the exception and nothing else happens.
                                val uploadResponse: DefaultMessageResponse = response.body()!!

                                if (uploadResponse.code == 200) {
                                    studentViewModel.updateUserImage(globalClass.userId!!, uploadResponse.data!!.avatar_url)
                                    globalClass.accessToken?.let { getProfile(it) }
                                }
                            } else {
                                val errorBody = response.errorBody()

                                if (errorBody != null) {
                                    // The error body can be read only once, so it is parsed
                                    // directly into FailResponse.
                                    val failResponse = Gson().fromJson(errorBody.string(), FailResponse::class.java)

                                    if (failResponse != null) {
                                        this@StudentProfileActivity.makeException(failResponse.code, failResponse.message, mainView)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    override fun onFailure(call: Call<DefaultMessageResponse>, t: Throwable) {
                        relativeProgressBar.visibility = View.GONE
                        try {
                            // Timeouts and other failures are ignored apart from hiding the
                            // overlay.
                            if (t is UnknownHostException) {
                                makeException(Constants.NO_INTERNET, this@StudentProfileActivity.getString(R.string.no_internet_available), mainView)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
        }
    }

    /**
     * Asks the server to remove the photo for globalClass.studentId. Success and error handling
     * match uploadImage: on code 200 the returned avatar_url is written locally and the profile is
     * fetched again.
     */
    internal fun removeImage() {

        if (mAPIService != null) {
            val call: Call<DefaultMessageResponse>? = mAPIService?.removeProfileImage("Bearer $accessToken", "application/json",globalClass.studentId)
            call?.enqueue(object : Callback<DefaultMessageResponse> {
                override fun onResponse(call: Call<DefaultMessageResponse>, response: Response<DefaultMessageResponse>) {
                    relativeProgressBar.visibility = View.GONE
                    try {
                        if (response.isSuccessful) {
                            val uploadResponse: DefaultMessageResponse = response.body()!!

                            if (uploadResponse.code == 200) {
                                studentViewModel.updateUserImage(globalClass.userId!!, uploadResponse.data!!.avatar_url)
                                globalClass.accessToken?.let { getProfile(it) }
                            }
                        } else {
                            val errorBody = response.errorBody()

                            if (errorBody != null) {
                                val failResponse = Gson().fromJson(errorBody.string(), FailResponse::class.java)

                                if (failResponse != null) {
                                    this@StudentProfileActivity.makeException(failResponse.code, failResponse.message, mainView)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onFailure(call: Call<DefaultMessageResponse>, t: Throwable) {
                    relativeProgressBar.visibility = View.GONE
                    try {
                        if (t is UnknownHostException) {
                            makeException(Constants.NO_INTERNET, this@StudentProfileActivity.getString(R.string.no_internet_available), mainView)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }

    /**
     * Downscales the image at decode time, rotates it to match its EXIF orientation, then lowers
     * the JPEG quality until it fits under MAX_IMAGE_SIZE. It writes the result under a path built
     * from cacheDir and fileName and returns that same path string. Exceptions while writing are
     * caught and ignored, and the path is still returned.
     */
    @Throws(IOException::class)
    private fun resizeAndCompressImageBeforeSend(context: Context, filePath: String, fileName: String): String {

        val MAX_IMAGE_SIZE = 40000 // max final file size in bytes

        // First decode with inJustDecodeBounds=true to check dimensions
        val options = BitmapFactory.Options()
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
        // sample size can be worked out before loading the full image.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, 400 , 400)
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        // This decode applies inSampleSize and sets outWidth and outHeight to the decoded bitmap's
        // size, which the crop below relies on.
        var bmpPic = BitmapFactory.decodeFile(filePath, options)



        // Rotate the image according to its EXIF orientation


        val ei = ExifInterface(filePath)
        // A missing orientation tag counts as 1 (normal), so no rotation is applied.
        val orientation = ei.getAttribute(ExifInterface.TAG_ORIENTATION)
        var intOrientation = 1
        if (orientation != null) {
            intOrientation = Integer.parseInt(orientation)
        }

        var rotationDegree = 0
        // Only 90, 180 and 270 degree tags rotate; mirrored and other values leave rotationDegree
        // at 0.
        when (intOrientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> {
               rotationDegree = 90
            }

            ExifInterface.ORIENTATION_ROTATE_180 ->{
                rotationDegree = 180

            }

            ExifInterface.ORIENTATION_ROTATE_270 -> {
                rotationDegree = 270

            }
        }
        val matrix = Matrix()
        // Rotates about the bitmap centre. createBitmap then applies the matrix to the whole
        // bitmap, since the crop covers the full outWidth by outHeight, and filters when it
        // resamples.
        matrix.setRotate(
            rotationDegree.toFloat(),
            bmpPic.width / 2f,
            bmpPic.height / 2f
        )
        bmpPic = Bitmap.createBitmap(
            bmpPic,
            0,
            0,
            options.outWidth,
            options.outHeight,
            matrix,
            true
        )

        var compressQuality = 100 // quality decreasing by 5 every loop.
        var fileSize : Int

        // Each pass compresses at the current quality and then lowers it by 5 before the size
        // test. If quality 85 is the first to go under 40000 bytes, the loop exits with
        // compressQuality at 80, which is raised back to 85 before the file below is written.
        do {
            val bmpStream = ByteArrayOutputStream()
            bmpPic.compress(Bitmap.CompressFormat.JPEG, compressQuality, bmpStream)
            val bmpPicByteArray = bmpStream.toByteArray()

            fileSize = bmpPicByteArray.size

            compressQuality -= 5
        } while (fileSize >= MAX_IMAGE_SIZE && compressQuality >= 0)
        compressQuality += 5


        try {
            // The file is written with the final quality; only the size loop's byte arrays are
            // thrown away.
            val fos = FileOutputStream(context.cacheDir.toString() + fileName)
            bmpPic.compress(Bitmap.CompressFormat.JPEG, compressQuality, fos)
            fos.flush()
            fos.close()
        } catch (e : Exception) {
        }

        return context.cacheDir.toString() + fileName
    }

    /**
     * Finds the largest power of two that keeps both halved dimensions above the requested size.
     * Example: a 4000x3000 image with 400x400 gives halves 2000x1500. At 2 they are 1000x750 and
     * at 4 they are 500x375; 375 is not above 400, so it stops at 4, and the decode comes out at
     * 1000x750.
     */
    private fun calculateInSampleSize( options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        var inSampleSize = 1
        val height = options.outHeight
        val width = options.outWidth
        Log.d("MemoryInformation", "image height: "+height + "---image width: "+ width)

        // Images already within 400x400 on both sides keep a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2
            }
        }
        Log.d("MemoryInformation", "inSampleSize: " + inSampleSize)
        return inSampleSize
    }

    /**
     * Fetches the profile with the given token. On code 200 it copies ids and the new access token
     * into globalClass and rebuilds the full StudentEntity from the response. That entity takes
     * its password from the password field and a lastUpdated stamp formatted as dd-MM-yyyy
     * HH:mm:ss. It writes the entity to the database and calls getStudentData so the screen shows
     * the new values. Errors are handled as in uploadImage.
     */
    private fun getProfile(accessToken: String) {

        if (mAPIService != null) {
            val call: Call<LoginSuccessResponse>? = mAPIService?.getProfile("Bearer $accessToken",  "application/json");
            call?.enqueue(object : Callback<LoginSuccessResponse> {
                override fun onResponse(call: Call<LoginSuccessResponse>, response: Response<LoginSuccessResponse>) {
                    try {
                        if (response.isSuccessful) {

                            val loginResponse: LoginSuccessResponse = response.body()!!

                            if (loginResponse.code == 200) {

                                    // Keeps globalClass in step with the server, so later calls
                                    // such as uploadImage use the fresh studentId and token.
                                    globalClass.userId = loginResponse.data.user.user_id
                                    globalClass.studentId = loginResponse.data.user.student_id
                                    globalClass.classId = loginResponse.data.`class`.class_id
                                    globalClass.cMSClassId = loginResponse.data.`class`.cms_class_id
                                    globalClass.schoolId = loginResponse.data.school.school_id
                                    globalClass.boardId = loginResponse.data.board.board_id
                                    globalClass.accessToken = loginResponse.data.user.access_token
                                    globalClass.cmsBoardId = loginResponse.data.board.cms_board_id
                                    val grn = loginResponse.data.user.grn
                                    val user_id = loginResponse.data.user.user_id
                                    val student_id = loginResponse.data.user.student_id
                                    val email = loginResponse.data.user.email
                                    val mobile_no = loginResponse.data.user.mobile_no
                                    val first_name = loginResponse.data.user.first_name
                                    val middle_name = loginResponse.data.user.middle_name
                                    val last_name = loginResponse.data.user.last_name
                                    val address = loginResponse.data.user.address
                                    val sex = loginResponse.data.user.sex
                                    val dob = loginResponse.data.user.dob
                                    val profile_picture = loginResponse.data.user.profile_picture
                                    val board_id = loginResponse.data.board.board_id
                                    val board_name = loginResponse.data.board.board_name
                                    val cms_board_id = loginResponse.data.board.cms_board_id
                                    val class_id = loginResponse.data.`class`.class_id
                                    val class_name = loginResponse.data.`class`.class_name
                                    val section = loginResponse.data.`class`.section
                                    val stream = loginResponse.data.`class`.stream
                                    val cms_class_id = loginResponse.data.`class`.cms_class_id
                                    val school_id = loginResponse.data.school.school_id
                                    val school_name = loginResponse.data.school.school_name
                                    val accessToken = loginResponse.data.user.access_token
                                    val profile_completion = loginResponse.data.user.profile_completion
                                    var lastUpdated: String = globalClass.getDatetime(System.currentTimeMillis(),"dd-MM-yyyy HH:mm:ss").toString()


                                    // The argument order must match StudentEntity's constructor
                                    // exactly; a shifted argument would store values in the wrong
                                    // columns without any error.
                                    val student = StudentEntity(grn, user_id, student_id, mobile_no, password, email, first_name, middle_name, last_name,
                                        address, sex, dob, profile_picture, board_id, board_name, cms_board_id, class_id, class_name, section,
                                        stream, cms_class_id, school_id, school_name, accessToken, profile_completion, lastUpdated)
                                    studentViewModel.updateStudentProfile(user_id, student)
                                getStudentData()
                            }
                        } else {
                            val errorBody = response.errorBody()

                            if (errorBody != null) {
                                val failResponse = Gson().fromJson(errorBody.string(), FailResponse::class.java)

                                if (failResponse != null) {
                                    this@StudentProfileActivity.makeException(failResponse.code, failResponse.message, mainView)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<LoginSuccessResponse>, t: Throwable) {
                    try {
                        if (t is UnknownHostException) {
                            makeException(Constants.NO_INTERNET, this@StudentProfileActivity.getString(R.string.no_internet_available), mainView)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }

    /**
     * Saves the camera target path so that a recreated activity can still find the captured photo
     * in onActivityResult.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath)
    }

    override fun onResume() {
        super.onResume()
        // Passes mainView to setMainSnackView on every resume, which is also the view the error
        // calls above pass to makeException.
        setMainSnackView( mainView )
    }
}

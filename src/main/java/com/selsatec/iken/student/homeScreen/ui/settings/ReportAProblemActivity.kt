/*
 * Lets the user write a problem description, optionally attach one gallery image, and send both to
 * the server as a multipart request. Tapping the attach text asks for storage permissions, then
 * opens the image picker. The picked image comes back to onActivityResult, which downsamples,
 * rotates, compresses and writes it to the cache directory, then keeps that path in filePart.
 * Tapping send checks the description and calls uploadImage. It uses the request with a file only
 * when filePart is non-empty. A successful response shows the server message and closes the
 * screen; errors are shown through makeException on mainView.
 */
package com.selsatec.iken.student.homeScreen.ui.settings

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Toast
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
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.student.homeScreen.ui.profile.model.DefaultMessageResponse
import com.selsatec.iken.student.onboarding.model.FailResponse
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.UnknownHostException
import kotlinx.android.synthetic.main.activity_report_a_problem.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReportAProblemActivity : BaseActivity() {
    /**
     * Request code passed to the picker and matched in onActivityResult to recognise its result.
     */
    private val picGallery = 1

    private var mAPIService: Api? = null
    lateinit var globalClass: GlobalClass
    /**
     * Path of the compressed cache copy of the attached image. It stays empty until an attach
     * succeeds, and uploadImage uses emptiness to choose the request without a file.
     */
    private var filePart: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears translucent status and lets the layout draw under a transparent status bar; the
        // colour and bar-background flags apply only from Lollipop on.
        val window = this.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_report_a_problem)

        // Must be set before any send, since uploadImage reads the user id, base URL and access
        // token from it.
        globalClass = GlobalClass(applicationContext)


        iv_back.setOnClickListener {
            finish()
        }

        textViewImageAttach.setOnClickListener {
            picToGallery()
        }

        sendReport.setOnClickListener {
            // Only null or zero-length text is rejected; text of spaces alone is sent as typed.
            if(ed_report.text.isNullOrEmpty()){
                ed_report.error = "Enter Report Description"
                ed_report.requestFocus()
            }else{
                // filePart may still be empty here, which sends the report with no attachment.
                uploadImage(filePart,ed_report.text.toString())
            }
        }
    }


    /**
     * Opens the picker only when every requested storage permission is granted; if any is denied,
     * nothing happens and no message is shown.
     */
    private fun picToGallery() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(object : MultiplePermissionsListener {
                    @SuppressLint("IntentReset")
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        if (report.areAllPermissionsGranted()) {

                            pickImageFromGallery()
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                            permissions: List<PermissionRequest>?,
                            token: PermissionToken
                    ) {
                        // Continues to the system prompt without showing the user any explanation
                        // first.
                        token.continuePermissionRequest()
                    }
                }).onSameThread()
                .check()
    }


    private fun pickImageFromGallery() {
        // The picked item's URI comes back in onActivityResult under the picGallery request code.
        val photoPickerIntent = Intent(Intent.ACTION_PICK)
        photoPickerIntent.type = "image/*"
        startActivityForResult(photoPickerIntent, picGallery)
    }

    /**
     * Ignores cancelled results and other request codes, so filePart and the shown file name keep
     * their previous values.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == picGallery) {
                if (data != null && data.data != null) {
                    val contentURI = data.data
                    val filePath: String?
                    if (contentURI != null && "content" == contentURI.scheme) {
                        // A content URI is resolved to a file path through its DATA column; a null
                        // cursor or an empty result gives a null path and the method returns with
                        // nothing changed.
                        val cursor = contentResolver.query(contentURI, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null)
                        filePath = if (cursor != null && cursor.moveToFirst()) cursor.getString(0) else null
                        cursor?.close()
                    } else {
                        // Any other scheme uses the URI path directly as the file path.
                        filePath = contentURI!!.path
                    }
                    if (filePath == null) return
                    val lastIndex = filePath.lastIndexOf("/")
                    // Keeps the text after the last slash, e.g. "/sdcard/DCIM/a.jpg" gives
                    // "a.jpg"; with no slash the whole path is used. This name is both shown to
                    // the user and used as the cache file name.
                    val tempName = filePath.substring(if (lastIndex < 0) 0 else lastIndex + 1)
                    val resizedImage = resizeAndCompressImageBeforeSend(applicationContext, filePath, tempName)
                    // An empty path means the cache write failed; the earlier attachment, if any,
                    // is kept.
                    if (resizedImage.isEmpty()) {
                        Toast.makeText(this, "Unable to attach image", Toast.LENGTH_SHORT).show()
                        return
                    }
                    this@ReportAProblemActivity.filePart = resizedImage
                    textViewFileName.text = tempName
                }
            }
        }
    }


    /**
     * Returns the cache path of a JPEG built from the image at filePath, or "" if writing it
     * fails. The first decode reads only the dimensions. These feed calculateInSampleSize, and the
     * second decode loads the downsampled pixels.
     */
    private fun resizeAndCompressImageBeforeSend(
            context: Context,
            filePath: String,
            fileName: String
    ): String {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        options.inSampleSize = calculateInSampleSize(options, 400, 400)
        options.inJustDecodeBounds = false
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        val originalBM: Bitmap = BitmapFactory.decodeFile(filePath, options)
        // EXIF orientation is read from the source file; values other than the three rotations,
        // such as flips, give an angle of 0.
        val exif = ExifInterface(filePath)
        val orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION)
        val orientation = orientString?.toInt() ?: ExifInterface.ORIENTATION_NORMAL
        val rotationAngle =
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                    else -> 0
                }

        // Getting width & height of the given image.
        val w: Int = options.outWidth
        // w and h come from the options after the second, downsampled decode, and are passed as
        // the size of the region copied from originalBM.
        val h: Int = options.outHeight
        // Rotation taken from the EXIF orientation
        val mtx = Matrix()
        // createBitmap fits the result to the rotated bounds, so a 90 or 270 degree turn swaps
        // width and height in rotatedBitmap.
        mtx.setRotate(rotationAngle.toFloat(), originalBM.width / 2f, originalBM.height / 2f)
        // Rotating Bitmap
        val rotatedBitmap: Bitmap = Bitmap.createBitmap(originalBM, 0, 0, w, h, mtx, true)
        val resizedImage = rotatedBitmap
        // Example: if quality 100 encodes to 120000 bytes and 95 to 38000 bytes, the loop stops at
        // 95. Every pass re-encodes the whole bitmap into a fresh buffer.
        var compressImageData = 100
        // Starts at quality 100 and lowers it by 5 on each pass until the encoded JPEG is under
        // 40000 bytes or the quality reaches 0.
        do {
            val out = ByteArrayOutputStream() // ByteArrayOutputStream as OutputStream
            resizedImage.compress(Bitmap.CompressFormat.JPEG, compressImageData, out) // converting compressed image to jpg
            val b = out.toByteArray() // OutputStream to ByteArray conversion
            val length = b.size
            Log.d(
                    "compressBitmap",
                    "Size: " + length / 1024 + " kb"
            ) // Size of the Image in kilobytes (kb)
            // The limit is in bytes, not the kilobytes logged. Reaching quality 0 ends the loop
            // even when the image is still 40000 bytes or more.
            if (length < 40000 || compressImageData == 0) {
                break
            }
            compressImageData -= 5
        } while (true)
        var outStream: FileOutputStream? = null
        try {
            Log.d("compressBitmap", "cacheDir: " + context.cacheDir)
            // A cache file with the same name is overwritten, so picking two images with the same
            // name leaves only the latest.
            outStream = FileOutputStream(context.cacheDir.toString() + File.separator + fileName)
            // Encodes again at the quality the loop settled on, this time into the cache file.
            resizedImage.compress(
                    Bitmap.CompressFormat.JPEG,
                    compressImageData,
                    outStream
            ) // Compress Image
            outStream.flush()
        } catch (e: Exception) {
            Log.e("compressBitmap", "Writing the cache copy did not complete", e)
            // The empty string tells onActivityResult that no image was attached.
            return ""
        } finally {
            outStream?.close()
        }
        // The path returned is the one just written.
        return context.cacheDir.toString() + File.separator + fileName
    }

    /**
     * Returns the largest power of two that keeps both halved sides above the requested size.
     * Example: 4000x3000 with 400x400 halves to 2000x1500. Factor 2 gives 1000x750 and 4 gives
     * 500x375, where 375 is not above 400, so 4 is returned. An image with both sides at most 400
     * keeps 1.
     */
    private fun calculateInSampleSize(
            options: BitmapFactory.Options,
            reqWidth: Int,
            reqHeight: Int
    ): Int {
        // Raw height and width of image
        val height: Int = options.outHeight
        val width: Int = options.outWidth
        var inSampleSize = 1
        Log.d("MemoryInformation", "image height: " + height + "---image width: " + width)
        if (height > reqHeight || width > reqWidth) {
            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize > reqHeight &&
                    halfWidth / inSampleSize > reqWidth
            ) {
                inSampleSize *= 2
            }
        }
        Log.d("MemoryInformation", "inSampleSize: $inSampleSize")
        return inSampleSize
    }

    /**
     * Sends user_id and description as form fields with a bearer token. The image goes as the
     * "file" part only when filePath is non-empty. Both branches handle responses and failures the
     * same way.
     */
    private fun uploadImage(filePath: String, desc:String) {
        // The File and its body are built even for an empty path but are used only in the attach
        // branch.
        val file = File(filePath)
        val requestFile = file.asRequestBody("image/*".toMediaTypeOrNull())
        val userId = MultipartBody.Part.createFormData("user_id",globalClass.userId.toString())
        val descrip = MultipartBody.Part.createFormData("description",desc)
        mAPIService = ApiUtils.getAPIService(globalClass.baseUrl)
        val call: Call<DefaultMessageResponse>?
        val token = globalClass.accessToken
        // A non-empty path selects the reportProblem overload that takes the file part.
        if (filePath.isNotEmpty()) {
            val profilePic = MultipartBody.Part.createFormData("file", file.name, requestFile)
            call = mAPIService?.reportProblem("Bearer $token", "application/json", profilePic,userId,descrip)
            call?.enqueue(object : Callback<DefaultMessageResponse> {
                override fun onResponse(
                        call: Call<DefaultMessageResponse>,
                        response: Response<DefaultMessageResponse>
                ) {
                    try {
                        // On success the server message is shown and the screen closes; exceptions
                        // in this handler are only printed, and the screen stays open.
                        if (response.isSuccessful) {
                            Toast.makeText(
                                    this@ReportAProblemActivity,
                                    response.body()!!.message,
                                    Toast.LENGTH_SHORT
                            ).show()
                            finish()
                        } else {
                            // An error body is parsed as a FailResponse, and its code and message
                            // are shown through makeException.
                            response.errorBody()?.let {
                                val error = Gson().fromJson(it.string(), FailResponse::class.java)
                                error?.let { it1 ->
                                    makeException(this@ReportAProblemActivity, it1.code, it1.message,
                                            mainView)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<DefaultMessageResponse>, t: Throwable) {
                    try {
                        // Only an unknown host is reported, as no internet; other failures show
                        // nothing.
                        if (t is UnknownHostException) {
                            makeException(this@ReportAProblemActivity, Constants.NO_INTERNET,
                                    getString(R.string.no_internet_available), mainView)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        } else {
           // With no attachment, the overload without a file part is called with the same token,
           // user id and description.
           call =  mAPIService?.reportProblem("Bearer $token", "application/json",userId,descrip)
            call?.enqueue(object : Callback<DefaultMessageResponse> {
                override fun onResponse(
                        call: Call<DefaultMessageResponse>,
                        response: Response<DefaultMessageResponse>
                ) {
                    try {
                        if (response.isSuccessful) {
                            Toast.makeText(
                                    this@ReportAProblemActivity,
                                    response.body()!!.message,
                                    Toast.LENGTH_SHORT
                            ).show()
                            finish()
                        } else {
                            response.errorBody()?.let {
                                val error = Gson().fromJson(it.string(), FailResponse::class.java)
                                error?.let { it1 ->
                                    makeException(this@ReportAProblemActivity,it1.code,it1.message,
                                            mainView)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<DefaultMessageResponse>, t: Throwable) {
                    try {
                        if (t is UnknownHostException) {
                            makeException(this@ReportAProblemActivity, Constants.NO_INTERNET,
                                    getString(R.string.no_internet_available), mainView)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }


    /**
     * Makes mainView the snackbar target each time the screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        setMainSnackView(mainView)
    }
}

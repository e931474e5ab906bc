/*
 * Keeps the app's session and screen state in one private SharedPreferences file, exposed as typed
 * properties whose getters read a key with a fallback and whose setters write through a single
 * shared editor. Plain values are saved with commit(), while the model and list properties are
 * turned into JSON with Gson and saved with apply(). The same class also builds a low-importance
 * progress notification, whose channel is created by the silentChannelID getter before the builder
 * uses that id. It also formats millisecond timestamps and hides the soft keyboard for an Activity
 * context.
 */
package com.selsatec.iken.extensions

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.view.inputmethod.InputMethodManager
import androidx.core.app.NotificationCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selsatec.iken.student.homeScreen.ui.feed.model.FilterModel
import com.selsatec.iken.student.homeScreen.ui.feed.model.TeacherModel
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.SubjectQuestionModel
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.TestChapterListResponse
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class GlobalClass(context: Context) {

    val baseUrl=ServerSetting.url("https://app.student.example/api/")
    val cmsUrl=ServerSetting.url("http://cms.example/api/")
    val schoolUrl=ServerSetting.url("https://school.example/api/")
    val developmentLog=ServerSetting.url("https://devlog.example/")
    /**
     * The file name carries a version string, so a different name opens a different, empty store
     * and nothing saved under the old name is read back.
     */
    private var sharedPreferences: SharedPreferences = context.getSharedPreferences(
        "iken_sp_1.0.16",
        Context.MODE_PRIVATE
    )
    public var context: Context? = context
    /**
     * One editor is created once and reused by every setter and by clearStoredValues; each of
     * those flushes straight away, so a batch normally holds a single change.
     */
    private var prefeditor: SharedPreferences.Editor = sharedPreferences.edit()


    //User ID
    var userId: Int
        get() = sharedPreferences.getInt("userId", -1)
        set(userId) {
            prefeditor.putInt("userId", userId)
            // commit() writes to disk synchronously on the calling thread; its success flag is
            // ignored here and in the other setters.
            prefeditor.commit()
        }


    //Access Token
    var accessToken: String?
        get() = sharedPreferences.getString("accessToken", null)
        set(value) {
            prefeditor.putString("accessToken", value)
            prefeditor.commit()
        }

    //StudentID
    var studentId: Int
        get() = sharedPreferences.getInt("StudentID", -1)
        set(StudentID) {
            prefeditor.putInt("StudentID", StudentID)
            prefeditor.commit()
        }

    //SchoolID
    var schoolId: Int
        get() = sharedPreferences.getInt("SchoolID", -1)
        set(SchoolID) {
            prefeditor.putInt("SchoolID", SchoolID)
            prefeditor.commit()
        }

    //class name
    var className: String?
        get() = sharedPreferences.getString("ClassName", "")
        set(ClassName) {
            prefeditor.putString("ClassName", ClassName)
            prefeditor.commit()
        }

    //Board id
    var boardId: Int
        get() = sharedPreferences.getInt("BoardId", -1)
        set(BoardId) {
            prefeditor.putInt("BoardId", BoardId)
            prefeditor.commit()
        }
    //CMS board id
    var cmsBoardId: Int
        get() = sharedPreferences.getInt("CmsBoardId", -1)
        set(CmsBoardId) {
            prefeditor.putInt("CmsBoardId", CmsBoardId)
            prefeditor.commit()
        }
    //subject id
    var subjectid: Int
        get() = sharedPreferences.getInt("subjectId", -1)
        /**
         * Without this the JVM setter for the property subjectid would be named setSubjectid; Java
         * callers see setSubjectId instead.
         */
        @JvmName("setSubjectId")
        set(subjectId) {
            prefeditor.putInt("subjectId", subjectId)
            prefeditor.commit()
        }
    //classid
    var classId: Int
        get() = sharedPreferences.getInt("ClassID", -1)
        set(ClassID) {
            prefeditor.putInt("ClassID", ClassID)
            prefeditor.commit()
        }
    //cmsclassid
    var cMSClassId: Int
        get() = sharedPreferences.getInt("CMSClassID", -1)
        set(CMSClassID) {
            prefeditor.putInt("CMSClassID", CMSClassID)
            prefeditor.commit()
        }
    //chat id
    var openChatId: Int
        get() = sharedPreferences.getInt("chatId", -1)
        set(chatId) {
            prefeditor.putInt("chatId", chatId)
            prefeditor.commit()
        }

    //DefenderId
    var defenderId: Int
        get() = sharedPreferences.getInt("DefenderId", -1)
        set(DefenderId) {
            prefeditor.putInt("DefenderId", DefenderId)
            prefeditor.commit()
        }

    var streamName: String?
        get() = sharedPreferences.getString("StreamName", "")
        set(StreamName) {
            prefeditor.putString("StreamName", StreamName)
            prefeditor.commit()
        }
    //refreshTest
    var refresh: Boolean
        get() = sharedPreferences.getBoolean("refresh", false)
        set(refresh) {
            prefeditor.putBoolean("refresh", refresh)
            prefeditor.commit()
        }

    var memberShip: String?
        get() = sharedPreferences.getString("Membership", null)
        set(memberShip) {
            prefeditor.putString("Membership", memberShip)
            prefeditor.commit()
        }
    //device token
    var deviceToken: String?
        get() = sharedPreferences.getString("DeviceToken", null)
        set(DeviceToken) {
            prefeditor.putString("DeviceToken", DeviceToken)
            prefeditor.commit()
        }

    /**
     * getLong falls back to 0 when no sync time has been saved, so 0 stands for never synced; the
     * same holds for lastSyncStats.
     */
    var lastSync: Long
        get() = sharedPreferences.getLong("LastSync", 0)
        set(LastSync) {
            prefeditor.putLong("LastSync", LastSync)
            prefeditor.commit()

        }
    var firstFeedId: String?
        get() = sharedPreferences.getString("FirstFeedId", null)
        set(FirstFeedId) {
            prefeditor.putString("FirstFeedId", FirstFeedId)
            prefeditor.commit()

        }

    var lastSyncStats: Long
        get() = sharedPreferences.getLong("LastSyncStats", 0)
        set(LastSyncStats) {
            prefeditor.putLong("LastSyncStats", LastSyncStats)
            prefeditor.commit()

        }

    /**
     * Removes every key in this preferences file, including the token and all ids; on commit
     * Android applies clear() before any other puts pending in the same editor.
     */
    fun clearStoredValues() {
        prefeditor.clear()
        prefeditor.commit()
    }

    /**
     * Uses the device's default locale and time zone, e.g. pattern "dd MMM yyyy" with 86400000
     * gives "02 Jan 1970" when the zone is UTC; a malformed pattern makes the SimpleDateFormat
     * constructor throw IllegalArgumentException.
     */
    fun getDatetime(milliSeconds: Long, dateFormat: String): String? {
        // Create a DateFormatter object for displaying date in specified format.
        val formatter = SimpleDateFormat(dateFormat)

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        val calendar = Calendar.getInstance()
        calendar.setTimeInMillis(milliSeconds)
        return formatter.format(calendar.getTime())
    }

    /**
     * A missing key gives a fresh FilterModel() rather than null, so callers always get an object.
     */
    var lastFilter: FilterModel
        get() {
            val gson = Gson()
            val json = sharedPreferences.getString("filterModel", null)
            return if (json != null) gson.fromJson(
                json,
                FilterModel::class.java
            ) else FilterModel()
        }
        set(filterModel) {
            val gson = Gson()
            val json = gson.toJson(filterModel)
            prefeditor.putString("filterModel", json)
            // apply() updates the in-memory map at once and writes to disk in the background, so
            // the next read of lastFilter already sees the new JSON.
            prefeditor.apply()
        }

    var teacherList: ArrayList<TeacherModel>?
        get() {
            val gson = Gson()
            val json = sharedPreferences.getString("teacherList", null)
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // TeacherModel objects instead of generic maps, which a plain class literal would give
            // after erasure.
            val type = object : TypeToken<ArrayList<TeacherModel>>() {}.type
            return if (json != null) gson.fromJson(
                json,
                type
            ) else null
        }
    set(teacherList) {
        val gson = Gson()
        val json = gson.toJson(teacherList)
        prefeditor.putString("teacherList", json)
        prefeditor.apply()
    }

    /**
     * Holds the chapters picked for a test as a JSON array under "testChapter"; an absent key
     * reads back as null, not an empty list.
     */
    var selectedChapters: ArrayList<TestChapterListResponse.Data.Chapters>?
            get() {
                val gson = Gson()
                val json = sharedPreferences.getString("testChapter", null)
                val type = object : TypeToken<ArrayList<TestChapterListResponse.Data.Chapters>>() {}.type
                return if (json != null) gson.fromJson(
                        json,
                        type
                ) else null
            }
        set(testChapter) {
            val gson = Gson()
            val json = gson.toJson(testChapter)
            prefeditor.putString("testChapter", json)
            prefeditor.apply()
        }
    /**
     * Unlike the id properties, the fallback here is 0.
     */
    var feedbackRating: Int
        get() = sharedPreferences.getInt("rating", 0)
        set(rating) {
            prefeditor.putInt("rating", rating)
            prefeditor.commit()
        }

    /**
     * Like lastFilter, an absent key yields a new SubjectQuestionModel() instead of null.
     */
    var subjectQuestion: SubjectQuestionModel
        get() {
            val gson = Gson()
            val json = sharedPreferences.getString("subjectQuestionModel", null)
            return if (json != null) gson.fromJson(
                json,
                SubjectQuestionModel::class.java
            ) else SubjectQuestionModel()
        }
        set(subjectQuestionModel) {
            val gson = Gson()
            val json = gson.toJson(subjectQuestionModel)
            prefeditor.putString("subjectQuestionModel", json)
            prefeditor.apply()
        }

    var testType: String?
        get() = sharedPreferences.getString("testType", "")
        set(StreamName) {
            prefeditor.putString("testType", StreamName)
            prefeditor.commit()
        }
    /**
     * Each read builds a new notification; setProgress with indeterminate set to true shows an
     * animated bar and ignores the max and progress values.
     */
    val serviceNotification: Notification
        get() {
            val notification = NotificationCompat.Builder(
                context!!,
                silentChannelID
            )
                .setContentTitle("StudyApp")
                .setContentText("Please wait...")
                .setProgress(100, 0, true)
                .setChannelId(silentChannelID)
                .build()
            return notification
        }
    /**
     * The id is the upper-cased name followed by the decimal hash code of that name;
     * createSilentChannel derives it the same way, so the notification and the channel agree as
     * long as both use the same default locale.
     */
    private val silentChannelID: String
        private get() {
            val CHANNEL_ID = "Silent"
            createSilentChannel()
            return CHANNEL_ID.uppercase(Locale.getDefault()) + CHANNEL_ID.uppercase(Locale.getDefault()).hashCode()
        }

    /**
     * Channels exist only from Android 8.0 (API 26); below that the block is skipped and
     * NotificationCompat ignores the channel id.
     */
    private fun createSilentChannel() {
        val channelId = "Silent".uppercase(Locale.getDefault())
        val CHANNEL_ID = channelId + channelId.hashCode()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                (if (context != null) context!!.getSystemService(Context.NOTIFICATION_SERVICE) else null) as NotificationManager
            val CHANNEL_NAME = channelId
            val CHANNEL_DESC = "$channelId Notifications"
            val importance = NotificationManager.IMPORTANCE_LOW
            val mChannel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance)
            mChannel.enableLights(true)
            mChannel.enableVibration(false)
            mChannel.lightColor = Color.BLUE
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            mChannel.description = CHANNEL_DESC
            mChannel.setShowBadge(true)
            // Calling this again with an existing id does not create a duplicate channel, so it is
            // harmless that every read of serviceNotification calls it.
            notificationManager.createNotificationChannel(mChannel)
        }
    }
    /**
     * Uses the passed context, not the stored one; only an Activity yields a window token, taken
     * from the focused view or else the decor view, and with no token the call does nothing.
     */
    fun hideKeyboard(context: Context) {
        val imm =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val activity = context as? Activity
        val token = activity?.currentFocus?.windowToken ?: activity?.window?.decorView?.windowToken
        if (token != null) imm.hideSoftInputFromWindow(token, 0)
    }
}

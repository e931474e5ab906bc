package com.selsatec.iken.extensions

import com.selsatec.iken.base.BaseActivity
import java.util.ArrayList

object Constants {

    /**
     * Mutable, process-wide counters, shared by every caller and reset only when the process
     * restarts.
     */
    var TOTAL_RESOURCES = 0
    var TOTAL_CHAPTER_RESOURCES = 0

    const val ACCESS_ID = "accessId"
    const val SUBJECT_ID = "subjectId"


    const val CHAPTER_ID = "chapterId"
    const val SUBJECT_NAME = "subjectName"



    const val CHAPTER_NAME = "chapterName"
    const val HOME_TYPE = "homeType"
    const val SCREEN_VIEW = "Screenview"
    const val SEND_EVENT = "sendEvent"
    const val STATE = "State"
    const val CITY = "City"
    /**
     * Compared with HTTP response codes, unlike the string keys around it.
     */
    const val INVALID_REQUEST = 422
    const val IS_FROM_DOWNLOAD = "isFromDownload"

    const val COUPONSARRAYLIST = "couponsArrayList"
    const val SUBSCRIPTIONARRAYLIST = "subscriptionArrayList"
    const val IS_RETAKE = "is_retake"

    const val TRY_AGAIN = 400

    const val STUDENT_ID = "student_id"
    const val BOARD_PAPER = "boardPaper"
    const val PERFORMANCE = "performance"

    const val TEST_TYPE = "testType"
    const val CHALLENGE = "Challenge"
    const val SKIP = "Skip"
    const val QUESTION_BANK = "questionBank"
    const val DATA_ITEM = "dataItem"

    const val CHALLENGEID = "challengeId"
    const val CHALLENGEACCEPT = "ChallengeAccept"
    const val CHALLENGEORSKIP = "ChallengeOrSkip"
    const val PRE_TEST = "preTest"
    const val CREATE_TEST = "createTest"

    const val HOME_BANNER = "home-banner"


    /**
     * Process-wide state; it is lost when the process restarts.
     */
    var onChatSeen: ((Boolean) -> Unit)? = null
    var EVENT_NAME = ""
    var source = ""

    const val REGISTER_PARAM = "RegisterParam"
    var finishActivityList = ArrayList<BaseActivity>()

    /**
     * Long tags 201 to 204 must stay distinct from one another.
     */
    const val TAG_LAYOUT = 201L
    const val TAG_TRENDING_CHAPTERS = 202L
    const val TAG_TRENDING_VIDEOS = 203L

    const val TAG_RECENT_TEST = 204L
    const val SESSION_EXPIRE = 401
    val RAZORPAY_ORDERID_URL = ServerSetting.url("https://api.razorpay.com/")

    const val NOT_FOUND = 404
    const val NO_INTERNET = 502

    val SHOP_SE_BASE_URL = ServerSetting.url("https://api.getshopse.com")
    val SHOP_SE_RETURN_URL = ServerSetting.url("https://app.student.example/api/v1/payments/emi/redirect_url")

}

/*
 * Holds string constants grouped under headings for login, home, subscription, stats, live class,
 * test and search screens, followed by property keys and event names. Every member is a const val,
 * so Kotlin inlines each value into its callers at compile time. Editing a value therefore needs
 * the callers recompiled before they see it.
 */
package com.selsatec.iken.extensions

object CleverTapEvent {

    /*Login events*/

    const val ON_BOARDING = "Onboarding"
    const val SIGN_UP = "SignUp"
    /**
     * LOG_IN and LOGIN differ only by the hyphen. They are two distinct strings and cannot stand
     * in for each other.
     */
    const val LOG_IN = "Log-in"
    const val LOGIN = "Login"
    const val PASSWORD = "Password"
    const val LOGIN_OTP = "Login-OTP"
    const val OTP_VERIFY = "OTP-Verify"
    const val RESEND_OTP = "Resend-OTP"

    /*Add parent*/
    const val ADD_PARENT = "Add-Parent"

    /*Notifications*/
    const val NOTIFICATIONS = "Notifications"

    /*App Feedback*/
    const val APP_FEEDBACK = "App-Feedback"

    /* HOME*/
    const val HOME_SCREEN = "Home-Screen"
    const val LIVE_SCHEDULED = "Live-Scheduled"

    /*Subscription*/
    const val SUBSCRIPTION = "Subscription"

    /*Stats*/
    const val STATS = "Stats"
    const val PERFORMANCE = "Performance"
    /**
     * Unlike PERFORMANCE, this value is lower case and ends in a hyphen, so any appended text
     * follows it directly. For example, appending Math gives stats-performance-Math.
     */
    const val STATS_PERFORMANCE = "stats-performance-"
    const val PROGRESS = "Progress"
    /**
     * Same shape as STATS_PERFORMANCE, paired with PROGRESS.
     */
    const val STATS_PROGRESS = "stats-progress-"

    /* Live Class*/
    const val LIVE_CLASS = "Live-Class"
    /**
     * Contains a slash, unlike the hyphenated values around it.
     */
    const val LEARNHOME = "Learn/Home"
    const val SUBJECT = "Subject"
    const val CHAPTER = "Chapter"
    const val BOOK = "Book"
    const val SOLUTION = "Solution"

    /*Test*/
    const val TEST = "Test"

    /*Search*/
    const val SEARCH = "Search"
    const val CHAT = "Chat"
    const val TEACHER = "Teacher"
    const val SETTING = "Setting"
    /**
     * The value keeps this exact spelling, and string comparisons against it match character for
     * character.
     */
    const val TEARMS_CONDITION = "Tearms-&-Condition"
    const val CHAPTER_LISTING = "Chapter-Listing"
    const val SUBJECT_LISTING = "Subject-Listing"
    const val PARENT = "Parent"
    const val DOWNLOADS = "Downloads"
    const val BOOKMARK = "Bookmark"
    /**
     * SHARE, RATE_US and SUBSCRIPTION_SMALL are lower case. SUBSCRIPTION_SMALL and SUBSCRIPTION
     * differ only in case, so equals treats them as different strings.
     */
    const val SHARE = "share"
    const val RATE_US = "rate-us"
    const val SUBSCRIPTION_SMALL = "subscription"

    /*properties*/
    const val PROPERTY_NAME = "name"
    /**
     * Property keys use snake_case. PROPERTY_SUBSCRIPTION_TYPE has the same text as the
     * subscription_type key in OrderStatusRequest.
     */
    const val PROPERTY_SUBSCRIPTION_TYPE = "subscription_type"
    const val PROPERTY_TRANSACTION_STATUS = "transaction_status"
    const val PROPERTY_TOTAL_AMOUNT = "total_amount"
    const val PROPERTY_DISCOUNT_COUPON = "discount_coupon"
    const val PROPERTY_DISCOUNT = "discount"
    const val PROPERTY_NET_AMOUNT = "net_amount"
    const val PROPERTY_RESOURCE_ID = "resource_id"
    const val PROPERTY_REF_RESOURCE_TYPE = "ref_resource_type"
    const val PROPERTY_PHONE = "phone"
    const val PROPERTY_CITY = "city"
    const val PROPERTY_BOARD = "board"
    const val PROPERTY_CLASS = "class"
    const val PROPERTY_STREAM = "stream"
    const val PROPERTY_SUBJECTS = "subjects"
    const val PROPERTY_SCHOOL = "school"
    const val PROPERTY_METHOD = "method"
    const val PROPERTY_SOURCE = "source"
    const val PROPERTY_QUERY = "query"
    const val PROPERTY_SUBJECT = "subject"
    const val PROPERTY_CHAPTER = "chapter"
    const val PROPERTY_TEST = "test"
    const val PROPERTY_SUBJECT_ID = "subject_id"
    const val PROPERTY_SECTION = "section"
    const val PROPERTY_SUB_SECTION = "sub_section"
    const val PROPERTY_CLASS_DURATION = "class_duration"
    const val PROPERTY_CHAPTERS = "chapters"
    const val PROPERTY_TEST_TYPE = "test_type"
    const val PROPERTY_TEST_NAME = "test_name"
    const val PROPERTY_TEST_ID = "test_id"
    const val PROPERTY_NO_OF_QUESTIONS = "no_of_questions"
    const val PROPERTY_ACCURACY = "accuracy"
    const val PROPERTY_AVG_SPEED = "avg_speed"
    const val PROPERTY_SESSION_DURATION = "session_duration"
    const val PROPERTY_CORRECT = "correct"
    const val PROPERTY_INCORRECT = "incorrect"
    const val PROPERTY_UNANSWERED = "unanswered"
    const val PROPERTY_SUBMIT_DATE = "submit_date"
    const val PROPERTY_CREATED_DATE = "created_date"
    const val PROPERTY_CONTENT_TYPE = "content_type"
    const val PROPERTY_TOPIC = "topic"
    const val PROPERTY_DIFFICULTY = "difficulty"
    const val PROPERTY_CHAPTER_ID = "chapter_id"
    const val PROPERTY_TIME = "time"
    const val PROPERTY_SCHEDULE_TIME = "schedule_time"
    const val PROPERTY_ATTACHMENT = "attachment"
    const val PROPERTY_CHALLENGE_FRIEND = "challenge_friend"

    /*Events*/
    const val EVENT_LEARN = "learn"
    /**
     * Event names are lower-case snake_case, unlike the title-case screen names above. EVENT_HOME
     * is home, while HOME_SCREEN is Home-Screen.
     */
    const val EVENT_HOME = "home"
    const val EVENT_LIVE_CLASS_JOIN = "live_class_join"
    const val EVENT_LIVE_CLASS_NOTIFY = "live_class_notify"
    const val EVENT_CREATE_A_TEST = "create_a_test"
    const val EVENT_TEST_START = "test_start"
    const val EVENT_PAYMENT_STATUS = "payment_status"
    const val EVENT_INITIATE_PAYMENT = "initiate_payment"
    const val EVENT_TEST_RETAKE = "test_retake"
    const val EVENT_TEST_SUBMIT = "test_submit"
    const val EVENT_HOMEWORK_SUBMIT = "homework_submit"
}

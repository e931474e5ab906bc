/*
 * Declares the Retrofit contract the app uses to talk to its backend. Retrofit generates the
 * implementation at runtime from the annotations, and resolves relative paths against the base URL
 * of the Retrofit instance. A method call only builds a Call; nothing is sent until the caller
 * executes or enqueues it, and one Call runs once unless cloned. Many endpoints take the
 * Authorization and Accept header values as plain arguments, so callers supply them on every call,
 * while some declare no headers. Bodies are serialized by the configured converter or built as
 * multipart or form data, and responses are parsed into the typed models.
 */
package com.selsatec.iken.extensions

import com.selsatec.iken.ccavenue.model.OrderStatusRequest
import com.selsatec.iken.ccavenue.model.OrderStatusResponse
import com.selsatec.iken.shopse.model.ReturnUrlResponse
import com.selsatec.iken.shopse.model.VerifySignatureResponse
import com.selsatec.iken.student.homeScreen.ui.addParent.model.AddParentResponse
import com.selsatec.iken.student.homeScreen.ui.addParent.model.ParentListResponse
import com.selsatec.iken.student.homeScreen.ui.bookmarks.model.BookmarksListResponse
import com.selsatec.iken.student.homeScreen.ui.bookmarks.model.SaveBookmarkParam
import com.selsatec.iken.student.homeScreen.ui.bookmarks.model.SaveBookmarkResponse
import com.selsatec.iken.student.homeScreen.ui.books.model.BookParam
import com.selsatec.iken.student.homeScreen.ui.books.model.BooksChaptersResponse
import com.selsatec.iken.student.homeScreen.ui.books.model.BooksSubjectsResponse
import com.selsatec.iken.student.homeScreen.ui.chat.model.ChatNameResponse
import com.selsatec.iken.student.homeScreen.ui.chat.model.MessageResponse
import com.selsatec.iken.student.homeScreen.ui.chat.model.SeenAtResponse
import com.selsatec.iken.student.homeScreen.ui.chat.model.SendMessageResponse
import com.selsatec.iken.student.homeScreen.ui.chat.model.TeacherRequestResponse
import com.selsatec.iken.student.homeScreen.ui.feed.model.SendFeedLogParam
import com.selsatec.iken.student.homeScreen.ui.feed.model.StudentFeedResponse
import com.selsatec.iken.student.homeScreen.ui.feed.model.TeacherListResponse
import com.selsatec.iken.student.homeScreen.ui.feedback.FeedbackModel
import com.selsatec.iken.student.homeScreen.ui.feedback.FeedbackResponse
import com.selsatec.iken.student.homeScreen.ui.home.model.HomeLayouts
import com.selsatec.iken.student.homeScreen.ui.home.model.HomeParams
import com.selsatec.iken.student.homeScreen.ui.home.model.RecentTestResponse
import com.selsatec.iken.student.homeScreen.ui.home.model.ReferenceSearchModel
import com.selsatec.iken.student.homeScreen.ui.home.model.SubjectListHomeResponse
import com.selsatec.iken.student.homeScreen.ui.home.model.TrendingChaptersResponse
import com.selsatec.iken.student.homeScreen.ui.home.model.TrendingVideosResponse
import com.selsatec.iken.student.homeScreen.ui.learn.models.ChapterProgressModel
import com.selsatec.iken.student.homeScreen.ui.learn.models.ChapterUsageModel
import com.selsatec.iken.student.homeScreen.ui.learn.models.DeleteHomeworkParam
import com.selsatec.iken.student.homeScreen.ui.learn.models.UsageVideoPram
import com.selsatec.iken.student.homeScreen.ui.learn.models.chapter.LearnChapterListResponse
import com.selsatec.iken.student.homeScreen.ui.learn.models.homework.HomeworkDetailResponse
import com.selsatec.iken.student.homeScreen.ui.learn.models.homework.HomeworkResponse
import com.selsatec.iken.student.homeScreen.ui.learn.models.homework.HomeworkTextParam
import com.selsatec.iken.student.homeScreen.ui.learn.models.homework.HomeworkTextSubmitResponse
import com.selsatec.iken.student.homeScreen.ui.learn.models.related_video.RelatedVideoRequest
import com.selsatec.iken.student.homeScreen.ui.learn.models.related_video.RelatedVideoResponse
import com.selsatec.iken.student.homeScreen.ui.learn.models.subject.LearnSubjectListResponse
import com.selsatec.iken.student.homeScreen.ui.learn.models.subject.SubjectListRequest
import com.selsatec.iken.student.homeScreen.ui.liveclasses.model.LiveClassesModel
import com.selsatec.iken.student.homeScreen.ui.liveclasses.model.LiveClassesResponseModel
import com.selsatec.iken.student.homeScreen.ui.notifications.model.NotificationListResponse
import com.selsatec.iken.student.homeScreen.ui.profile.model.AppUpdateResponse
import com.selsatec.iken.student.homeScreen.ui.profile.model.DefaultMessageResponse
import com.selsatec.iken.student.homeScreen.ui.profile.model.SetPasswordModel
import com.selsatec.iken.student.homeScreen.ui.profile.model.UpdateProfileModel
import com.selsatec.iken.student.homeScreen.ui.settings.NotificationStatusResponse
import com.selsatec.iken.student.homeScreen.ui.settings.SetNotificationResponse
import com.selsatec.iken.student.homeScreen.ui.stats.model.StatsPerformanceResponse
import com.selsatec.iken.student.homeScreen.ui.stats.model.StatsProgressResponse
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.CouponValidateParam
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.CouponValidateResponseModel
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.CouponsResponseModel
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.OrderIdGetModel
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.PayResponseModel
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.PaymentDataParam
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.RazorPayOrderIdResponseModel
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.SubscriptionPayParam
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.SubscriptionStatusResponseModel
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.SubscriptionSubjectResponseModel
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.SuccessResponse
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.TransactionParam
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.TransactionsResponse
import com.selsatec.iken.student.homeScreen.ui.test.createTest.challengeFriend.model.ChallengeFriendResponse
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.ChallengeCompleteResponse
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.ChallengeQuestionResponse
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.ChallengeResultSendModel
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.PreparedTestListResponse
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.QuestionCountDifficultyResponse
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.QuestionTimeResponse
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.ReportModelResponse
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.TestChapterListResponse
import com.selsatec.iken.student.homeScreen.ui.test.model.BoardPapersResponse
import com.selsatec.iken.student.homeScreen.ui.test.model.SubjectListResponse
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.QuestionBankResponseModel
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.ReportResponse
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.ResultResponse
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.TestQuestionResponse
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.TestReviewResponse
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.TestViewSolutionResponse
import com.selsatec.iken.student.onboarding.model.BoardClassResponse
import com.selsatec.iken.student.onboarding.model.CanRegisterOrNotResponse
import com.selsatec.iken.student.onboarding.model.CheckPasswordOrNotResponse
import com.selsatec.iken.student.onboarding.model.LoginResponse
import com.selsatec.iken.student.onboarding.model.LoginSuccessResponse
import com.selsatec.iken.student.onboarding.model.LoginWithOtpResponse
import com.selsatec.iken.student.onboarding.model.MultipleProfileResponse
import com.selsatec.iken.student.onboarding.model.OtpResponse
import com.selsatec.iken.student.onboarding.model.PasswordOrNotSuccessResponse
import com.selsatec.iken.student.onboarding.model.RegisterDeviceTokenResponse
import com.selsatec.iken.student.onboarding.model.RegisterResponse
import com.selsatec.iken.student.onboarding.multipleaccount.UserAccountListResponse
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Retrofit service endpoints of the app.
 */
interface Api {
    //OnBoarding : -

    @POST("auth/can_register")
    fun canRegister(
        @Header("Accept") accept: String,
        @Body params: CheckPasswordOrNotResponse
    ): Call<CanRegisterOrNotResponse>

    /**
     * Uses the same body type as canRegister and getUsers, so one request object can drive all
     * three checks. No headers are declared here, so only headers added elsewhere on the client go
     * out.
     */
    @POST("auth/has_password")
    fun checkPasswordOrNot(
        @Body params: CheckPasswordOrNotResponse
    ): Call<PasswordOrNotSuccessResponse>

    /**
     * Password login declares no headers, while loginWithOtp passes Accept explicitly. Both return
     * LoginSuccessResponse, so the caller can handle either login route with the same success
     * handler.
     */
    @POST("auth/login")
    fun loginUser(
        @Body params: LoginResponse
    ): Call<LoginSuccessResponse>

    /**
     * The accept argument becomes the Accept request header. The body model is shared with
     * verifyOtp, so the same OTP payload shape serves both login and registration verification.
     */
    @POST("auth/login_with_otp")
    fun loginWithOtp(
        @Header("Accept") accept: String,
        @Body params: LoginWithOtpResponse
    ): Call<LoginSuccessResponse>

    @POST("auth/logout")
    fun logout(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String
    ): Call<LoginSuccessResponse>

    /**
     * Registration returns the same LoginSuccessResponse as login, so a successful register can be
     * handled like a fresh login by the caller.
     */
    @POST("auth/register")
    fun register(
        @Header("Accept") accept: String,
        @Body params: RegisterResponse
    ): Call<LoginSuccessResponse>

    /**
     * PATCH with both headers, so the caller needs a valid Authorization value before it can
     * register the device token.
     */
    @PATCH("auth/register_device")
    fun registerDeviceToken(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Body params: RegisterDeviceTokenResponse
    ): Call<DefaultMessageResponse>

    /**
     * Unlike the other auth paths this one starts with "v1/". Because it has no leading slash, it
     * still resolves under the same base URL as "auth/login".
     */
    @GET("v1/auth/profile")
    fun getProfile(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String
    ): Call<LoginSuccessResponse>

    /**
     * The OTP flow for registration, kept apart from sendOTP for login. It takes the same
     * OtpResponse body and returns the same DefaultMessageResponse.
     */
    @POST("auth/register/send_otp")
    fun registerSendOTP(
        @Header("Accept") accept: String,
        @Body params: OtpResponse
    ): Call<DefaultMessageResponse>

    /**
     * Checks a registration OTP. It reuses LoginWithOtpResponse as the body, so the payload
     * matches loginWithOtp, but the reply is only a DefaultMessageResponse, not a login result.
     */
    @POST("auth/register/verify_otp")
    fun verifyOtp(
        @Header("Accept") accept: String,
        @Body params: LoginWithOtpResponse
    ): Call<DefaultMessageResponse>

    /**
     * Sends a login OTP. It has the same signature as registerSendOTP; only the path differs, so
     * the path decides which flow the OTP belongs to.
     */
    @POST("auth/send_otp")
    fun sendOTP(
        @Header("Accept") accept: String,
        @Body params: OtpResponse
    ): Call<DefaultMessageResponse>

    /**
     * Same path as resetPasswordWithOTP below, but the method differs: PATCH with a
     * SetPasswordModel body, against GET with query values.
     */
    @PATCH("auth/password/reset_with_otp")
    fun resetPasswordOTP(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Body params: SetPasswordModel
    ): Call<DefaultMessageResponse>

    /**
     * GET on the reset path: mobile, user_id and student_id go in the query string, e.g.
     * mobile=…&user_id=5&student_id=9, with no body.
     */
    @GET("auth/password/reset_with_otp")
    fun resetPasswordWithOTP(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Query("mobile") mobile: String,
        @Query("user_id") userId: Int,
        @Query("student_id") studentId: Int,

        ): Call<DefaultMessageResponse>

    /**
     * setPassword and updatePassword share the path and the body type and differ only in method.
     * POST is used here and PATCH in updatePassword, so picking the wrong method hits the other
     * server action.
     */
    @POST("auth/password")
    fun setPassword(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Body params: SetPasswordModel
    ): Call<DefaultMessageResponse>

    /**
     * PATCH variant of auth/password; see setPassword for the POST form with the same
     * SetPasswordModel body.
     */
    @PATCH("auth/password")
    fun updatePassword(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Body params: SetPasswordModel
    ): Call<DefaultMessageResponse>

    /**
     * Declares neither headers nor parameters, so it can be called before the user is signed in.
     */
    @GET("v1/boards")
    fun getBoardClassList(): Call<BoardClassResponse>

    /**
     * Retrofit puts studentId into the {studentId} segment as its decimal string, e.g. 42 gives
     * "auth/has_multiple_profiles/42".
     */
    @GET("auth/has_multiple_profiles/{studentId}")
    fun getMultipleAccountOrNot(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Path("studentId") studentId: Int
    ): Call<MultipleProfileResponse>

    /**
     * A POST with only a body and no headers, using the same CheckPasswordOrNotResponse body as
     * the registration and password checks.
     */
    @POST("auth/list/users")
    fun getUsers(
        @Body params: CheckPasswordOrNotResponse
    ): Call<UserAccountListResponse>

    //Home :-

    @GET("v1/home/trending_videos")
    fun getTrendingVideo(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Query("board_id") boardId: Long,
        @Query("class_id") classId: Long
    ): Call<TrendingVideosResponse>

    /**
     * Like getTrendingVideo: board_id and class_id are Long values that Retrofit turns into their
     * decimal string form in the query.
     */
    @GET("v1/home/trending_chapters")
    fun getTrendingChapters(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Query("board_id") boardId: Long,
        @Query("class_id") classId: Long
    ): Call<TrendingChaptersResponse>

    /**
     * Recent tests for the home screen. getMoreRecentTest uses the same parameters and response
     * type but a different path.
     */
    @GET("v1/home/recent_tests")
    fun getRecentTest(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Query("board_id") boardId: Long,
        @Query("class_id") classId: Long
    ): Call<RecentTestResponse>

    /**
     * Takes only headers; the reply is parsed into HomeLayouts.
     */
    @GET("v1/home/layouts")
    fun getHomeLayoutPosition(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String
    ): Call<HomeLayouts>

    //Home More View :-

    @GET("v1/trending/videos")
    fun getMoreTrendingVideo(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Query("board_id") boardId: Long,
        @Query("class_id") classId: Long
    ): Call<TrendingVideosResponse>

    /**
     * The "more" list for trending chapters. It returns TrendingChaptersResponse like
     * getTrendingChapters, so the same parsing serves both the home strip and the full list.
     */
    @GET("v1/trending/chapters")
    fun getMoreTrendingChapters(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Query("board_id") boardId: Long,
        @Query("class_id") classId: Long
    ): Call<TrendingChaptersResponse>

    /**
     * Points at "v1/tests/recent_tests" rather than the home path, but parses into the same
     * RecentTestResponse as getRecentTest.
     */
    @GET("v1/tests/recent_tests")
    fun getMoreRecentTest(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Query("board_id") boardId: Long,
        @Query("class_id") classId: Long
    ): Call<RecentTestResponse>

    //Notifications :-

    @GET("v1/notifications")
    fun getNotifications(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String
    ): Call<NotificationListResponse>

    //Feedback :-

    @GET("v1/feedbacks/{studentId}")
    fun feedBacksCheck(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Path("studentId") studentId: Int,
    ): Call<FeedbackResponse>

    /**
     * Submits feedback as a FeedbackModel body. feedBacksCheck reads from the
     * "v1/feedbacks/{studentId}" path instead.
     */
    @POST("v1/feedbacks")
    fun feedBacks(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Body params: FeedbackModel
    ): Call<DefaultMessageResponse>

    //Stats :-

    @GET("v1/stats/performance/{studentId}")
    fun getStatsPerformance(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Path("studentId") studentId: Int,
        @Query("last_synced_at") last_synced_at: Long,
    ): Call<StatsPerformanceResponse>

    /**
     * Same shape as getStatsPerformance. last_synced_at is a Long sent as a query value; the
     * caller chooses what it holds.
     */
    @GET("v1/stats/progress/{studentId}")
    fun getStatsProgress(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Path("studentId") studentId: Int,
        @Query("last_synced_at") last_synced_at: Long,
    ): Call<StatsProgressResponse>

    //Homework :-

    @GET("v1/homeworks")
    fun getHomework(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Query("class_id") classId: Int
    ): Call<HomeworkResponse>

    /**
     * The homeworkID placeholder is filled from homeworkId. The annotation name and the
     * placeholder must match letter for letter, including case, or Retrofit rejects the method
     * when it is first used.
     */
    @GET("v1/homeworks/{homeworkID}")
    fun getHomeworkDetails(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Path("homeworkID") homeworkId: Int
    ): Call<HomeworkDetailResponse>

    @Multipart
    @POST("v1/homeworks/files")
    fun addHomeworkFile(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Part file: List<MultipartBody.Part>
    ): Call<DefaultMessageResponse>

    /**
     * Text submissions go to the same "v1/homeworks" path that getHomework reads with GET. POST
     * selects submission, and the reply is a HomeworkTextSubmitResponse.
     */
    @POST("v1/homeworks")
    fun submitHomeworkText(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Body params: HomeworkTextParam
    ): Call<HomeworkTextSubmitResponse>

    /**
     * PATCH on a submission id. The DeleteHomeworkParam body is what the server receives for both
     * delete and update, so the body decides which one happens.
     */
    @PATCH("v1/homeworks/{homework_submission_id}")
    fun deleteUpdateHomework(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Path("homework_submission_id") homeworkId: Int,
        @Body params: DeleteHomeworkParam,
    ): Call<DefaultMessageResponse>

    //Parent Contact:-

    @GET("v1/parents/{studentId}")
    fun getParent(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Path("studentId") studentId: Int,
    ): Call<ParentListResponse>

    /**
     * Creates a parent with an AddParentResponse body. editParent sends the same body type to a
     * path that also carries the parent id.
     */
    @POST("v1/parents")
    fun addParent(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Body params: AddParentResponse
    ): Call<DefaultMessageResponse>

    /**
     * Edits use POST with the id in the path, not PATCH. The body type is the same as addParent,
     * so one form model can feed both calls.
     */
    @POST("v1/parents/{parentId}")
    fun editParent(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Path("parentId") parentId: Int,
        @Body params: AddParentResponse
    ): Call<DefaultMessageResponse>

    //Book Home Page:-

    @POST("for_sa/v2/books/subjects")
    fun getBookSubjects(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Body params: BookParam
    ): Call<BooksSubjectsResponse>

    /**
     * Shares the "for_sa/v2" prefix and the BookParam body with getBookSubjects. Only the path and
     * the response type differ.
     */
    @POST("for_sa/v2/books/chapters")
    fun getBookChapters(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Body params: BookParam
    ): Call<BooksChaptersResponse>


    //Learn Home Page :-

    @POST("for_sa/v2/subjects")
    fun getSubjectChapterResourceTestList(
        @Body momMap: HomeParams
    ): Call<SubjectListHomeResponse>

    /**
     * Declares no auth headers. classId fills the path segment, and a SubjectListRequest is sent
     * as the body.
     */
    @POST("v2/subjects/{classId}")
    fun getSubjectList(
        @Path("classId") classId: Int?,
        @Body params: SubjectListRequest
    ): Call<LearnSubjectListResponse>

    /**
     * Here board_id is a String while the other ids are Int. All of them are sent as query text,
     * so the caller must pass the board id already formatted.
     */
    @GET("v2/chapters")
    fun getChapterList(
        @Query("subject_id") subjectId: Int,
        @Query("board_id") boardId: String,
        @Query("class_id") classId: Int,
        @Query("user_id") userId: Int
    ): Call<LearnChapterListResponse>

    /**
     * Resource usage per board and class. getSubjectResourceProgress has the same parameters but
     * another path and the ChapterProgressModel response.
     */
    @GET("v1/usage/resources")
    fun getResourceProgress(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Query("board_id") boardId: Int,
        @Query("class_id") classId: Int
    ): Call<ChapterUsageModel>

    /**
     * The same query as getResourceProgress but at "v1/usage/progress", parsed into
     * ChapterProgressModel.
     */
    @GET("v1/usage/progress")
    fun getSubjectResourceProgress(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Query("board_id") boardId: Int,
        @Query("class_id") classId: Int
    ): Call<ChapterProgressModel>

    /**
     * Declares no headers, so any authentication must come from the client setup.
     */
    @POST("v1/resources/list/related")
    fun getRelatedVideos(
        @Body request: RelatedVideoRequest
    ): Call<RelatedVideoResponse>

    /**
     * Saving a bookmark uses POST on the same path that getBookmark reads with GET.
     */
    @POST("v1/bookmarks")
    fun saveBookmark(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Body params: SaveBookmarkParam
    ): Call<SaveBookmarkResponse>

    /**
     * Lists bookmarks for the caller; only the header values are sent.
     */
    @GET("v1/bookmarks")
    fun getBookmark(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String
    ): Call<BookmarksListResponse>

    /**
     * The reply is typed as Any, so the caller gets no model and can only rely on the HTTP status
     * and the raw parsed value.
     */
    @DELETE("v1/bookmarks/{bookmark_id}")
    fun deleteBookmark(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Path("bookmark_id") bookmarkId: Int
    ): Call<Any>

    /**
     * Video usage goes to "v1/usage/videos". usageResources sends the same UsageVideoPram body to
     * "v1/usage/resources", so the path decides how the server files it.
     */
    @POST("v1/usage/videos")
    fun usageVideos(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Body params: UsageVideoPram
    ): Call<DefaultMessageResponse>

    /**
     * POST to the path that getResourceProgress reads with GET. It shares the UsageVideoPram body
     * type with usageVideos.
     */
    @POST("v1/usage/resources")
    fun usageResources(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Body params: UsageVideoPram
    ): Call<DefaultMessageResponse>

    //Reference Search:-

    @GET("v1/searches")
    fun referenceSearches(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Query("board_id") boardId: Int,
        @Query("class_id") classId: Int,
        @Query("cms_board_id") cms_board_id: Int,
        @Query("cms_class_id") cms_class_id: Int,
        @Query("search") search: String
    ): Call<ReferenceSearchModel>

    //Test:-

    @GET("v1/learn/subjects")
    fun getTestSubjects(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Query("board_id") boardId: Int,
        @Query("class_id") classId: Int,
        @Query("cms_board_id") cms_board_id: Int,
        @Query("cms_class_id") cms_class_id: Int
    ): Call<SubjectListResponse>

    /**
     * It needs both the app board/class ids and the cms_ variants. Retrofit sends all seven
     * arguments as separate query pairs in the order declared.
     */
    @GET("v1/learn/chapters")
    fun getTestChapterList(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Query("board_id") boardId: Int,
        @Query("class_id") classId: Int,
        @Query("subject_id") subjectId: Int,
        @Query("cms_board_id") cms_board_id: Int,
        @Query("cms_class_id") cms_class_id: Int
    ): Call<TestChapterListResponse>

    /**
     * chapter_ids is one String, so several chapters must already be joined into the format the
     * server expects before the call. Retrofit URL-encodes the value as a single query parameter.
     */
    @GET("v1/tests/custom/questions")
    fun getCustomQuestion(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Query("board_id") boardId: Int,
        @Query("class_id") classId: Int,
        @Query("subject_id") subjectId: Int,
        @Query("chapter_ids") chapterId: String,
        @Query("difficulty") difficulty: String,
        @Query("questions_count") questions_count: Int,
    ): Call<ChallengeQuestionResponse>

    /**
     * Board papers take Long ids and mix board_id with cms_class_id. It has no app class_id,
     * unlike the other test calls.
     */
    @GET("v1/board/papers/papers")
    fun getBoardPaper(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Query("board_id") boardId: Long,
        @Query("cms_class_id") cms_class_id: Long,
        @Query("subject_id") subjectId: Long
    ): Call<BoardPapersResponse>

    /**
     * Every filter is a non-null Int, so Retrofit always sends all five query pairs, and the
     * caller has to supply a chapter id as well.
     */
    @GET("v1/tests/pre-prepared")
    fun getTestPreparedList(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Query("board_id") boardId: Int,
        @Query("class_id") classId: Int,
        @Query("user_id") userId: Int,
        @Query("subject_id") subjectId: Int,
        @Query("chapter_id") chapterId: Int,
    ): Call<PreparedTestListResponse>

    /**
     * Sends chapter_ids and difficulty as plain Strings. The parsed type is QuestionTimeResponse
     * even though the path speaks of counts.
     */
    @GET("v1/tests/custom/question_counts")
    fun getQuestionsCount(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Query("board_id") boardId: Int,
        @Query("class_id") classId: Int,
        @Query("subject_id") subjectId: Int,
        @Query("chapter_ids") chapterId: String,
        @Query("difficulty") difficulty: String
    ): Call<QuestionTimeResponse>

    /**
     * The query key is literally "chapter_ids[]", unlike "chapter_ids" in getQuestionsCount. The
     * value is still one String, so it yields a single pair, not one pair per chapter.
     */
    @GET("v1/tests/custom/questions/counts")
    fun getQuestionsDifficultyCount(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Query("board_id") boardId: Int,
        @Query("class_id") classId: Int,
        @Query("subject_id") subjectId: Int,
        @Query("chapter_ids[]") chapterId: String
    ): Call<QuestionCountDifficultyResponse>

    /**
     * This path is on v4 while the other test calls are on v1. The lookup key is the
     * student_test_id query value.
     */
    @GET("v4/tests/explanations")
    fun getTestExplanations(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Query("student_test_id") studentTestId: Int
    ): Call<TestViewSolutionResponse>

    /**
     * Fetches the questions for test_id with user_id as a query pair; it is unrelated to the
     * custom-question endpoints above.
     */
    @GET("v1/tests/questions")
    fun getTestQuestionsList(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Query("test_id") testId: Int,
        @Query("user_id") userId: Int
    ): Call<TestQuestionResponse>

    /**
     * Posting a result returns TestReviewResponse, the same type that testReview fetches by id, so
     * the submit reply can be shown like a stored review.
     */
    @POST("v1/tests")
    fun testSend(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Body params: ResultResponse
    ): Call<TestReviewResponse>

    /**
     * review_id fills the path segment; the reply type matches testSend.
     */
    @GET("v1/tests/review/{review_id}")
    fun testReview(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Path("review_id") review_id: Int
    ): Call<TestReviewResponse>

    @GET("v1/learn/subjective_questions")
    fun subjectiveQuestionsBank(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Query("cms_board_id") cms_board_id: Int,
        @Query("cms_class_id") cms_class_id: Int,
        @Query("board_id") boardId: Int,
        @Query("class_id") classId: Int,
        @Query("chapter_id") chapterId: Int,
        @Query("question_id") question_id: Int?,
        @Query("subject_id") subject_id: Int,
    ): Call<QuestionBankResponseModel>

    /**
     * Reports a question with a ReportResponse body on the v2 path.
     */
    @POST("v2/report/question")
    fun testReport(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Body params: ReportResponse
    ): Call<ReportModelResponse>

    //Challenges:-

    @GET("v1/challenges/users")
    fun getChallengeFriend(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
    ): Call<ChallengeFriendResponse>

    /**
     * Accepting a challenge is a POST with no body; the id rides in the path and the reply is
     * untyped.
     */
    @POST("v1/challenges/accept/{challenge_id}")
    fun challengeAccept(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Path("challenge_id") challenge_id: Int,
    ): Call<Any>

    /**
     * Mirrors challengeAccept with the reject path: no body, and an untyped Any result.
     */
    @POST("v1/challenges/reject/{challenge_id}")
    fun challengeReject(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Path("challenge_id") challenge_id: Int,
    ): Call<Any>

    /**
     * It fetches questions yet uses POST with no body. It returns the same
     * ChallengeQuestionResponse as getCustomQuestion, so one question screen can serve both.
     */
    @POST("v1/challenges/questions/{challenge_id}")
    fun getChallengeQuestion(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Path("challenge_id") challenge_id: Int,
    ): Call<ChallengeQuestionResponse>

    /**
     * Sends the result model for an existing challenge. challengeSend sends the same
     * ChallengeResultSendModel to create a challenge, so the path, not the body type, tells them
     * apart.
     */
    @POST("v1/challenges/complete/{challenge_id}")
    fun challengeComplete(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Path("challenge_id") challenge_id: Int,
        @Body params: ChallengeResultSendModel
    ): Call<ChallengeCompleteResponse>

    /**
     * Creates a challenge from a ChallengeResultSendModel and returns only a
     * DefaultMessageResponse, unlike challengeComplete.
     */
    @POST("v1/challenges")
    fun challengeSend(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Body params: ChallengeResultSendModel
    ): Call<DefaultMessageResponse>

    /**
     * A bodyless POST that returns the same ChallengeCompleteResponse as challengeComplete, so a
     * result can be shown again without resubmitting.
     */
    @POST("v1/challenges/result/{challenge_id}")
    fun viewChallengeResult(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Path("challenge_id") challenge_id: Int,
    ): Call<ChallengeCompleteResponse>


    //Chat :-

    @GET("v1/chats/users/{studentId}")
    fun getChatUserList(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Path("studentId") studentId: Int,
    ): Call<ChatNameResponse>

    /**
     * Paged fetch on the same path as getChatMessageInitial. The arguments are nullable Ints, and
     * a null one is dropped from the query, so a null last_message_id gives the same request as
     * the initial call.
     */
    @GET("v1/chats")
    fun getChatMessage(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Query("me") me: Int?,
        @Query("other_user") otherUser: Int?,
        @Query("last_message_id") last_message_id: Int?,
    ): Call<MessageResponse>

    /**
     * The first page of a conversation: it is getChatMessage without last_message_id.
     */
    @GET("v1/chats")
    fun getChatMessageInitial(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Query("me") me: Int?,
        @Query("other_user") otherUser: Int?,
    ): Call<MessageResponse>

    /**
     * Sends a message by POSTing a SendMessageResponse body to the same "v1/chats" path that the
     * two fetch calls read with GET.
     */
    @POST("v1/chats")
    fun sendMessage(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Body params: SendMessageResponse,
    ): Call<DefaultMessageResponse>

    /**
     * Marks messages as seen with a SeenAtResponse body.
     */
    @POST("v1/chats/seen")
    fun seenAt(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Body params: SeenAtResponse,
    ): Call<DefaultMessageResponse>

    /**
     * Sends a TeacherRequestResponse body to the request path; the reply is a plain message
     * response.
     */
    @POST("v1/chats/request")
    fun teacherChatRequest(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Body params: TeacherRequestResponse,
    ): Call<DefaultMessageResponse>

    //Settings Notification :-

    @GET("v1/extras/notification_preferences/{user_id}")
    fun getNotificationStatus(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Path("user_id") userId: Int,
    ): Call<NotificationStatusResponse>

    /**
     * The PATCH replies with NotificationStatusResponse, the type getNotificationStatus returns,
     * so the caller can refresh its view from the reply.
     */
    @PATCH("v1/extras/notification_preferences/{user_id}")
    fun setNotification(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Path("user_id") userId: Int,
        @Body params: SetNotificationResponse,
    ): Call<NotificationStatusResponse>


    //Settings FEED:-

    @GET("v1/feeds/{studentId}")
    @Headers("Accept:application/json")
    fun getFilterList(
        @Path("studentId") studentId: Int,
        @Query("type") statusType: String,
        @Query("from_date") fromDate: String,
        @Query("to_date") todate: String
    ): Call<StudentFeedResponse>

    @GET("v1/feeds/{studentId}")
    fun getFilterListWithTeacher(
        @Path("studentId") studentId: Int,
        @Query("type") statusType: String,
        @Query("from_date") fromDate: String,
        @Query("to_date") todate: String,
        @Query("teacher_id") teacherId: Int
    ): Call<StudentFeedResponse>

    /**
     * The four feed readers share "v1/feeds/{studentId}" and differ only in their query pairs;
     * this one sends none.
     */
    @GET("v1/feeds/{studentId}")
    fun getFeedDataInitial(
        @Path("studentId") studentId: Int,
    ): Call<StudentFeedResponse>

    /**
     * Paging downward: last_feed_id is sent so the server can return the items after it.
     */
    @GET("v1/feeds/{studentId}")
    fun getFeedDataScrollBottom(
        @Path("studentId") studentId: Int,
        @Query("last_feed_id") last_feed_id: Int,
    ): Call<StudentFeedResponse>

    /**
     * Refresh sends last_synced_at as a Long and feed_id as a String together.
     */
    @GET("v1/feeds/{studentId}")
    fun getFeedDataRefresh(
        @Path("studentId") studentId: Int,
        @Query("last_synced_at") synced_at: Long,
        @Query("feed_id") feed_id: String,
    ): Call<StudentFeedResponse>

    /**
     * Despite the get prefix this is a PATCH on a single feed id. It is the only feed call here
     * that takes Authorization and Accept as arguments.
     */
    @PATCH("v1/feeds/{feedId}")
    fun getRefreshUpdatedFeedId(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Path("feedId") feedId: String
    ): Call<StudentFeedResponse>

    /**
     * Needs class_id and school_id and sends no headers.
     */
    @GET("v1/feeds/teachers/list")
    fun getTeachersList(
        @Query("class_id") classId: Int,
        @Query("school_id") schoolId: Int

    ): Call<TeacherListResponse>

    /**
     * Posts a SendFeedLogParam to "development/logs" with the usual two header values.
     */
    @POST("development/logs")
    fun sendFeedFileLog(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Body params: SendFeedLogParam
    ): Call<DefaultMessageResponse>

    //Profile :-

    @POST("v1/auth/profile/{studentId}")
    fun profileUpdate(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Path("studentId") studentId: Int,
        @Body params: UpdateProfileModel
    ): Call<DefaultMessageResponse>

    @Multipart
    @POST("v1/auth/profile/picture/{studentId}")
    fun uploadProfileImage(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Path("studentId") studentId: Int,
        @Part file: MultipartBody.Part
    ): Call<DefaultMessageResponse>

    @POST("v1/auth/profile/picture/{studentId}")
    fun removeProfileImage(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Path("studentId") studentId: Int,
    ): Call<DefaultMessageResponse>

    @Multipart
    @POST("v1/extras/user_issue")
    fun reportProblem(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Part file: MultipartBody.Part,
        @Part user_id: MultipartBody.Part,
        @Part description: MultipartBody.Part
    ): Call<DefaultMessageResponse>

    /**
     * Same endpoint without the file part, for reports that have only user_id and description.
     */
    @Multipart
    @POST("v1/extras/user_issue")
    fun reportProblem(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Part user_id: MultipartBody.Part,
        @Part description: MultipartBody.Part
    ): Call<DefaultMessageResponse>

    /**
     * version_code has a Kotlin default, so callers may omit the argument and the default is sent.
     * Passing a value overrides it.
     */
    @GET("v1/extras/updates")
    fun checkUpdate(
        @Query("version_code") versionCode: Int = 244
    ): Call<AppUpdateResponse>

    /**
     * Lists live classes; only the header values are sent.
     */
    @GET("v1/live_classes")
    fun getLiveClasses(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
    ): Call<LiveClassesResponseModel>

    /**
     * Starts or joins the class given by live_class_id and returns a LiveClassesModel.
     */
    @GET("v1/live_classes/start")
    fun getLiveClassesJoint(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Query("live_class_id") live_class_id: Int,
    ): Call<LiveClassesModel>

    /**
     * Reports that a class has started. It is a GET with the id in the query, and the reply is a
     * plain message.
     */
    @GET("v1/live_classes/started")
    fun liveClassesStarted(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Query("live_class_id") live_class_id: Int,
    ): Call<DefaultMessageResponse>

    /**
     * Reports the end of a class; the reply is left untyped as Any.
     */
    @GET("v1/live_classes/ended")
    fun endLiveClasses(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Query("live_class_id") live_class_id: Int,
    ): Call<Any>

    //Subscription and Payments :-

    @GET("v3/coupons")
    fun getCoupons(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
    ): Call<CouponsResponseModel>

    /**
     * All six query values are Strings, including amount and discount, so the caller formats the
     * numbers. An empty coupon still sends an empty "coupon=" pair.
     */
    @GET("v1/payments/emi/init")
    fun getOrderId(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Query("amount") amount: String,
        @Query("email") email: String,
        @Query("mobile") mobile: String,
        @Query("coupon") coupon: String,
        @Query("discount") discountAmount: String,
        @Query("membership") planName: String
    ): Call<OrderIdGetModel>

    /**
     * Like getOrderId, except amount is an Int and the path is "rzr". Retrofit writes the integer
     * as plain digits in the query.
     */
    @GET("v1/payments/rzr/init")
    fun getRazorPayOrderId(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Query("amount") amount: Int,
        @Query("email") email: String,
        @Query("mobile") mobile: String,
        @Query("coupon") coupon: String,
        @Query("discount") discountAmount: String,
        @Query("membership") planName: String,
    ): Call<RazorPayOrderIdResponseModel>

    /**
     * Validates a coupon by POSTing a CouponValidateParam body.
     */
    @POST("v1/coupons/validate")
    fun validateCouponCheck(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Body params: CouponValidateParam
    ): Call<CouponValidateResponseModel>

    /**
     * Subscription status for one class_id; the reply is a SubscriptionStatusResponseModel.
     */
    @GET("v1/subscriptions/status")
    fun subscriptionStatus(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Query("class_id") class_id: Int,
    ): Call<SubscriptionStatusResponseModel>

    @FormUrlEncoded
    @POST("GetRSA.php")
    fun getRSAKey(
        @Header("Authorization") token: String,
        @Header("Accept") contentType: String,
        @Field("access_code") access_code: String,
        @Field("order_id") order_id: String,
    ): Call<String>

    /**
     * Every value sent back for checking is a String query pair. A value with reserved characters
     * is URL-encoded by Retrofit, so the server receives it decoded.
     */
    @GET("v1/payments/emi/verify_signature")
    fun verifySignature(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Query("orderId") orderId: String,
        @Query("shopSeTxnId") shopSeTxnId: String,
        @Query("signature") signature: String,
        @Query("currentTime") currentTime: String,
        @Query("status") status: String,
        @Query("statusCode") statusCode: String,
        @Query("statusMessage") statusMessage: String,
    ): Call<VerifySignatureResponse>

    /**
     * Subject list on the v5 path, keyed by the user_id query value.
     */
    @GET("v5/subscriptions")
    fun getSubscriptionsSubjectList(
        @Header("Authorization") token: String,
        @Header("Accept") contentType: String,
        @Query("user_id") user_id: Int,
    ): Call<SubscriptionSubjectResponseModel>

    /**
     * Starts a payment: user_id fills the path and a SubscriptionPayParam body is sent. The reply
     * is a PayResponseModel.
     */
    @POST("v5/subscriptions/init/{user_id}")
    fun paySubscriptions(
        @Header("Authorization") token: String,
        @Header("Accept") contentType: String,
        @Path("user_id") user_id: Int,
        @Body params: SubscriptionPayParam
    ): Call<PayResponseModel>

    /**
     * order_id is an Int in the path here, while getRazorPayOrderId and the other order calls pass
     * ids as Strings.
     */
    @POST("v1/payments/rzr/pay/{order_id}")
    fun razorPaySuccess(
        @Header("Authorization") Authorization: String,
        @Header("Accept") contentType: String,
        @Path("order_id") order_id: Int,
        @Body param: PaymentDataParam
    ): Call<SuccessResponse>

    /**
     * Takes the order id as a String path value and an OrderStatusRequest body, with no header
     * arguments.
     */
    @POST("subscriptions/pay/{orderid}")
    fun sendOrderStatus(@Path("orderid") orderid: String, @Body orderIdRequest: OrderStatusRequest): Call<OrderStatusResponse>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segments of the base URL. Both header parameters have Kotlin defaults, so callers may pass
     * only the body.
     */
    @POST("/merchant/api/v2/transactions")
    fun createTransaction(
        @Header("Content-Type") contentType: String = "application/json",
        @Header("Authorization") Authorization: String = "Basic YOUR_MERCHANT_API_KEY",
        @Body param: TransactionParam
    ): Call<TransactionsResponse>

    @GET
    fun getReturnShopse(@Url url: String): Call<ReturnUrlResponse>


}

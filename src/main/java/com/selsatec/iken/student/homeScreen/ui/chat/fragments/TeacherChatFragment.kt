/*
 * Lists the student's teacher chats from locally stored conversations and lets the student open a
 * chat or send a chat request. populateUI sets up the shared globalClass, mAPIService, userId and
 * conversationViewModel, then calls getTeacher. getTeacher observes the "Teacher" conversations
 * and rebuilds the list on every emission. A tap either opens MessageActivity, shows
 * allReadyRequestDialog, or calls teacherChatRequest. teacherChatRequest posts the request, and
 * the chat is marked waiting locally only when its dialog's Done button is pressed.
 */
package com.selsatec.iken.student.homeScreen.ui.chat.fragments

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.base.BaseFragment
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.database.entity.ConversionsEntity
import com.selsatec.iken.extensions.database.viewModel.ConversationViewModel
import com.selsatec.iken.student.homeScreen.ui.chat.MessageActivity
import com.selsatec.iken.student.homeScreen.ui.chat.adapter.TeacherListAdapter
import com.selsatec.iken.student.homeScreen.ui.chat.model.ChatNameResponse
import com.selsatec.iken.student.homeScreen.ui.chat.model.TeacherRequestResponse
import com.selsatec.iken.student.homeScreen.ui.profile.model.DefaultMessageResponse
import com.selsatec.iken.student.onboarding.model.FailResponse

import java.net.UnknownHostException

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TeacherChatFragment : BaseFragment() {

    var receiverId: Int = 0
    /**
     * Copied from globalClass in populateUI; used as the owner id both when reading conversations
     * and when updating a chat's status.
     */
    var userId: Int = 0

    /**
     * Nullable, so if ApiUtils returns null, teacherChatRequest skips the call and enqueue
     * silently through the safe calls.
     */
    private var mAPIService: Api? = null
    lateinit var globalClass: GlobalClass
    private lateinit var conversationViewModel: ConversationViewModel
    /**
     * Assigned only when a non-empty conversation list arrives; reading it before that throws
     * because it is lateinit.
     */
    private lateinit var teacherList: List<ChatNameResponse.Data.Teachers>

    /**
     * Order matters: globalClass must exist before the base URL and userId are read, and the view
     * model must exist before getTeacher observes it.
     */
    override fun populateUI(rootView: View, savedInstanceState: Bundle?) {
        BaseActivity.instance?.pushEvent("Teacher", "sub_section")
        globalClass = GlobalClass(mBaseContext)
        mAPIService = ApiUtils.getAPIService(globalClass.baseUrl)
        userId = globalClass.userId
        conversationViewModel = ViewModelProvider(this).get(ConversationViewModel::class.java)
        getTeacher()
    }

    private fun getTeacher() {
        // Shown until the first emission; both branches of onChanged hide it again.
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        // Observing with viewLifecycleOwner ties the observer to the fragment's view, so
        // requireView() inside onChanged refers to the live view for each emission.
        conversationViewModel.getConversation(userId,"Teacher").observe(viewLifecycleOwner, object :
            androidx.lifecycle.Observer<List<ConversionsEntity>> {
            override fun onChanged(chats: List<ConversionsEntity>?) {
                try {
                    // A null list throws here and is caught below, so the view keeps its current
                    // state.
                    if (chats!!.isNotEmpty()) {
                        requireView().findViewById<TextView>(R.id.textViewNoTeacher).visibility = View.GONE
                        // Each entity is copied into a JSON object whose keys must match the
                        // Teachers fields Gson fills; for example a conversation with user_two 42
                        // becomes a teacher with user_id 42, the value later sent as receiverId.
                        val arrray = JSONArray()
                        for (i in chats.indices) {
                            val obj = JSONObject()
                            obj.put("name",chats[i].user_name)
                            obj.put("avatar",chats[i].avatar)
                            obj.put("user_id",chats[i].user_two)
                            obj.put("last_message",chats[i].last_message)
                            obj.put("chat_status",chats[i].chat_status)
                            obj.put("new_message_count",chats[i].new_message_count)
                            obj.put("seen_at",chats[i].seen_at)
                            obj.put("conversionID",chats[i].conversionID)
                            arrray.put(obj)
                        }
                        val gson: Gson? = GsonBuilder().create()
                        // Parsing into an array type and converting to a List gives the adapter a
                        // fresh list on each emission.
                        teacherList = gson!!.fromJson(arrray.toString(), Array<ChatNameResponse.Data.Teachers>::class.java).toList()
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).let {
                            val recyclerView = it
                            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                            recyclerView.setHasFixedSize(true)
                            recyclerView.layoutManager = LinearLayoutManager(it.context)

                            // A new adapter is built and attached for every emission, replacing
                            // the previous one.
                            val recentlyReadAdapter =
                                TeacherListAdapter(
                                    recyclerView.context,
                                    teacherList,
                                    object : TeacherListAdapter.ClickEvent {
                                        override fun onClick(chat: ChatNameResponse.Data.Teachers) {
                                            // A missing status is stored on the list item as
                                            // "requested" before launching, so MessageActivity
                                            // always receives a non-null chat_status.
                                            if (chat.chat_status == null) {
                                                chat.chat_status = "requested"
                                            }
                                            startActivity(
                                                Intent((activity as Context), MessageActivity::class.java)
                                                    .putExtra("receiverId", chat.user_id)
                                                    .putExtra("chat_status", chat.chat_status)
                                                    .putExtra("name", chat.name)
                                                    .putExtra("conversionID", chat.conversionID)
                                            )
                                        }

                                        // Routing by status: "waiting" shows the already-sent
                                        // dialog, "accepted" opens the chat, and anything else,
                                        // including null or "requested", sends a new request.
                                        // String?.equals returns false for null, so a null status
                                        // reaches the last branch.
                                        override fun onRequestClick(chat: ChatNameResponse.Data.Teachers) {
                                            if (chat.chat_status.equals("waiting")) {
                                                allReadyRequestDialog()
                                            }
                                            else if (chat.chat_status.equals("accepted")) {
                                                if (chat.chat_status == null) {
                                                    chat.chat_status = "requested"
                                                }
                                                startActivity(
                                                    Intent((activity as Context), MessageActivity::class.java)
                                                        .putExtra("receiverId", chat.user_id)
                                                        .putExtra("chat_status", chat.chat_status)
                                                        .putExtra("name", chat.name)
                                                        .putExtra("conversionID", chat.conversionID)
                                                )
                                            } else {
                                                teacherChatRequest(chat.user_id!!)
                                            }
                                        }
                                    })

                            recyclerView.adapter = recentlyReadAdapter
                        }
                    }else{
                        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.textViewNoTeacher).visibility = View.VISIBLE
                    }
                }catch(ex:Exception){
                    ex.printStackTrace()
                }
            }
        })
    }

    /**
     * Builds the request body from the stored student and user ids plus the chosen teacher, and
     * sends it asynchronously with the stored access token as a Bearer header.
     */
    fun teacherChatRequest(teacherId: Int) {
        var jsonObject = TeacherRequestResponse()
        jsonObject.studentId = globalClass.studentId
        jsonObject.userId = globalClass.userId
        jsonObject.teacherId = teacherId
        val accessToken = globalClass.accessToken
        val responseCall = mAPIService?.teacherChatRequest(
            "Bearer $accessToken",
            "application/json",
            jsonObject
        )
        responseCall?.enqueue(object : Callback<DefaultMessageResponse> {
            override fun onFailure(call: Call<DefaultMessageResponse>, t: Throwable) {
                try {
                    // Only a host-lookup failure is reported to the user, as a no-internet message
                    // in mainView; other failures show nothing.
                    if (t is UnknownHostException) {
                        var list = activity
                        list?.makeException(Constants.NO_INTERNET, getString(R.string.no_internet_available),requireView().findViewById(R.id.mainView) as RelativeLayout)
                    }
                }catch(ex:Exception){
                    ex.printStackTrace()
                }
            }

            override fun onResponse(
                call: Call<DefaultMessageResponse>,
                response: Response<DefaultMessageResponse>,
            ) {
                try{
                // The status update happens only in the Done click handler, so closing the dialog
                // any other way leaves the local chat status unchanged.
                if (response.isSuccessful()) {

                    // Inflate the custom layout using LayoutInflater
                    val dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.teacher_request_dialog, null)

                    // Set up the AlertDialog
                    val alertDialogBuilder = AlertDialog.Builder(requireContext())
                        .setView(dialogView)
                        .setTitle("")

                    // Show the AlertDialog
                    val alertDialog = alertDialogBuilder.show()

                    // Access views from the custom layout
                    val dismissButton = dialogView.findViewById<Button>(R.id.done)

                    // Set OnClickListener for the dismiss button
                    dismissButton.setOnClickListener {
                        // Records this teacher's chat as waiting; onRequestClick checks for that
                        // status to show allReadyRequestDialog instead of sending again.
                        conversationViewModel.updateChatStatus(userId,"teacher","waiting",teacherId)
                        alertDialog.dismiss()
                    }
                } else {
                    // The error body is parsed as FailResponse, and its code and message are shown
                    // in mainView. string() reads the body stream, so it is read once here.
                    val body = response.errorBody()
                    if (body != null) {
                        val errorResponse: FailResponse? = Gson().fromJson(
                            body.string(),
                            FailResponse::class.java
                        )
                        // If the body parses to null, no message is shown.
                        if (errorResponse != null) {
                            var list = activity
                            list?.makeException(errorResponse.code, errorResponse.message,requireView().findViewById(R.id.mainView) as RelativeLayout)
                        }
                    }
                }
            }catch(ex:Exception){
                    ex.printStackTrace()
                }
            }
        })
    }

    /**
     * Reuses the request dialog layout with its text replaced and the Done button hidden.
     */
    fun allReadyRequestDialog() {
        // Inflate the custom layout using LayoutInflater
        val dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.teacher_request_dialog, null)

        // Set up the AlertDialog
        val alertDialogBuilder = AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .setTitle("")

        // Access views from the custom layout
        val dismissButton = dialogView.findViewById<Button>(R.id.done)
        // With Done hidden, the dialog is closed by cancelling it, since AlertDialog is cancelable
        // by default.
        dismissButton.visibility = View.GONE
        val textView = dialogView.findViewById<TextView>(R.id.text)
        textView.text = "Request Already Sent\nWaiting for Approval"

        // Show the AlertDialog
        val alertDialog = alertDialogBuilder.show()

        // Set OnClickListener for the dismiss button
        dialogView.findViewById<Button>(R.id.done).setOnClickListener {
            alertDialog.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reset on every resume, including on return from MessageActivity.
        globalClass.openChatId = -1
    }
    override fun getContentLayoutResId(): Int {
        return R.layout.fragment_teacher_chat
    }
}

/*
 * Shows the user's parent conversations from a locally observed conversation list and opens a chat
 * when a row is tapped. populateUI sets up GlobalClass, the API service, the user id and the view
 * model, and then calls getParent. getParent observes conversations of type "Parent" for this
 * user. Each emission is rebuilt as a JSON array, parsed by Gson into parentList, and bound to a
 * new adapter. onResume resets the shared openChatId to -1.
 */
package com.selsatec.iken.student.homeScreen.ui.chat.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.base.BaseFragment
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.database.entity.ConversionsEntity
import com.selsatec.iken.extensions.database.viewModel.ConversationViewModel
import com.selsatec.iken.student.homeScreen.ui.addParent.ParentListActivity
import com.selsatec.iken.student.homeScreen.ui.chat.MessageActivity
import com.selsatec.iken.student.homeScreen.ui.chat.adapter.ParentListAdapter
import com.selsatec.iken.student.homeScreen.ui.chat.model.ChatNameResponse
import java.lang.reflect.Type
import org.json.JSONArray
import org.json.JSONObject

class ParentChatFragment : BaseFragment() {
    var globalClass: GlobalClass? = null
    private lateinit var mAPIService: Api
    var receiverId = 0
    var userId = 0
    var parentList: ArrayList<ChatNameResponse.Data.Parents> =
        ArrayList<ChatNameResponse.Data.Parents>()
    private lateinit var conversationViewModel : ConversationViewModel
    /**
     * Holds the entities as JSON so that Gson can map them into Parents by field name; it is
     * replaced on every emission.
     */
    var jsonArrayMain = JSONArray()
    override fun getContentLayoutResId(): Int {
        return R.layout.fragment_parent_chat
    }

    override fun populateUI(rootView: View, savedInstanceState: Bundle?) {
        BaseActivity.getInstance()?.pushEvent("Parent", "sub_section");
        globalClass = context?.let { GlobalClass(it) }
        // globalClass!! throws if context was null when populateUI ran, so this must run while the
        // fragment is attached.
        mAPIService = ApiUtils.getAPIService(globalClass!!.baseUrl)
        userId = globalClass?.userId!!
        conversationViewModel  = ViewModelProvider(this).get(ConversationViewModel::class.java)

        getParent()
        view!!.findViewById<TextView>(R.id.textViewAddParent).setOnClickListener {
            startActivity(Intent(activity, ParentListActivity::class.java))
        }

    }

    /**
     * get all parents
     */
    private fun getParent() {
        view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        // Observing with viewLifecycleOwner ties the callback to the fragment's view, and every
        // later change from the view model runs onChanged again.
        conversationViewModel.getConversation(userId, "Parent").observe(viewLifecycleOwner, object :
            Observer<List<ConversionsEntity>?>{
            override fun onChanged(data: List<ConversionsEntity>?) {
                view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                parentList.clear()
                // Resetting both collections keeps rows from an earlier emission from being added
                // a second time.
                jsonArrayMain = JSONArray()
                // data!! throws if the view model emits null; only an empty list reaches the else
                // branch.
                if(!data!!.isEmpty()){
                    view!!.findViewById<TextView>(R.id.textViewAddParent).visibility = View.GONE
                    for(i in 0 until data.size){
                        // The JSON keys must match the Parents field names for Gson to fill them.
                        // For example, the entity's user_two is stored as user_id, which the click
                        // handler sends on as receiverId.
                        val jsonObject = JSONObject()
                        jsonObject.put("name",data[i].user_name)
                        jsonObject.put("avatar",data[i].avatar)
                        jsonObject.put("user_id",data[i].user_two)
                        jsonObject.put("last_message",data[i].last_message)
                        jsonObject.put("new_message_count",data[i].new_message_count)
                        jsonObject.put("seen_at",data[i].seen_at)
                        jsonObject.put("conversionID",data[i].conversionID)
                        jsonArrayMain.put(jsonObject)
                    }
                    //CONVERTING RESPONSE TO GSON
                    val listType: Type? =
                        object : TypeToken<ArrayList<ChatNameResponse.Data.Parents?>?>() {
                        }.type
                    // Assigns a new list object instead of filling the old one, so only the
                    // adapter built below sees these rows.
                    parentList = Gson().fromJson<ArrayList<ChatNameResponse.Data.Parents>>(jsonArrayMain.toString(), listType)
                    //ADAPTER
                    view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    val linearLayoutManager = LinearLayoutManager(activity)
                    view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
                    // A new adapter is built for each emission and holds the parentList created
                    // just above.
                    val parentListAdapter =
                        ParentListAdapter(context, parentList, object : ParentListAdapter.ClickEvent{
                            override fun onClick(chatNameResponse: ChatNameResponse.Data.Parents) {
                                // Passes the tapped row's user_id, name and conversionID to
                                // MessageActivity.
                                startActivity(
                                    Intent(activity, MessageActivity::class.java)
                                        .putExtra("receiverId",chatNameResponse.user_id)
                                        .putExtra("chat_status","")
                                        .putExtra("name",chatNameResponse.name)
                                        .putExtra("conversionID",chatNameResponse.conversionID)
                                    )
                            }
                        })

                    view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = parentListAdapter
                    parentListAdapter.notifyDataSetChanged()
                }else{

                    // onChanged hides the progress bar at its start, so here the check finds it
                    // GONE and the add-parent prompt is shown for an empty list.
                    if (view!!.findViewById<ProgressBar>(R.id.progressBar).visibility == View.VISIBLE) {
                        view!!.findViewById<TextView>(R.id.textViewAddParent).visibility = View.GONE
                    } else {
                        view!!.findViewById<TextView>(R.id.textViewAddParent).visibility = View.VISIBLE
                    }
                }
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, including after MessageActivity closes, so the
        // shared openChatId on globalClass is set back to -1.
        globalClass!!.openChatId = -1


    }
}

/*
 * Fills a list of subject rows, each showing an icon, a name, mindmap, video and PDF counts, and a
 * progress percentage with a bar. Each row first shows the progress from its list item. A
 * background coroutine then looks up the student's stored progress for that subject in the local
 * database and shows it, clamped to 0..100, or the item's value if no record exists. The
 * percentage view's tag records which item the holder was last bound to, so a result that arrives
 * late for a reused row is ignored. Callers replace the list with addData and receive taps through
 * onItemClick.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.database.entity.SubjectProgressEntity
import com.selsatec.iken.extensions.database.ikenDB
import com.selsatec.iken.student.homeScreen.ui.learn.models.subject.SubjectListResult
import com.squareup.picasso.Picasso
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SubjectListAdapter(val context: Context?) : RecyclerView.Adapter<ViewHolder>() {
    /**
     * Replaced whole by addData; the item count and binding read it by position.
     */
    var items: List<SubjectListResult> = arrayListOf()
    // Local database
    private var db : ikenDB
    private var globalClass: GlobalClass

    /**
     * Called with the tapped view and that row's item; while null, taps do nothing.
     */
    var onItemClick: ((View, SubjectListResult) -> Unit)? = null

    /**
     * A non-null context is required; the database and GlobalClass are built from it once per
     * adapter.
     */
    init {
        db = ikenDB.getDatabase(context!!)
        globalClass = GlobalClass(context!!)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_student_learn_subject, parent, false)
        return ViewHolder(view)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Picasso.get().load(items.get(position).subject_icon).into(holder.iv_subject_view)
        // Holders are reused, so all three labels are hidden first: a row that last showed "3
        // Videos" would keep it for an item with a video count of 0.
        holder.tv_subject_mindmap.visibility = View.GONE
        holder.tv_subject_video.visibility = View.GONE
        holder.tv_subject_pdf.visibility = View.GONE
        if(items.get(position).mindmap_count != 0){
            holder.tv_subject_mindmap.visibility = View.VISIBLE
            holder.tv_subject_mindmap.text = items.get(position).mindmap_count.toString() +" Mindmaps"
        }
        if(items.get(position).video_count != 0){
            holder.tv_subject_video.visibility = View.VISIBLE
            holder.tv_subject_video.text = items.get(position).video_count.toString() +" Videos"
        }
        if(items.get(position).pdf_count != 0){
            holder.tv_subject_pdf.visibility = View.VISIBLE
            holder.tv_subject_pdf.text = items.get(position).pdf_count.toString() +" PDF"
        }
        // Shown at once so the row is not blank while the database query runs.
        holder.tv_subject_percentage.text = items.get(position).subject_progress.toString() +"%"
        holder.progress_bar_subject.progress = items.get(position).subject_progress

        val item = items.get(position)
        // The tag is later compared by reference to tell whether this holder still shows this
        // item.
        holder.tv_subject_percentage.tag = item
        GlobalScope.launch {
            // Runs off the main thread and yields null when no progress is stored for this student
            // and subject.
            val subjectProgress: SubjectProgressEntity? = db.subjectProgressDao().getSubjectProgress(globalClass.studentId,item.subject_id)
            withContext(Dispatchers.Main) {
                // The holder may have been rebound to another row while the query ran.
                if(holder.tv_subject_percentage.tag !== item) return@withContext
                if(subjectProgress!= null){
                    // Clamp the stored progress to 0..100
                    if(subjectProgress.progress > 100){ subjectProgress.progress = 100 }
                    if(subjectProgress.progress < 0){ subjectProgress.progress = 0 }
                    holder.tv_subject_percentage.text = subjectProgress.progress.toString() +"%"
                    holder.progress_bar_subject.progress = subjectProgress.progress
                }else{
                    holder.tv_subject_percentage.text = item.subject_progress.toString() +"%"
                    holder.progress_bar_subject.progress = item.subject_progress
                }

            }
        }

        holder.tv_subject_name.text = items.get(position).subject_name
        holder.ll_left_learn.setOnClickListener {
            onItemClick?.invoke(it, items.get(position))
        }
    }

    fun addData(results: List<SubjectListResult>) {
        this.items = results
        notifyDataSetChanged()
    }
}

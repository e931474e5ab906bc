/*
 * Lists a fixed set of seven skill names with their icons, using no outside data. Names and icons
 * sit in two parallel arrays indexed by row position, and Glide loads each icon into the row.
 */
package com.selsatec.iken.student.homeScreen.ui.stats.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.selsatec.iken.R

class SkillInfoAdapter() : RecyclerView.Adapter<SkillInfoViewHolder>() {

    private val skillList = arrayListOf<String>(
        "Application",
        "Concept",
        "Numerical",
        "Reasoning",
        "Research & Exploration",
        "Spatial",
        "Theoretical",
    )

    /**
     * Must stay in the same order and length as skillList, e.g. position 2 pairs "Numerical" with
     * ic_numaricals.
     */
    private val imageSkillList = intArrayOf(
        R.mipmap.ic_application,
        R.mipmap.ic_concept,
        R.mipmap.ic_numaricals,
        R.mipmap.ic_reasoning,
        R.mipmap.ic_research,
        R.mipmap.ic_spatial,
        R.mipmap.ic_theoretical
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkillInfoViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.lay_skill_info_list, parent, false)
        return SkillInfoViewHolder(view)
    }

    override fun getItemCount(): Int {
        return skillList.size
    }

    /**
     * Both arrays are indexed by the same position, so row count follows skillList.size.
     */
    override fun onBindViewHolder(holder: SkillInfoViewHolder, position: Int) {

        holder.itemView.findViewById<TextView>(R.id.tvSkillTitle).text = skillList[position]

        Glide.with(holder.itemView.context)
            .load(imageSkillList[position])
            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.skillsIcon))


    }


}

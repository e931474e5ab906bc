/*
 * Maps a skill name to a drawable resource id by naming convention, and falls back to a default
 * icon when no matching drawable exists.
 */
package com.selsatec.iken.student.homeScreen.ui.stats.extra

import android.content.Context
import com.selsatec.iken.R
import java.util.Locale

class ImageHelper(private val mContext: Context) {
    fun getSkillsImage(name: String): Int {
        val imageName = name.replace(" ", "_")
        // For example, "Art History" is looked up as "ic_art_history" in the app's own package.
        var id = mContext.resources.getIdentifier(
            "ic_" + imageName.lowercase(Locale.ENGLISH),
            "drawable",
            mContext.packageName
        )
        // getIdentifier returns 0 when no resource has that name.
        if(id == 0){
            id = R.drawable.ic_application
        }
        return id
    }
}

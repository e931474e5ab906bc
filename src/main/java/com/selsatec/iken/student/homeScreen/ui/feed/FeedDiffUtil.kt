/*
 * Tells DiffUtil how two feed lists differ. feedId decides whether two positions hold the same
 * item, and full equality of Feed decides whether that row must be rebound.
 */
package com.selsatec.iken.student.homeScreen.ui.feed

import androidx.recyclerview.widget.DiffUtil
import com.selsatec.iken.student.homeScreen.ui.feed.model.StudentFeedResponse

class FeedDiffUtil(
    private val oldProductList: List<StudentFeedResponse.Data.Feed>,
    private val newProductList: List<StudentFeedResponse.Data.Feed>
) : DiffUtil.Callback() {

    /**
     * Items with an equal feedId count as kept or changed, not as removed and then inserted.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldProductList[oldItemPosition].feedId == newProductList[newItemPosition].feedId

    override fun getOldListSize() = oldProductList.size
    override fun getNewListSize() = newProductList.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldProductList[oldItemPosition] == newProductList[newItemPosition]
}

package com.selsatec.iken.extensions.database.dao

import androidx.room.Embedded
import androidx.room.Relation
import com.selsatec.iken.extensions.database.entity.FeedEntity
import com.selsatec.iken.extensions.database.entity.FilesEntity

/**
 * Pairs one feed_data row with every FilesEntity whose feed_id equals the feed's feed_id, giving
 * an empty list when none match.
 */
data class FeedsWithFiles(
    @Embedded
    val feedEntity: FeedEntity,
    @Relation(parentColumn = "feed_id", entityColumn = "feed_id")
    val fileList: List<FilesEntity>
)

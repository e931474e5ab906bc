/*
 * Room entity that stores one row per feed file in the table feed_entity, holding its URL, local
 * path, size and download request id.
 */
package com.selsatec.iken.extensions.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * internal_path is stored in column local_file_path, and feed_file_id is a key that callers supply
 * rather than one Room generates.
 */
@Entity(tableName = "feed_entity")
data class FilesEntity (
    var feed_id: String,
    var file_type: String,
    var file_name: String,
    var file_icon: String,
    var file_url: String,
    @ColumnInfo(name = "local_file_path")
    var internal_path: String,
    var file_size: Long,
    var file_uuid: String,
    var download_request_id: Long,
    @PrimaryKey
    var feed_file_id: Long

)

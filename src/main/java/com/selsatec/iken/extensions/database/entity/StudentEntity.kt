/*
 * Holds one student's profile, school placement and session token as a single Room row; every
 * constructor property is stored, and grn is the only nullable column.
 */
package com.selsatec.iken.extensions.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Queries must use students; columns take the property names as written.
 */
@Entity(tableName = "students")
data class StudentEntity(
    var grn:String?=null,
    var user_id: Int,
    var student_id: Int,
    var mobile_no: String,
    var passowrd: String,
    var email: String,
    var first_name: String,
    var middle_name: String,
    var last_name: String,
    var address: String,
    var sex: String,
    var dob: String,
    var profile_picture: String,
    var board_id: Int,
    var board_name: String,
    var cms_board_id: Int,
    var class_id: Int,
    var class_name: String,
    var section:String,
    var stream:String,
    var cms_class_id: Int,
    var school_id: Int,
    var school_name: String,
    var access_token: String,
    var profile_completion: Int,
    var last_login_at: String
) {

    /**
     * Declared in the body, so id stays out of the data class equals, hashCode and copy; leaving
     * it 0 lets Room assign a new key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id = 0
}

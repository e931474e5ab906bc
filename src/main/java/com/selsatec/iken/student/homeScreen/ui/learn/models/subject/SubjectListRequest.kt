/*
 * Request holding a nullable board id and user id for fetching the subject list.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models.subject

data class SubjectListRequest(var board_id: String?,
                              var user_id: Int?)

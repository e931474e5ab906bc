/*
 * Response wrapper that pairs a numeric status code with the list of subject entries.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models.subject

data class LearnSubjectListResponse(
    val Code: Int,
    val Results: List<SubjectListResult>
)

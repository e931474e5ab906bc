/*
 * Groups five homework text fields and implements Serializable so instances can go through Java
 * object serialization.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models.homework

import java.io.Serializable

class HomeworkList(
    val homework_title: String,
    val homework_description: String,
    val homework_class: String,
    val homework_teacher: String,
    val homework_subject: String
) : Serializable

/*
 * Read-only description of a file: its image URL, sync flag, numeric id and name.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models

class HomeFileModel(
    val imageUrl: String = "",
    val isSync: Boolean = false,
    val fileId: Int = 0,
    val fileName: String = "",
)

/*
 * Mutable holder pairing a file's name with its URL; both can be reassigned after construction.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models

class FileModel(
    var fileName: String = "",
    var fileUrl: String = "",
)

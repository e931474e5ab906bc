/*
 * Holds one title string, empty by default and set after construction.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.model

class HighlightsModel {
    var title = ""
}

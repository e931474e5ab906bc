package com.selsatec.iken.student.onboarding.model

import java.io.Serializable

/**
 * What the sign-up screens collect, handed from screen to screen as the "RegisterParam" extra.
 */
class RegisterParam : Serializable {
    var mobileNumber: String? = null
    var name: String? = null
    var boardId: Int? = null
    var classId: Int? = null
    var city: String? = null
    var state: String? = null
}

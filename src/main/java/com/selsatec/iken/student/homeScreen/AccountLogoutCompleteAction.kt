/*
 * Empty RxJava Action0 whose call has no effect.
 */
package com.selsatec.iken.student.homeScreen

import rx.functions.Action0

object AccountLogoutCompleteAction : Action0 {
    override fun call() {
    }
}

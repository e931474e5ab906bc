/*
 * Dexter listener for a multiple-permission request; when a rationale would be shown it continues
 * the request straight away, with no explanation UI, and reports only whether all were granted.
 */
package com.selsatec.iken.student.homeScreen.ui.feed

import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class StudentFeedPermissionListener : MultiplePermissionsListener {
    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        report.areAllPermissionsGranted()
    }

    override fun onPermissionRationaleShouldBeShown(
        permissions: List<PermissionRequest>?,
        token: PermissionToken
    ) {
        token.continuePermissionRequest()
    }
}

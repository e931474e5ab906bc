/*
 * Reports whether shared external storage is currently mounted with read and write access.
 */
package com.selsatec.iken.extensions

import android.os.Environment

class CheckForSDCard {
    fun isSDCardPresent(): Boolean = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
}

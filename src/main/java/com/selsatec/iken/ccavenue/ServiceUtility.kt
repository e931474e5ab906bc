/*
 * Formats one key=value& fragment, or empty text when the value is null, and maps null to an empty
 * string.
 */
package com.selsatec.iken.ccavenue

object ServiceUtility {
    fun addToPostParams(paramKey: String, paramValue: String?): String {
        var paramsParam = ""
        if (paramValue != null) {
            paramsParam += "$paramKey=$paramValue&"
        }
        return paramsParam
    }


    fun chkNull(pData: Any?): Any {
        return if (pData == null) "" else pData
    }
}

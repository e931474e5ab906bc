/*
 * Carries one transaction's user, amount, class, board and contact fields as mutable constructor
 * properties.
 */
package com.selsatec.iken.ccavenue

class Postbodytransactionclass(
    var userid: Int,
    var amount: Int,
    var transactionid: Int,
    var modifiedby: Int,
    var type:String,
    var classid:Int,
    var boardid:Int,
    var name:String,
    var mobileno:String,
    var stream:String

)

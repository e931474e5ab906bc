/*
 * Mutable record of a message, three integer ids and a status flag.
 */
package com.selsatec.iken.extensions.sync

class SyncModel {
    lateinit var message: String
    var syncId: Int = 0
    var sender_id: Int = 0
    var receiver_id: Int = 0
    var status: Boolean = false
}

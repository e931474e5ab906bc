// Stand-in for com.algolia.instantsearch.core.connection (InstantSearch Android, not served in the
// version the app calls): a link between two parts that can be made and undone.
package com.algolia.instantsearch.core.connection

interface Connection {
    val isConnected: Boolean
    fun connect()
    fun disconnect()
}

abstract class ConnectionImpl : Connection {
    override var isConnected: Boolean = false
        protected set

    override fun connect() {
        isConnected = true
    }

    override fun disconnect() {
        isConnected = false
    }
}

// Stand-in for com.algolia.instantsearch.core.connection.ConnectionHandler (InstantSearch Android,
// not served in the version the app calls): connects each connection it is given, and undoes them all
// on clear().
package com.algolia.instantsearch.core.connection

class ConnectionHandler(vararg connections: Connection) {
    val connections = mutableListOf<Connection>()

    init {
        connections.forEach { this += it }
    }

    operator fun plusAssign(connection: Connection) {
        connection.connect()
        connections += connection
    }

    fun clear() {
        connections.forEach { it.disconnect() }
        connections.clear()
    }
}

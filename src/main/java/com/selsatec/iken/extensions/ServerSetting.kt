package com.selsatec.iken.extensions

/**
 * The app's server hosts stay as given unless the system property "iken.server" names another server
 * (the backend replacement on this machine, e.g. http://127.0.0.1:8080/). Each URL then keeps its host
 * as the first path segment there: https://host/api/ becomes http://127.0.0.1:8080/host/api/.
 */
object ServerSetting {
    fun url(given: String): String {
        val server = System.getProperty("iken.server") ?: return given
        return server.trimEnd('/') + "/" + given.substringAfter("://")
    }
}

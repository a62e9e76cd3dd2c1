package com.ve.demo

/**
 * Where the app's servers are: the base URL (ending in "/") from the system property ve.server,
 * which the start sets to the local replacement server; by default this machine.
 */
object UrlConfig {
    const val SERVER_PROPERTY = "ve.server"

    @JvmStatic
    fun serverUrl(): String {
        val url = System.getProperty(SERVER_PROPERTY, "http://127.0.0.1:8080/")!!
        return if (url.endsWith("/")) url else "$url/"
    }
}

package ru.garnetix.migration.data

/**
 * Base URLs of the backend. The server comes from the JVM system property "garnetix.server",
 * read on every access, so a run can point the app at a server on this machine.
 */
object Api {

    private const val SERVER_SETTING = "garnetix.server"
    private const val DEFAULT_SERVER = "http://localhost:8080/"

    @JvmStatic
    fun getMain(): String = System.getProperty(SERVER_SETTING, DEFAULT_SERVER)

    val auth: String
        get() = getMain() + "auth/"

    val support: String
        get() = getMain() + "support/"
}

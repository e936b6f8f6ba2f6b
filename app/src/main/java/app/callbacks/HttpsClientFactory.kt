package app.callbacks

import okhttp3.OkHttpClient

/**
 * The client ApiFactory uses for https panel URLs: the same timeouts and logging, and no redirect
 * is followed, so a move from https to http reaches the callbacks, which decide on it.
 */
object HttpsClientFactory {
    fun create(): OkHttpClient = ApiFactory.buildHttpClient().newBuilder().followSslRedirects(false).build()
}

package app.callbacks

import okhttp3.Request
import java.io.IOException
import java.util.concurrent.Callable

/**
 * The update check's request: reads the online version (plain text) from ApiFactory.updateCheckUrl()
 * for VersionCheckObserver, which compares it. A failed request goes to the observer's onError.
 */
class VersionCheckTask : Callable<String> {
    override fun call(): String =
        ApiFactory.buildHttpClient().newCall(Request.Builder().url(ApiFactory.updateCheckUrl()).build()).execute().use {
            if (!it.isSuccessful) throw IOException("Update check: HTTP ${it.code}")
            it.body?.string()?.trim().orEmpty()
        }
}

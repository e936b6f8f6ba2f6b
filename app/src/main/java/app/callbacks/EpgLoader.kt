/*
 * Starts an asynchronous short-EPG request for one stream against baseUrl, sending the stored
 * username and password, and hands the result to a ShortEpgCallback.
 */
package app.callbacks

import app.database.AppPreferences
import app.listeners.CatchUpEpgListener
import com.velbevel.devplayer.models.SingleEPGModel
import retrofit2.Call

object EpgLoader {
    /** The loader itself, for callers that reach it as EpgLoader.instance. */
    @JvmStatic
    val instance: EpgLoader
        get() = this

    fun loadShortEpg(baseUrl: String?, streamId: String?, limited: Boolean, callBack: CatchUpEpgListener) {
        try {
            // limited selects getShortEpgWithLimit with a trailing 0; otherwise getShortEpg is
            // used.
            val call: Call<SingleEPGModel?>? = if (limited) {
                ApiFactory.createClient(baseUrl).create(ApiService::class.java)
                    .getShortEpgWithLimit(AppPreferences.prefs?.getString("username", "") ?: "", AppPreferences.prefs?.getString("password", "") ?: "", "get_short_epg", streamId, 0)
            } else {
                ApiFactory.createClient(baseUrl).create(ApiService::class.java)
                    .getShortEpg(AppPreferences.prefs?.getString("username", "") ?: "", AppPreferences.prefs?.getString("password", "") ?: "", "get_short_epg", streamId)
            }
            // limited travels with the callback so a followed redirect repeats the same kind of
            // request.
            call?.enqueue(ShortEpgCallback(callBack, streamId, limited))
        } catch (ex: Exception) {
            // Failures while building the client or the call reach onError before anything is
            // enqueued.
            ex.printStackTrace()
            callBack.onError()
        }
    }
}

/*
 * Handles a stream's EPG response: a body goes to onEpgLoaded, and a 301 or 302 whose target keeps
 * HTTPS is followed with getSimpleDataTable against the redirect's base, enqueued with this same
 * callback so chained redirects pass through here again. Other outcomes end in onError.
 */
package app.callbacks

import app.database.AppPreferences
import app.listeners.CatchUpEpgListener
import com.velbevel.devplayer.models.SingleEPGModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EpgRedirectCallback(private val callBack: CatchUpEpgListener, private val streamId: String?) :
    Callback<SingleEPGModel?> {

    override fun onFailure(call: Call<SingleEPGModel?>, t: Throwable) = callBack.onError()

    override fun onResponse(call: Call<SingleEPGModel?>, response: Response<SingleEPGModel?>) {
        if (response.isSuccessful) {
            // A successful response with a null body falls through to the code check and, being
            // neither 301 nor 302, reports onError.
            if (response.body() != null) {
                callBack.onEpgLoaded(response.body()!!)
                return
            }
        }
        val code = response.raw().code
        if (code == 301 || code == 302) {
            val location = response.raw().header("Location", null)
            // With no Location header neither branch runs and the listener is not called.
            if (location != null && leavesHttps(response, location)) {
                callBack.onError()
            } else if (location != null) {
                // Everything before player_api.php becomes the new base URL, e.g.
                // host/x/player_api.php?a=1 gives host/x/ (the trailing "/" Retrofit needs).
                val redirectParts = (response.raw().request.url.resolve(location)?.toString() ?: location).split("player_api.php").toTypedArray()
                try {
                    ApiFactory.createClient(redirectParts[0]).create(ApiService::class.java)
                        .getSimpleDataTable(
                            AppPreferences.prefs?.getString("username", "") ?: "",
                            AppPreferences.prefs?.getString("password", "") ?: "",
                            "get_simple_data_table",
                            streamId
                        )?.enqueue(this@EpgRedirectCallback)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    callBack.onError()
                }
            }
        } else {
            callBack.onError()
        }
    }

    private fun leavesHttps(response: Response<SingleEPGModel?>, location: String): Boolean {
        val requestUrl = response.raw().request.url
        return requestUrl.isHttps && requestUrl.resolve(location)?.isHttps != true
    }
}

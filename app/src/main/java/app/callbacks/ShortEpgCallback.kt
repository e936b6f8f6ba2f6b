/*
 * Receives the short-EPG response started by EpgLoader. A body goes to onEpgLoaded; a 301 or 302
 * whose resolved Location keeps HTTPS restarts loadShortEpg at the new base, which enqueues a
 * fresh ShortEpgCallback. Every other case, including a successful empty body or a missing
 * Location, calls onError once.
 */
package app.callbacks

import app.listeners.CatchUpEpgListener
import com.velbevel.devplayer.models.SingleEPGModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShortEpgCallback(private val callBack: CatchUpEpgListener, private val streamId: String?, private val limited: Boolean) :
    Callback<SingleEPGModel?> {
    override fun onFailure(call: Call<SingleEPGModel?>, t: Throwable) {
        t.printStackTrace()
        callBack.onError()
    }

    override fun onResponse(call: Call<SingleEPGModel?>, response: Response<SingleEPGModel?>) {
        if (response.isSuccessful) {
            // A null body on success skips the redirect branch and reaches onError below.
            if (response.body() != null) {
                callBack.onEpgLoaded(response.body()!!)
                return
            }
        } else {
            val code = response.raw().code
            if (code == 301 || code == 302) {
                val location = response.raw().header("Location", null)
                // A redirect is followed only if it stays on HTTPS; the part before
                // player_api.php (with its "/") becomes the new base, and limited is kept.
                if (location != null && !leavesHttps(response, location)) {
                    val redirectParts = (response.raw().request.url.resolve(location)?.toString() ?: location).split("player_api.php").toTypedArray()
                    EpgLoader.loadShortEpg(redirectParts[0], streamId, limited, callBack)
                    return
                }
            }
        }
        callBack.onError()
    }

    private fun leavesHttps(response: Response<SingleEPGModel?>, location: String): Boolean {
        val requestUrl = response.raw().request.url
        // Same rule as in EpgRedirectCallback: only an HTTPS request can count as leaving, and an
        // unresolvable Location does.
        return requestUrl.isHttps && requestUrl.resolve(location)?.isHttps != true
    }
}

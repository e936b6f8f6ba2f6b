/*
 * Mirrors CategoryListCallback for stream lists and reports through the same CategoryListListener,
 * using onStreamsLoaded. The redirect replay rebuilds the client from the Location base URL, reads
 * the stored credentials and enqueues a new StreamListCallback with the same listener and type. A
 * further redirect therefore takes the same path.
 */
package app.callbacks

import app.database.AppPreferences
import com.velbevel.devplayer.models.StreamDataModel
import listeners.CategoryListListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for stream list requests.
 *
 * On success the list is passed to the listener together with its type.
 * A 301/302 redirect is retried against the base URL taken from the
 * Location header; any other failure reports onError(type).
 */
class StreamListCallback(
    private val callback: CategoryListListener?,
    private val type: String
) : Callback<ArrayList<StreamDataModel>> {

    override fun onResponse(
        call: Call<ArrayList<StreamDataModel>>,
        response: Response<ArrayList<StreamDataModel>>
    ) {
        // A successful response with a null body is not delivered; it falls through to the
        // status-code check and, since its code is 2xx, ends in onError.
        if (response.isSuccessful) {
            val streamList = response.body()
            if (streamList != null) {
                callback?.onStreamsLoaded(streamList, type)
                return
            }
        }

        when (response.raw().code) {
            301, 302 -> {
                val location = response.raw().header("Location")
                if (location != null) {
                    val baseUrl = location
                        .split("player_api.php")
                        .toTypedArray()[0]
                    // An exception while building the client or service is reported as onError
                    // instead of propagating.
                    try {
                        val retrofit = ApiFactory.createClient(baseUrl)
                        val service  = retrofit.create(ApiService::class.java)
                        // Missing preferences or keys give empty credentials instead of aborting
                        // the retry.
                        val username = AppPreferences.getSharedPreferences()?.getString("username", "") ?: ""
                        val password = AppPreferences.getSharedPreferences()?.getString("password", "") ?: ""
                        // If getStreams returns null, nothing is enqueued and the listener is not
                        // called.
                        service.getStreams(username, password, type)
                            ?.enqueue(StreamListCallback(callback, type))
                    } catch (ignored: Exception) {
                        callback?.onError(type)
                    }
                } else {
                    callback?.onError(type)
                }
            }
            else -> callback?.onError(type)
        }
    }

    override fun onFailure(call: Call<ArrayList<StreamDataModel>>, t: Throwable) {
        callback?.onError(type)
    }
}

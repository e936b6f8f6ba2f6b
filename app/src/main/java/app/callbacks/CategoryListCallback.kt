/*
 * Handles a category-list response: a non-null successful body goes to the listener with its type,
 * and a 301 or 302 redirect is replayed against the redirect target. Every other outcome reports
 * onError(type). The replay builds a new client and enqueues a fresh CategoryListCallback with the
 * same listener and type, so chained redirects follow the same path.
 */
package app.callbacks

import app.database.AppPreferences
import com.velbevel.devplayer.models.CategoryModel
import listeners.CategoryListListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CategoryListCallback(
    private val callback: CategoryListListener?,
    private val type: String
) : Callback<ArrayList<CategoryModel>> {
    override fun onResponse(
        call: Call<ArrayList<CategoryModel>>,
        response: Response<ArrayList<CategoryModel>>
    ) {
        if (response.isSuccessful) {
            val categories = response.body()
            if (categories != null) {
                callback?.onCategoriesLoaded(categories, type)
                return
            }
        }
        // A successful response with a null body also reaches this point; its 2xx code is not a
        // redirect, so it ends in onError.
        val rawResponse = response.raw()
        if (rawResponse.code != 301 && rawResponse.code != 302) {
            callback?.onError(type)
            return
        }
        val location = rawResponse.header("Location")
        if (location != null) {
            // Everything before the first player_api.php becomes the new base URL; if the marker
            // is absent, the whole Location value is used.
            val domains = location.split("player_api.php")
                .toTypedArray()
            val baseUrl = domains[0]

            try {
                val retrofit = ApiFactory.createClient(baseUrl)
                val service = retrofit.create(ApiService::class.java)

                // Missing preferences or keys give empty credentials instead of aborting the
                // retry.
                val username =
                    AppPreferences.getSharedPreferences()?.getString("username", "") ?: ""
                val password =
                    AppPreferences.getSharedPreferences()?.getString("password", "") ?: ""
                val retroCall = service.getCategories(username, password, type)
                retroCall?.enqueue(CategoryListCallback(callback, type))

            } catch (ignored: Exception) {
                callback?.onError(type)
            }
        } else {
            callback?.onError(type)
        }

    }

    override fun onFailure(
        call: Call<ArrayList<CategoryModel>>,
        t: Throwable
    ) {
        callback?.onError(type)
    }
}

package app.callbacks

import app.database.AppPreferences
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.velbevel.devplayer.models.StreamDataModel
import listeners.CategoryListListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The panel's get_vod_info answer, {info, movie_data}, made into one StreamDataModel for the
 * listener: the details of info over the stream the screen was opened with. A redirect is
 * followed; a failed request or an answer without info reports onError(type).
 */
class VodInfoCallback(
    private val model: StreamDataModel,
    private val callback: CategoryListListener,
    private val type: String
) : Callback<JsonObject> {

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        val location = response.raw().header("Location")
        if ((response.code() == 301 || response.code() == 302) && location != null) {
            // The panel moved: the same request on the base before /player_api.php.
            try {
                val prefs = AppPreferences.preferences
                ApiFactory.createClient(location.split("/player_api.php")[0] + "/").create(ApiService::class.java)
                    .getVodInfo(prefs?.getString("username", "") ?: "", prefs?.getString("password", "") ?: "", "get_vod_info", model.streamId)
                    ?.enqueue(this)
            } catch (e: Exception) {
                callback.onError(type)
            }
            return
        }
        val info = response.body()?.get("info")
        if (!response.isSuccessful || info == null || !info.isJsonObject) {
            callback.onError(type)
            return
        }
        val item = try {
            toModel(info.asJsonObject, response.body()?.get("movie_data"))
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError(type)
            return
        }
        callback.onStreamsLoaded(arrayListOf(item), type)
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        t.printStackTrace()
        callback.onError(type)
    }

    private fun toModel(info: JsonObject, movieData: JsonElement?): StreamDataModel {
        val item = Gson().fromJson(info, StreamDataModel::class.java)
        // The movie info names some fields other than the series info the model is named after.
        item.releaseDate = item.releaseDate ?: text(info, "releasedate")
        item.duration = item.duration ?: text(info, "duration")
        item.cover = item.cover ?: text(info, "movie_image")
        val data = if (movieData != null && movieData.isJsonObject) movieData.asJsonObject else JsonObject()
        item.name = item.name ?: model.name
        item.streamId = text(data, "stream_id") ?: model.streamId
        item.containerExtension = text(data, "container_extension") ?: model.containerExtension
        item.categoryId = text(data, "category_id") ?: model.categoryId
        item.streamType = model.streamType
        item.streamIcon = model.streamIcon
        return item
    }

    private fun text(json: JsonObject, key: String): String? {
        val value = json.get(key)
        return if (value == null || !value.isJsonPrimitive || value.asString.isEmpty()) null else value.asString
    }
}

/*
 * Declares the Retrofit HTTP endpoints the app calls, as an interface that Retrofit turns into a
 * working client. Each method only builds a Call, and nothing is sent until the caller executes or
 * enqueues it. Response bodies come back either as app model classes or, for VOD and series info
 * and account info, as raw Gson JsonElement or JsonObject trees that the caller reads itself. The
 * two endpoints at the end take a single key query parameter and no credentials. Retrofit leaves
 * out any nullable @Query or @Field argument passed as null, so those requests go out without that
 * parameter.
 */
package app.callbacks

import com.velbevel.devplayer.firebase.models.FirePanelResponse
import com.velbevel.devplayer.firebase.models.User
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.SingleEPGModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.models.UserAuthModelClass
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Every call except the last two targets player_api.php, where the action argument picks what
 * comes back. Credentials go on each request as URL query parameters, or as form fields in
 * getSimpleDataTable.
 */
interface ApiService {

    /**
     * authenticate sends only username and password, with no action, and maps the reply onto
     * UserAuthModelClass. getAccountInfo hits the same path but also passes an action and keeps
     * the reply as an untyped JsonElement.
     */
    @GET("player_api.php")
    fun authenticate(@Query("username") username: String?, @Query("password") password: String?): Call<UserAuthModelClass>?

    @GET("player_api.php")
    fun getAccountInfo(@Query("username") username: String?, @Query("password") password: String?, @Query("action") action: String?): Call<JsonElement>?

    @GET("player_api.php")
    fun getVodInfo(@Query("username") username: String?, @Query("password") password: String?, @Query("action") action: String?, @Query("vod_id") vodId: String?): Call<JsonObject>?

    @GET("player_api.php")
    fun getShortEpg(@Query("username") username: String?, @Query("password") password: String?, @Query("action") action: String?, @Query("stream_id") streamId: String?): Call<SingleEPGModel?>?

    @POST("player_api.php")
    @FormUrlEncoded
    fun getSimpleDataTable(@Field("username") username: String?, @Field("password") password: String?, @Field("action") action: String?, @Field("stream_id") streamId: String?): Call<SingleEPGModel?>?

    @GET("player_api.php")
    fun getShortEpgWithLimit(@Query("username") username: String?, @Query("password") password: String?, @Query("action") action: String?, @Query("stream_id") streamId: String?, @Query("limit") limit: Int?): Call<SingleEPGModel?>?

    @GET("player_api.php")
    fun getSeriesInfo(@Query("username") username: String?, @Query("password") password: String?, @Query("action") action: String?, @Query("series_id") seriesId: String): Call<JsonObject>?

    @GET("player_api.php")
    fun getCategories(@Query("username") username: String?, @Query("password") password: String?, @Query("action") action: String?): Call<ArrayList<CategoryModel>>?

    @GET("player_api.php")
    fun getStreams(@Query("username") username: String?, @Query("password") password: String?, @Query("action") action: String?): Call<ArrayList<StreamDataModel>>?

    @GET("clients/YOUR_CLIENT_ID")
    fun getUser(@Query("key") key: String?): Call<User>?

    @GET("panel/panel")
    fun getPanel(@Query("key") key: String?): Call<FirePanelResponse>
}

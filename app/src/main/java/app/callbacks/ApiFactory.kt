package app.callbacks

import android.os.Handler
import android.os.Looper
import app.database.AppPrefs
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

object ApiFactory {

    // Callbacks run on the main thread, as Retrofit does on a device (they update views).
    private val mainThread = Executor { Handler(Looper.getMainLooper()).post(it) }

    val loggingInterceptor: HttpLoggingInterceptor =
        HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
        }

    fun createClient(baseURL: String?): Retrofit {
        val client =
            if (baseURL?.startsWith("https") == true) {
                HttpsClientFactory.create()
            } else {
                buildHttpClient()
            }

        return Retrofit.Builder().apply {
            baseUrl(baseURL.orEmpty())
            client(client)
            addConverterFactory(GsonConverterFactory.create())
            callbackExecutor(mainThread)
        }.build()
    }

    fun createApi(baseURL: String?): ApiService? {
        val client =
            if (baseURL?.startsWith("https") == true) {
                HttpsClientFactory.create()
            } else {
                buildHttpClient()
            }

        val retrofit = Retrofit.Builder().apply {
            baseUrl(baseURL.orEmpty())
            client(client)
            addConverterFactory(GsonConverterFactory.create())
            callbackExecutor(mainThread)
        }.build()

        return retrofit.create(ApiService::class.java)
    }

    // Redirects are not followed here: the callbacks take the Location and retry on its base.
    fun buildHttpClient(): OkHttpClient =
        OkHttpClient.Builder().apply {
            connectTimeout(1, TimeUnit.MINUTES)
            readTimeout(1, TimeUnit.MINUTES)
            addInterceptor(loggingInterceptor)
            followRedirects(false)
        }.build()

    /**
     * Base URLs of the outside servers besides the panel (whose URL the user types): settings in
     * AppPrefs, by default the stand-in server (stubs/, see README) on this machine.
     */
    fun panelDocumentsUrl(): String = AppPrefs.prefs?.getString("panel_documents_url", null)
        ?: "http://127.0.0.1:8080/v1/projects/k4/databases/(default)/documents/"

    fun updateCheckUrl(): String = AppPrefs.prefs?.getString("update_check_url", null)
        ?: "http://127.0.0.1:8080/version"
}

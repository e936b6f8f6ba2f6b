/*
 * Handles the panel's answer to an authenticate call for a username and password, and reports the
 * outcome on the LoginCallback. A successful body with auth 1 and server info either reports an
 * expired account or stores the login flag, server info and user info before signalling success.
 * Any other body reports a credentials error. A 301 or 302 redirect takes the part of the Location
 * header before "player_api.php" as the new base, stores it under "url" and sends the same
 * authenticate call again with a new callback of this class, so redirects are followed one after
 * another.
 */
package app.callbacks

import android.content.Context
import app.database.AppPreferences
import app.database.AppPrefs
import com.velbevel.devplayer.models.UserAuthModelClass
import com.velbevel.k4.R
import app.interfaces.LoginCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AccountRefreshCallback(
    val baseUrl: String,
    private val loginCallback: LoginCallback,
    val context: Context,
    val username: String,
    val password: String
) : Callback<UserAuthModelClass> {

    override fun onResponse(
        call: Call<UserAuthModelClass>,
        response: Response<UserAuthModelClass>
    ) {
        if (response.isSuccessful) {
            val login = response.body()
            if (login != null) {
                val userInfo = login.userInfo
                val serverInfo = login.serverInfo
                // Auth must equal 1 and both info blocks must be present; any other body is
                // reported as a username or password error.
                if (serverInfo != null && userInfo != null && userInfo.auth == 1) {
                    val expireDate = userInfo.status
                    // The status is compared without regard to case, so "active" passes, while any
                    // other status reports expiry and stores nothing.
                    if (!expireDate.equals("Active", true)) {
                       loginCallback.onError(context.getString(R.string.account_expire))
                    } else {
                        // Everything is stored before onSuccess, so the listener finds the login
                        // already saved.
                        AppPrefs.getEditor()?.putBoolean("userLogin", true)
                        AppPrefs.getEditor()?.apply()
                        AppPreferences.saveServerInfo(serverInfo, baseUrl)
                        AppPreferences.saveUserInfo(userInfo)
                        loginCallback.onSuccess()
                    }
                }

                else {
                   loginCallback.onError(
                        context.getString(R.string.validation_un_pw_error)
                    )
                }
                // This return stops a parsed body from reaching the status-code checks; only an
                // unsuccessful response or an empty body goes on to them.
                return
            }
        }
        val rawResponse = response.raw()
        if (rawResponse.code == 404) {
           loginCallback.onError("Invalid Server URL")
            return
        }
        if (rawResponse.code == 301 || rawResponse.code == 302) {
            val location = rawResponse.header("Location")
            if (location != null) {
                val domains = location.split("player_api.php".toRegex())
                    .toTypedArray()
                AppPreferences.getEditor()?.putString("url", domains[0])
                AppPreferences.getEditor()?.apply()
                val host = domains[0]
                try {
                    val retroApiInterface = ApiFactory.createApi(host)
                    if (retroApiInterface != null) {
                        val login = retroApiInterface.authenticate(username, password)
                        // The new callback gets host as its baseUrl, so a later success saves the
                        // redirected address with the server info.
                        login?.enqueue(AccountRefreshCallback(host, loginCallback, context,username,password))
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    loginCallback.onError("Something went wrong, Please try again")
                }
            } else {
               loginCallback.onError("ERROR Code 301 || 302: Network error occured! Please try again")
            }
        }
        else {
           loginCallback.onError("Something went wrong, Please try again")
        }
    }
    override fun onFailure(
        call: Call<UserAuthModelClass>,
        t: Throwable
    ) {
        t.printStackTrace()
        try {
            val res = t.toString()
            // An unknown host (a failed name lookup) counts as a bad address; every other failure
            // gets the generic message.
            if (res.isNotEmpty() && res.contains("java.net.UnknownHostException")) {
                loginCallback.onError("Invalid Server URL")
                return
            }
            loginCallback.onError("Something went wrong, Please try again")
        } catch (e: Exception) {
            e.printStackTrace()
            loginCallback.onError("Something went wrong, Please try again")
        }
    }
}

/*
 * Handles the reply to an authenticate call for one saved user and reports the outcome to a
 * LoginCallback. A successful, authorised and active reply stores session data (skipped when
 * firstLogin is true), then accepts the login only if the user's server URL matches a known one. A
 * 301 or 302 reply takes a new base from the Location header, saves it and enqueues a new
 * authenticate call with a fresh instance of this callback, so each redirect leads to one more
 * request. Network failures and other codes end in onError with a message.
 */
package app.callbacks

import app.database.AppPreferences
import app.database.AppPrefs
import app.database.DatabaseHelper
import app.database.MultiUserDatabase
import app.interfaces.LoginCallback
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.devplayer.models.UserAuthModelClass
import com.velbevel.k4.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginResponseCallback(
    private val firstLogin: Boolean,
    private val user: MultiUserDBModel,
    private val loginCallback: LoginCallback
) : Callback<UserAuthModelClass> {

    override fun onFailure(call: Call<UserAuthModelClass>, error: Throwable) {
        error.printStackTrace()

        try {
            val errorMessage = error.toString()

            // Only an unknown host is told apart; any other failure, such as a timeout, gets the
            // generic message.
            if (errorMessage.contains("java.net.UnknownHostException")) {
                loginCallback.onError("Invalid Server URL")
            } else {
                loginCallback.onError("Something went wrong, Please try again")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            loginCallback.onError("Something went wrong, Please try again")
        }
    }

    override fun onResponse(call: Call<UserAuthModelClass>, response: Response<UserAuthModelClass>) {

        // ========================= SUCCESS RESPONSE =========================
        if (response.isSuccessful && response.body() != null) {

            val authData = response.body()?.userInfo
            val serverInfoResponse = response.body()?.serverInfo

            // auth must be exactly 1; a missing server info or user info block is reported as a
            // bad username or password.
            if (serverInfoResponse != null && authData != null && authData.auth == 1) {

                if (authData.status.equals("Active", true)) {

                    // The session setup below runs only when firstLogin is false; otherwise only
                    // the EPG reset and the URL check follow.
                    if (!firstLogin) {

                        AppPrefs.editor?.apply {
                            putBoolean("userLogin", true)
                            apply()
                        }

                        // A username different from the stored one (case ignored) wipes the
                        // previous user's data, database and preferences before the new session is
                        // saved.
                        if (!authData.username.equals(
                                AppPreferences.getUsername(),
                                true
                            )
                        ) {
                            AppUtils.resetUserData()
                            DatabaseHelper.getInstance().clearAll()
                            AppPreferences.clear()
                        }

                        // userId comes from the multi-user table; a user not yet there is added
                        // and looked up again, and if it is still missing, userId is left as it
                        // was.
                        if (MultiUserDatabase.getInstance()
                                .userExists(user)
                        ) {

                            AppPrefs.editor?.apply {
                                putString(
                                    "userId",
                                    MultiUserDatabase.getInstance()
                                        .getUserId(user)
                                )
                                apply()
                            }

                        } else {

                            MultiUserDatabase.getInstance().addUser(user)

                            if (MultiUserDatabase.getInstance()
                                    .userExists(user)
                            ) {
                                AppPrefs.editor?.apply {
                                    putString(
                                        "userId",
                                        MultiUserDatabase.getInstance()
                                            .getUserId(user)
                                    )
                                    apply()
                                }
                            }
                        }

                        AppPreferences.saveUserInfo(authData)
                        // Saved together with user.p3, the base this request actually went to,
                        // which a redirect may have changed.
                        AppPreferences.saveServerInfo(serverInfoResponse, user.p3)
                        AppPreferences.setUsername(authData.username.orEmpty())
                        AppPreferences.setPassword(authData.password.orEmpty())
                        AppPreferences.setName(user.name)

                        AppUtils.refreshLoginState()

                        AppPrefs.editor?.apply {
                            putString(
                                "login_type",
                                "xtream code api"
                            )
                            apply()
                        }
                    }

                    // Cleared on every successful active login, first or not.
                    AppPrefs.editor?.apply {
                        putString("epg_url", "")
                        apply()
                    }

                    // Success needs user.p3 to equal one of the formatted entries
                    // AppUtils.getUrlList returns for it; otherwise the login is reported as an
                    // invalid URL even though the server accepted the credentials.
                    val isValidUrl = AppUtils.getUrlList(user.p3)
                        .any { AppUtils.formatUrl(it) == user.p3 }

                    if (isValidUrl) {
                        loginCallback.onSuccess()
                    } else {
                        loginCallback.onError("Invalid Server URL")
                    }

                } else {
                    loginCallback.onError(
                        AppUtils.getString(R.string.account_expire)
                    )
                }

            } else {
                loginCallback.onError(
                    AppUtils.getString(R.string.validation_un_pw_error)
                )
            }

            return
        }

        // ========================= ERROR RESPONSE =========================
        val code = response.code()

        when (code) {

            404 -> {
                loginCallback.onError("Invalid Server URL")
            }

            // Redirects reach this point because ApiFactory.buildHttpClient builds its client with
            // followRedirects(false).
            301, 302 -> {

                val location = response.raw().header(
                    "Location",
                    null
                )

                if (location != null) {

                    val masterDomain =
                        location
                            .split("player_api.php".toRegex())
                            .toTypedArray()

                    // The new base is stored as the url preference and set on user, so the retry
                    // and the later saveServerInfo use it.
                    AppPreferences.editor?.apply {
                        putString(
                            "url",
                            masterDomain[0]
                        )
                        apply()
                    }

                    user.p3 = masterDomain[0]

                    try {

                        // The retry reuses the same firstLogin, user and loginCallback, so the
                        // final outcome reaches the same caller.
                        ApiFactory.createApi(user.p3)
                            ?.authenticate(
                                user.p1,
                                user.p2
                            )
                            ?.enqueue(
                                LoginResponseCallback(
                                    firstLogin,
                                    user,
                                    loginCallback
                                )
                            )

                    } catch (e: Exception) {
                        e.printStackTrace()
                        loginCallback.onError("Something went wrong, Please try again")
                    }

                } else {
                    loginCallback.onError(
                        "ERROR Code 301 || 302: Network error occured! Please try again"
                    )
                }
            }

            else -> {
                // Any other code, including a 2xx with an empty body or a 5xx, gets the generic
                // message.
                loginCallback.onError(
                    "Something went wrong, Please try again"
                )
            }
        }
    }
}

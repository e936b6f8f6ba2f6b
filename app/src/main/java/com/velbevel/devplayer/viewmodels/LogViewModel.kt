package com.velbevel.devplayer.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.callbacks.ApiFactory
import app.callbacks.AppUtils
import app.callbacks.LoginResponseCallback
import app.callbacks.PanelCallback
import app.database.AppPreferences
import app.interfaces.FireDnsCallback
import app.interfaces.LoginCallback
import app.utils.ToastUtils
import com.velbevel.devplayer.firebase.models.FirePanelResponse
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.k4.R

/**
 * LoginFragment's state. The form fills userModel (p1 username, p2 password, through
 * LoginFragmentBinding); the panel URL (p3) is the DNS of the remote panel document, kept in the
 * login store as "panelNDS". A login goes through LoginResponseCallback, which saves the profile
 * and the account, and ends in loginSuccess (the fragment then opens ImportActivity) or a toast.
 */
class LogViewModel : ViewModel() {

    val userModel = MultiUserDBModel().apply { type = "xtream code api" }

    /** 1: the username is missing, 2: the password is missing. */
    val messageId = MutableLiveData<Int>()

    /** A string resource shown as an error toast. */
    val toastMessage = MutableLiveData<Int>()

    /** A string resource shown as a success toast once the DNS is refreshed. */
    val dnsMessage = MutableLiveData<Int>()

    val loadingState = MutableLiveData<Boolean>()

    val loginSuccess = MutableLiveData<Boolean>()

    /** Login requests made since the form last started one. */
    var loginAttempts = 0

    private val loginCallback = object : LoginCallback {
        override fun onSuccess() {
            loginSuccess.postValue(true)
        }

        override fun onError(message: String?) {
            loadingState.postValue(false)
            if (!message.isNullOrEmpty()) {
                ToastUtils.show(message, 3000, 3)
            }
        }
    }

    /** The Refresh DNS button's name for loadPanelDns. */
    fun fireBasePanel(refresh: Boolean, initial: Boolean) {
        loadPanelDns(refresh, initial)
    }

    /**
     * Reads the panel DNS from the remote panel document and keeps it as "panelNDS". A refresh
     * only reports it; otherwise the login follows.
     */
    fun loadPanelDns(refresh: Boolean, initial: Boolean) {
        if (refresh) loadingState.postValue(true)
        val callback = object : FireDnsCallback {
            override fun onSuccess(response: FirePanelResponse) {
                val dns = response.fields?.dns?.stringValue.orEmpty()
                if (dns.isEmpty()) {
                    loadingState.postValue(false)
                    toastMessage.postValue(R.string.url_not_valid)
                    return
                }
                AppPreferences.editor.putString("panelNDS", AppUtils.formatUrl(dns)).apply()
                if (refresh) {
                    loadingState.postValue(false)
                    dnsMessage.postValue(R.string.Refreshed)
                } else {
                    login(initial)
                }
            }

            override fun onError(message: String) {
                loginCallback.onError(message)
            }
        }
        try {
            ApiFactory.createApi(ApiFactory.panelDocumentsUrl())?.getPanel(null)?.enqueue(PanelCallback(callback))
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError("Something went wrong, Please try again")
        }
    }

    /** Logs in with the form's username and password on the panel DNS. */
    fun login(initial: Boolean) {
        loginAttempts++
        userModel.p3 = AppPreferences.prefs.getString("panelNDS", "") ?: ""
        try {
            ApiFactory.createApi(userModel.p3)?.authenticate(userModel.p1, userModel.p2)
                ?.enqueue(LoginResponseCallback(initial, userModel, loginCallback))
        } catch (e: Exception) {
            e.printStackTrace()
            loginCallback.onError("Something went wrong, Please try again")
        }
    }
}

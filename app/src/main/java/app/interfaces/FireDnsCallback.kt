package app.interfaces

import com.velbevel.devplayer.firebase.models.FirePanelResponse

/** The outcome of reading the remote panel document. */
interface FireDnsCallback {
    fun onSuccess(response: FirePanelResponse)

    fun onError(message: String)
}

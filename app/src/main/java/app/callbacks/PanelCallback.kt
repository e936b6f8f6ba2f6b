/*
 * Passes a panel lookup result on to a FireDnsCallback: a successful reply with a non-null body
 * goes to onSuccess, and anything else (network failure, a non-2xx code or an empty body) ends in
 * onError with one generic message.
 */
package app.callbacks

import app.interfaces.FireDnsCallback
import com.velbevel.devplayer.firebase.models.FirePanelResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PanelCallback(private val panelCallback: FireDnsCallback) : Callback<FirePanelResponse> {
    override fun onFailure(call: Call<FirePanelResponse>, error: Throwable) {
        error.printStackTrace()
        panelCallback.onError("Something went wrong, Please try again")
    }

    override fun onResponse(call: Call<FirePanelResponse>, response: Response<FirePanelResponse>) {
        if (response.isSuccessful) {
            val firePanelResponse = response.body()
            // A 2xx reply with no body falls through to the same error as a failed request.
            if (firePanelResponse != null) {
                panelCallback.onSuccess(firePanelResponse)
                return
            }
        }

        panelCallback.onError("Something went wrong, Please try again")
    }
}

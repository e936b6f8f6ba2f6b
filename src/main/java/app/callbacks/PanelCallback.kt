package app.callbacks

import app.interfaces.FireDnsCallback
import com.velbevel.devplayer.firebase.models.FirePanelResponse
import fd.b_2
import fd.d_2
import fd.y_2

class PanelCallback(private val panelCallback: FireDnsCallback) : d_2<FirePanelResponse> {
    override fun a(call: b_2<FirePanelResponse>, error: Throwable) {
        error.printStackTrace()
        panelCallback.onError("Something went wrong, Please try again")
    }

    override fun b(call: b_2<FirePanelResponse>, response: y_2<FirePanelResponse>) {
        if (response.a()) {
            val firePanelResponse = response.b
            if (firePanelResponse != null) {
                panelCallback.onSuccess(firePanelResponse)
                return
            }
        }

        panelCallback.onError("Something went wrong, Please try again")
    }
}

package cast

import app.interfaces.TextCallback
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Resolves a stream URL before casting: the request follows the redirects and the URL it ends on
 * goes to the callback; on failure the original URL does. The body is not read.
 */
class RedirectCallback(private val callback: TextCallback, private val url: String) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
        callback.onText(url)
    }

    override fun onResponse(call: Call, response: Response) {
        response.close()
        callback.onText(response.request.url.toString())
    }
}

/*
 * Adapts Picasso's load callback to an ImageLoadListener, forwarding success and error; a null
 * listener makes both no-ops.
 */
package app.callbacks

import com.squareup.picasso.Callback
import listeners.ImageLoadListener

class ImageLoadCallback(
    private val callback: ImageLoadListener?,
):Callback{
    override fun onError(e: Exception) {
        callback?.onLoadError()
    }

    override fun onSuccess() {
        callback?.onLoadSuccess()
    }
}

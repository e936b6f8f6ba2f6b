package app.cast

import android.content.Context
import app.callbacks.ToastFactory
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.media.RemoteMediaClient

/**
 * Registered on the receiver before a cast load: once the receiver reports the load it says what
 * is playing there, once.
 */
class CastMediaCallback(
    private val context: Context,
    private val remoteMediaClient: RemoteMediaClient
) : RemoteMediaClient.Callback() {
    private var reported = false

    override fun onStatusUpdated() {
        val mediaInfo = remoteMediaClient.mediaInfo ?: return
        if (reported) return
        reported = true
        val title = mediaInfo.metadata?.getString(MediaMetadata.KEY_TITLE).orEmpty()
        ToastFactory.create(context, "Casting: $title", 2000, 1).show()
    }
}

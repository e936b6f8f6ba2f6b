package cast

import android.content.Context
import android.os.Handler
import app.cast.CastMediaCallback
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Casts a live stream once its URL answers: the URL the request ends on (after redirects) and the
 * content type the server gives are loaded on the receiver, on the main thread through the
 * handler. The body is not read. A failed request casts nothing.
 */
class CastStreamCallback(
    private val metadata: MediaMetadata,
    private val handler: Handler,
    private val client: RemoteMediaClient?,
    private val context: Context?
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
    }

    override fun onResponse(call: Call, response: Response) {
        response.close()
        if (!response.isSuccessful) return
        val mediaInfo = MediaInfo.Builder(response.request.url.toString())
            .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
            .setContentType(response.header("Content-Type") ?: "application/x-mpegURL")
            .setMetadata(metadata)
            .build()
        handler.post {
            if (client != null && context != null) client.registerCallback(CastMediaCallback(context, client))
            client?.load(MediaLoadRequestData.Builder().setMediaInfo(mediaInfo).setAutoplay(true).build())
        }
    }
}

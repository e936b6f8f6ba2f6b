/*
 * Defers a Cast load to a Runnable: the constructor only stores its arguments. In mode 0, run
 * attaches a playback callback to the session's remote media client, then asks that client to load
 * the media with autoplay on, starting at position 0.
 */
package app.callbacks;

import android.content.Context;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import app.cast.CastMediaCallback;
import kotlin.jvm.internal.Intrinsics;

/**
 * A Runnable with a task chosen by mode. The Object fields are cast to mode-specific types, so
 * mismatched arguments fail with ClassCastException only when run.
 */
public final class CastLoadTask implements Runnable {
    public CastLoadTask(Object source, Object receiver, Object argument, int mode) {
        this.mode = mode;
        this.source = source;
        this.receiver = receiver;
        this.argument = argument;
    }

    // Selects which task this runnable performs
    public final int mode;
    public final Object source;
    public final Object receiver;
    public final Object argument;

    @Override
    public final void run() {
        // Only mode 0 is handled; any other mode leaves run with no effect.
        switch (mode) {
            case 0: {
                MediaInfo mediaInfo = (MediaInfo) this.source;
                CastSession session = (CastSession) this.receiver;
                Context context = (Context) this.argument;
                // Each check throws if its value is null, so nothing reaches the Cast client
                // unless all three are set.
                Intrinsics.checkNotNullParameter(mediaInfo, "$mediaInfo");
                Intrinsics.checkNotNullParameter(session, "$it");
                Intrinsics.checkNotNullParameter(context, "$context");
                RemoteMediaClient remoteMediaClient = session.getRemoteMediaClient();
                if (remoteMediaClient != null) {
                    remoteMediaClient.registerCallback(new CastMediaCallback(context, remoteMediaClient));
                }
                MediaLoadRequestData mediaLoadRequestData = new MediaLoadRequestData.Builder().setMediaInfo(mediaInfo).setAutoplay(true).setCurrentTime(0L).build();
                // Without a remote media client neither the callback nor the load happens, though
                // the request object is still built.
                if (remoteMediaClient != null) {
                    remoteMediaClient.load(mediaLoadRequestData);
                }
                return;
            }
        }
    }
}

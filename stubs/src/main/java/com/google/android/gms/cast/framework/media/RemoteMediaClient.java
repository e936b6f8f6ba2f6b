package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Cast SDK's RemoteMediaClient (not served by any registry): the media
 * channel of the simulated receiver. It keeps the last load, so what the app cast can be read
 * back (getMediaInfo), and tells the registered callbacks that the status changed.
 */
public class RemoteMediaClient {
    private final List<Callback> callbacks = new ArrayList<>();
    private MediaLoadRequestData loaded;

    /** Told when the receiver's media status changes (here: after each load). */
    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }

    public void registerCallback(Callback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void load(MediaLoadRequestData request) {
        loaded = request;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onStatusUpdated();
        }
    }

    /** The media last loaded, or null before any load. */
    public MediaInfo getMediaInfo() {
        return loaded == null ? null : loaded.getMediaInfo();
    }

    /** Playing once media was loaded with autoplay. */
    public boolean isPlaying() {
        return loaded != null && Boolean.TRUE.equals(loaded.getAutoplay());
    }
}

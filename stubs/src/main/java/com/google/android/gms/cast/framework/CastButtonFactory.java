package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;

/**
 * Stand-in for the Google Cast SDK's CastButtonFactory (not served by any registry): sets up the
 * real androidx MediaRouteButton to look for cast receivers.
 */
public final class CastButtonFactory {
    private static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

    private CastButtonFactory() {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
        button.setRouteSelector(new MediaRouteSelector.Builder().addControlCategory(CATEGORY_CAST).build());
    }
}

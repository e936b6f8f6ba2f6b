package com.google.android.gms.common.images;

import android.net.Uri;

/**
 * Stand-in for Google Play services' WebImage (not served by any registry): an image URL the cast
 * metadata carries.
 */
public final class WebImage {
    private final Uri url;

    /** The size is not kept: the simulated receiver shows no images. */
    public WebImage(Uri url, int width, int height) {
        this.url = url;
    }

    public Uri getUrl() {
        return url;
    }
}

package app.callbacks

import listeners.FavouriteListener

/** Passes the outcome of a removal from a playlist on to the listener PlaylistLoader was given. */
class PlaylistLoaderListener(callback: FavouriteListener) : FavouriteListener by callback

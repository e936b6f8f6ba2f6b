package app.callbacks

import listeners.FavouriteListener

/** Passes the outcome of a removal from a playlist on to the listener RemoveFromPlaylistAction was given. */
class RemoveFromPlaylistListener(callback: FavouriteListener) : FavouriteListener by callback

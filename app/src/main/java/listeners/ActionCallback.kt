package listeners

/**
 * What PlaybackMenuHelper.showOptionsMenu reports back to the row it was opened from: "add to
 * playlist" picked, the favourite state changed, the item left the playlist, the item was deleted.
 */
interface ActionCallback {
    fun onAddToPlaylist()

    fun onFavouriteChanged(isFavourite: Boolean)

    fun onRemoved()

    fun onDeleted()
}

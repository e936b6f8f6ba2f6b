package app.interfaces

/** Told when a dialog's work (a playlist chosen or created, a season picked) is done. */
interface EmptyCallback {
    fun onComplete()
}

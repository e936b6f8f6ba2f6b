package listeners

/** The outcome of an image load. */
interface ImageLoadListener {
    fun onLoadSuccess()

    fun onLoadError()
}

package app.interfaces

/** One string handed back: a menu title, a content type or a resolved stream URL. */
interface TextCallback {
    fun onText(text: String)
}

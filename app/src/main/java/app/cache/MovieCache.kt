package app.cache

/** The movie lists loaded last, kept in memory; null means they are loaded again. */
object MovieCache {
    var cache: Any? = null
}

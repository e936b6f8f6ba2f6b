package app.cache

/** The live lists loaded last, kept in memory; null means they are loaded again. */
object LiveCache {
    var cache: Any? = null
}

package app.cache

/** The series lists loaded last, kept in memory; null means they are loaded again. */
object SeriesCache {
    var cache: Any? = null
}

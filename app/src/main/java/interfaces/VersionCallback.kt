package interfaces

/** The outcome of the update check: whether a newer version exists, and its name. */
interface VersionCallback {
    fun onVersionChecked(isNew: Boolean, version: String)
}

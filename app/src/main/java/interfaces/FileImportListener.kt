package interfaces

/** The outcome of fetching a VPN certificate: listeners gets the saved file's path. */
interface FileImportListener {
    fun listeners(filePath: String?)

    fun onError(filePath: String?)
}

package interfaces

/**
 * The outcome of fetching a VPN certificate: onImported gets where the certificates are (the
 * folder they were saved in, or the picked file).
 */
interface FileImportListener {
    fun onImported(filePath: String?)

    fun onError(filePath: String?)
}

package app.interfaces

/** The outcome of a panel login or account refresh. */
interface LoginCallback {
    fun onSuccess()

    fun onError(message: String?)
}

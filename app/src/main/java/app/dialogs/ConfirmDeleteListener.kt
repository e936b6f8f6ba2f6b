package app.dialogs

/** Runs the delete once the user has confirmed it. */
interface ConfirmDeleteListener {
    fun onConfirm()
}

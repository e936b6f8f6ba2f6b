package app.interfaces

/**
 * A yes/no callback: DialogHelper's "Yes" (and a parental password that checks out) runs
 * onConfirm, its "No" runs onCancel.
 */
interface ConfirmCallback {
    fun onConfirm()

    fun onCancel()
}

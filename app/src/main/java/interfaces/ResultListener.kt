package interfaces

/** Told which button closed a dialog. */
interface ResultListener {
    fun onResult(code: Int)
}

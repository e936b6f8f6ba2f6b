package listeners

/** Told which option a dialog button stands for. */
interface OptionCallback {
    fun onOptionSelected(option: Int)
}

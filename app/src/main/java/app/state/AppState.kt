package app.state

/**
 * App-wide state of the local media part: mode is 1 once the user has agreed, on MainActivity's
 * prompt, to let the app read the device's media (MainActivity.proceed then asks Android for it),
 * 0 before.
 */
object AppState {
    @JvmField
    var mode: Int = 0
}

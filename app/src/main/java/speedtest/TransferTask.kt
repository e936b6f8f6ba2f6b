package speedtest

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * A timed transfer against a speed-test host, run on its own thread: [rawSpeed] is the rate of
 * the whole transfer in Mbps once [finished], [speedNow] the rate so far.
 */
abstract class TransferTask(val url: String?) : Thread() {

    @Volatile
    var finished = false
        protected set

    @Volatile
    var rawSpeed = 0.0
        protected set

    @Volatile
    private var bytes = 0L

    @Volatile
    private var startTime = 0L

    /** Moves the test's bytes, calling [counted] as they go, until [deadline] (nanoTime). */
    protected abstract fun transfer(url: String, deadline: Long)

    protected fun counted(count: Int) {
        bytes += count
    }

    override fun run() {
        startTime = System.nanoTime()
        try {
            if (url != null) transfer(url, startTime + TIME_LIMIT_NANOS)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        rawSpeed = speedNow()
        finished = true
    }

    protected fun speedNow(): Double {
        val seconds = (System.nanoTime() - startTime) / 1e9
        return if (startTime == 0L || seconds <= 0) 0.0 else bytes * 8 / 1e6 / seconds
    }

    fun roundTo(value: Double, places: Int): Double =
        BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).toDouble()

    companion object {
        private const val TIME_LIMIT_NANOS = 8_000_000_000L
    }
}

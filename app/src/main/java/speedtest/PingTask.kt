package speedtest

import java.net.HttpURLConnection
import java.net.URL

/**
 * Times [count] fetches of the host's latency.txt, one after another: [lastPing] is the latest
 * round trip in ms, [averagePing] the mean of those that answered (0 when none did). Speed-test
 * hosts serve on port 8080, the port the caller takes off the host's name, so a host without a
 * port is reached there.
 */
class PingTask(val host: String, val count: Int) : Thread() {

    @Volatile
    var lastPing = 0.0
        private set

    @Volatile
    var averagePing = 0.0
        private set

    @Volatile
    var finished = false
        private set

    override fun run() {
        val address = if (host.contains(':')) host else "$host:8080"
        var total = 0.0
        var answered = 0
        repeat(count) {
            try {
                val start = System.nanoTime()
                val connection = URL("http://$address/speedtest/latency.txt").openConnection() as HttpURLConnection
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                connection.useCaches = false
                try {
                    connection.inputStream.use { it.readBytes() }
                } finally {
                    connection.disconnect()
                }
                lastPing = (System.nanoTime() - start) / 1e6
                total += lastPing
                answered++
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        averagePing = if (answered == 0) 0.0 else total / answered
        finished = true
    }
}

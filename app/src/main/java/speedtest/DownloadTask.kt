package speedtest

import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads the host's test images (random350x350.jpg up to random4000x4000.jpg, below [url])
 * one after another until they are all in or the time is up; [currentSpeed] is the rate so far.
 */
class DownloadTask(url: String?) : TransferTask(url) {

    val currentSpeed: Double
        get() = speedNow()

    override fun transfer(url: String, deadline: Long) {
        val buffer = ByteArray(16 * 1024)
        for (side in SIDES) {
            val connection = URL(url + "random" + side + "x" + side + ".jpg").openConnection() as HttpURLConnection
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            try {
                connection.inputStream.use { input ->
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        counted(read)
                        if (System.nanoTime() > deadline) return
                    }
                }
            } finally {
                connection.disconnect()
            }
        }
    }

    companion object {
        private val SIDES = intArrayOf(350, 500, 750, 1000, 1500, 2000, 2500, 3000, 3500, 4000)
    }
}

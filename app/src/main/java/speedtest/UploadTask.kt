/*
 * Measures upload speed on TransferTask's thread: one megabyte of random bytes is made once and
 * posted up to 16 times, each as its own POST, with every 16 KB write counted towards the rate.
 * The time limit is checked only after a whole block and its reply, so a run can go past the
 * deadline by up to one block.
 */
package speedtest

import java.net.HttpURLConnection
import java.net.URL
import kotlin.random.Random

/**
 * Posts blocks of random bytes to the host's upload URL ([url], upload.php) until enough went up
 * or the time is up; [currentSpeed] is the rate so far.
 */
class UploadTask(url: String?) : TransferTask(url) {

    fun currentSpeed(): Double = speedNow()

    override fun transfer(url: String, deadline: Long) {
        val block = Random.nextBytes(BLOCK_SIZE)
        repeat(BLOCKS) {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            connection.doOutput = true
            connection.requestMethod = "POST"
            // With the length known up front, the body streams out in 16 KB writes instead of
            // being buffered whole before sending.
            connection.setFixedLengthStreamingMode(block.size)
            try {
                connection.outputStream.use { output ->
                    var offset = 0
                    while (offset < block.size) {
                        val count = minOf(CHUNK, block.size - offset)
                        output.write(block, offset, count)
                        counted(count)
                        offset += count
                    }
                }
                connection.inputStream.use { it.readBytes() }
            } finally {
                connection.disconnect()
            }
            if (System.nanoTime() > deadline) return
        }
    }

    companion object {
        private const val BLOCK_SIZE = 1024 * 1024
        private const val BLOCKS = 16
        private const val CHUNK = 16 * 1024
    }
}

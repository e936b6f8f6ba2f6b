package app.speedtest

import android.util.Xml
import app.database.AppPrefs
import org.xmlpull.v1.XmlPullParser
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Fetches, on its own thread, the speed-test hosts (speedtest.net's "servers" list) and this
 * device's position ("config") from the speed-test base URL, a setting that points at the
 * stand-in server. [uploadUrls] maps each host's index to its upload URL; [hosts] to its details:
 * lat, lon, name, country, cc, sponsor, host. [isReady] turns true once the fetch is over, with the
 * lists empty when it failed.
 */
class SpeedTester : Thread() {

    val uploadUrls = HashMap<Int, String>()
    val hosts = HashMap<Int, List<String>>()
    var lat = 0.0
    var lon = 0.0

    @Volatile
    var isReady = false

    override fun run() {
        try {
            read(baseUrl() + "config") { parser ->
                if (parser.name == "client") {
                    lat = parser.getAttributeValue(null, "lat")?.toDoubleOrNull() ?: 0.0
                    lon = parser.getAttributeValue(null, "lon")?.toDoubleOrNull() ?: 0.0
                }
            }
            read(baseUrl() + "servers") { parser ->
                val url = parser.getAttributeValue(null, "url")
                if (parser.name == "server" && url != null) {
                    val index = uploadUrls.size
                    uploadUrls[index] = url
                    hosts[index] = HOST_FIELDS.map { parser.getAttributeValue(null, it).orEmpty() }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            isReady = true
        }
    }

    /** Hands each start tag of the XML document at [url] to [onTag]. */
    private fun read(url: String, onTag: (XmlPullParser) -> Unit) {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 10000
        connection.readTimeout = 10000
        try {
            connection.inputStream.use { input: InputStream ->
                val parser = Xml.newPullParser()
                parser.setInput(input, null)
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.eventType == XmlPullParser.START_TAG) onTag(parser)
                }
            }
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        private val HOST_FIELDS = listOf("lat", "lon", "name", "country", "cc", "sponsor", "host")

        /** The speed-test base URL (ends with "/"): a setting, by default the stand-in server. */
        private fun baseUrl(): String = AppPrefs.prefs.getString("speedtest_url", null)
            ?: "http://127.0.0.1:8080/speedtest/"
    }
}

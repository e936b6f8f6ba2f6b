/*
 * One BackgroundTasks block runs the download, the parsing and the database write. A non-success
 * HTTP status, any exception, or replaceEpg returning false all become a count of -1. The result
 * is then handled on the main dispatcher: a count of 0 or more shows the imported message with
 * that count and toast kind 1, and -1 shows the failure message with kind 3, before finish.
 * parseXmltv lives in the companion object, so it can be called without an activity.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.util.Xml
import app.callbacks.BackgroundTasks
import app.callbacks.ThemeApplier
import app.callbacks.ToastFactory
import app.database.AppPrefs
import app.database.EpgDatabase
import app.listeners.BaseFullscreenActivity
import app.models.EpgEvent
import com.velbevel.k4.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.xmlpull.v1.XmlPullParser
import java.io.InputStream

/**
 * Downloads the XMLTV guide at the EPG URL of the settings ("epg_url") and puts its programmes in
 * the app's EPG table (EpgDatabase.replaceEpg), which the channel lists read when the external
 * EPG is on. Tells the outcome and closes.
 */
class ImportEPGActivity : BaseFullscreenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeApplier.applyTheme(this)
        setContentView(R.layout.activity_import_epg)
        // An unset epg_url gives an empty string. OkHttp's Request.Builder.url throws on it, and
        // the catch below turns that into -1.
        val url = AppPrefs.prefs?.getString("epg_url", "") ?: ""
        BackgroundTasks.execute {
            val count = try {
                // use closes the response, and with it the body stream, once parsing returns or
                // throws.
                val events = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IllegalStateException("EPG download failed: " + response.code)
                    parseXmltv(response.body!!.byteStream())
                }
                if (EpgDatabase.getInstance().replaceEpg(events)) events.size else -1
            } catch (e: Exception) {
                e.printStackTrace()
                -1
            }
            withContext(Dispatchers.Main) {
                val message = if (count >= 0) getString(R.string.epg_imported, count) else getString(R.string.epg_import_failed)
                // The toast is built on the application context, which stays valid after the
                // activity finishes on the next line.
                ToastFactory.create(AppActivity.getAppContext(), message, 3000, if (count >= 0) 1 else 3).show()
                finish()
            }
        }
    }

    companion object {
        /** The programmes of an XMLTV document (its programme elements), times as XMLTV writes them. */
        @JvmStatic
        fun parseXmltv(input: InputStream): ArrayList<EpgEvent> {
            val events = ArrayList<EpgEvent>()
            val parser = Xml.newPullParser()
            parser.setInput(input, null)
            // event holds the programme being built. A title or desc tag outside a programme finds
            // it null and is ignored.
            var event: EpgEvent? = null
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG) {
                    when (parser.name) {
                        "programme" -> event = EpgEvent().apply {
                            // getAttributeValue gives null when an attribute is absent, and the
                            // strings are stored without any conversion.
                            start = parser.getAttributeValue(null, "start")
                            stop = parser.getAttributeValue(null, "stop")
                            channelId = parser.getAttributeValue(null, "channel")
                        }
                        "title" -> event?.title = parser.nextText()
                        "desc" -> event?.description = parser.nextText()
                    }
                } else if (parser.eventType == XmlPullParser.END_TAG && parser.name == "programme") {
                    // A programme is added only at its end tag. event is then reset, so a later
                    // stray title or desc cannot overwrite the stored entry.
                    event?.let { events.add(it) }
                    event = null
                }
            }
            return events
        }
    }
}

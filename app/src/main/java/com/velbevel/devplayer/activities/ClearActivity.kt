/*
 * A confirmation dialog sits in front of each clearing. Each of the four buttons passes a type key
 * and a label to confirmClear, which shows the dialog. Only the dialog's onConfirm calls clear.
 * clear hands the key to ClearHelper and then nulls the matching in-memory caches, so cancelling
 * leaves both the data and the caches as they were.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.cache.LiveCache
import app.cache.MovieCache
import app.cache.SeriesCache
import app.callbacks.DialogHelper
import app.callbacks.ThemeApplier
import app.callbacks.ToastFactory
import app.database.ClearHelper
import app.interfaces.ConfirmCallback
import app.listeners.ActivityClickListener
import app.listeners.BaseFullscreenActivity
import com.velbevel.k4.R

/**
 * Clear Data: after a confirmation, empties the current profile's recently watched list of one
 * type ("live", "movie", "series") or of all, and drops the loaded lists of that type so they
 * load again.
 */
class ClearActivity : BaseFullscreenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeApplier.applyTheme(this)
        setContentView(R.layout.activity_clear)

        findViewById<TextView?>(R.id.tv_title)?.text = getString(R.string.clear_data)
        findViewById<ImageView?>(R.id.ivBack)?.setOnClickListener(ActivityClickListener(this, 5))
        // The first argument is the key that ClearHelper and the cache checks in clear compare
        // against. The second argument is only the label shown in the confirmation text.
        findViewById<Button?>(R.id.btnClearLive)?.setOnClickListener { confirmClear("live", getString(R.string.live)) }
        findViewById<Button?>(R.id.btnClearMovie)?.setOnClickListener { confirmClear("movie", getString(R.string.movies)) }
        findViewById<Button?>(R.id.btnClearSeries)?.setOnClickListener { confirmClear("series", getString(R.string.series)) }
        findViewById<Button?>(R.id.btnClearAll)?.setOnClickListener { confirmClear("all", getString(R.string.all)) }
    }

    /**
     * The label fills the placeholder of clear_data_confirmation. Nothing is cleared until
     * onConfirm runs, so a dismissed dialog changes nothing.
     */
    fun confirmClear(type: String, label: String) {
        DialogHelper.showConfirmationDialog(
            this,
            getString(R.string.clear_data),
            getString(R.string.clear_data_confirmation, label),
            object : ConfirmCallback {
                override fun onConfirm() {
                    clear(type)
                }

                // Cancelling needs no action, because nothing was touched before the user
                // confirmed.
                override fun onCancel() {
                }
            }
        )
    }

    /**
     * Clears the content of the type ("all" for every type) and says so.
     */
    fun clear(type: String) {
        ClearHelper(this).clear(type)
        // The three conditions are checked separately. "all" nulls all three caches, while
        // "movie", for example, nulls only MovieCache. A key that matches none of them nulls no
        // cache, though it is still passed to ClearHelper.
        if (type == "all" || type == "live") LiveCache.cache = null
        if (type == "all" || type == "movie") MovieCache.cache = null
        if (type == "all" || type == "series") SeriesCache.cache = null
        ToastFactory.create(this, getString(R.string.cleared), 2000, 1).show()
    }
}

package com.velbevel.devplayer.activities

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import app.callbacks.ThemeApplier
import app.database.AppPrefs
import app.database.ExternalPlayerDatabase
import app.listeners.ActivityClickListener
import app.listeners.BaseFullscreenActivity
import app.listeners.PlayerSelectionListener
import com.velbevel.devplayer.models.ExternalPlayerModelClass
import com.velbevel.k4.R

/**
 * Player Selection (the More menu): the player live TV, movies and series play in, the app's own
 * or one of the external players added, kept as "live_player_name" / "live_player_package_name"
 * (and "movie_...", "series_..."), which PlayerLauncher follows. "Add" picks another installed
 * app.
 */
class PlayerSelectionActivity : BaseFullscreenActivity() {

    /** The app's own player (no package) first, then the external players, as the spinners list them. */
    var externalPlayerList: List<ExternalPlayerModelClass> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeApplier.applyTheme(this)
        setContentView(R.layout.activity_player_selection)
        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.player_selection)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        findViewById<Button>(R.id.btn_add)?.setOnClickListener(ActivityClickListener(this, 8))
    }

    override fun onResume() {
        super.onResume()
        externalPlayerList = listOf(ExternalPlayerModelClass(getString(R.string.default_player), "")) +
            ExternalPlayerDatabase(this).all
        setupSpinner(R.id.spinner_live, "live", PlayerSelectionListener(this))
        setupSpinner(R.id.spinner_movie, "movie", ChoiceListener("movie"))
        setupSpinner(R.id.spinner_series, "series", ChoiceListener("series"))
    }

    private fun setupSpinner(id: Int, kind: String, listener: AdapterView.OnItemSelectedListener) {
        val spinner = findViewById<Spinner>(id) ?: return
        spinner.onItemSelectedListener = null
        spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, externalPlayerList.map { it.appName })
            .apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
        val chosen = AppPrefs.prefs.getString(kind + "_player_package_name", "") ?: ""
        spinner.setSelection(externalPlayerList.indexOfFirst { it.packageName == chosen }.coerceAtLeast(0), false)
        spinner.onItemSelectedListener = listener
    }

    /** Keeps the player chosen for movies or series, as PlayerSelectionListener does for live. */
    inner class ChoiceListener(private val kind: String) : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            val player = externalPlayerList[position]
            AppPrefs.editor.putString(kind + "_player_name", player.appName)
                .putString(kind + "_player_package_name", player.packageName)
                .apply()
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }
}

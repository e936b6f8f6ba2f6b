package com.velbevel.devplayer.activities

import adapters.ExternalPlayerAdapter
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ThemeApplier
import app.database.ExternalPlayerDatabase
import app.listeners.ActivityClickListener
import app.listeners.BaseFullscreenActivity
import com.velbevel.k4.R

/**
 * The external players the user added (the More menu's "External Player"): tap or long press one
 * to remove it, "add" to pick another installed app. The list is read again on each return.
 */
class AddedExternalPlayerActivity : BaseFullscreenActivity() {

    var adapter: ExternalPlayerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeApplier.applyTheme(this)
        setContentView(R.layout.activity_added_external_player)
        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.external_player)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        findViewById<Button>(R.id.btn_add)?.setOnClickListener(ActivityClickListener(this, 2))
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    override fun onResume() {
        super.onResume()
        hideLayouts(findViewById<RelativeLayout?>(R.id.rl_ads))
        adapter = ExternalPlayerAdapter(this, ExternalPlayerDatabase(this).all, this)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        refreshEmptyState()
    }

    /** The add button: the installed apps to choose from. */
    fun handleButtonClick() {
        startActivity(Intent(this, ShowExternalPlayerListActivity::class.java))
    }

    /** Shows the no-data view instead of the list while no player is saved. */
    fun refreshEmptyState() {
        val empty = (adapter?.itemCount ?: 0) == 0
        findViewById<View>(R.id.includeNoDataLayout)?.visibility = if (empty) View.VISIBLE else View.GONE
        findViewById<View>(R.id.recyclerView)?.visibility = if (empty) View.GONE else View.VISIBLE
    }
}

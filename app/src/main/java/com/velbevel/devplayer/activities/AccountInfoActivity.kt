package com.velbevel.devplayer.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.callbacks.ApiFactory
import app.callbacks.AppUtils
import app.callbacks.AccountRefreshCallback
import app.callbacks.ThemeApplier
import app.database.AppPreferences
import app.listeners.AccountRefreshListener
import app.listeners.ActivityClickListener
import app.listeners.BaseFullscreenActivity
import com.velbevel.k4.R
import java.util.Date

/**
 * The account of the current login as the panel last gave it (status, expiry, connections...).
 * Refresh logs in to the panel again with the stored credentials, which stores the account anew
 * (AccountRefreshListener then shows it).
 */
class AccountInfoActivity : BaseFullscreenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeApplier.applyTheme(this)
        setContentView(R.layout.activity_account_info)

        (findCachedViewById(R.id.tv_title) as TextView?)?.text = getString(R.string.account_info)
        (findCachedViewById(R.id.ivBack) as ImageView?)?.setOnClickListener(ActivityClickListener(this, 1))
        (findCachedViewById(R.id.btnRefresh) as Button?)?.setOnClickListener { refreshAccountInfo() }
        reloadAccountInfo()
    }

    /**
     * Shows the account the login store holds.
     */
    fun reloadAccountInfo() {
        val prefs = AppPreferences.prefs
        (findCachedViewById(R.id.tvUsername) as TextView?)?.text = prefs.getString("username", "")
        (findCachedViewById(R.id.tvStatus) as TextView?)?.text = prefs.getString("status", "")
        (findCachedViewById(R.id.tvExpiry) as TextView?)?.text = AppUtils.getExpiryDate(this)
        (findCachedViewById(R.id.tvConnections) as TextView?)?.text =
            (prefs.getString("active_cons", null) ?: "0") + " / " + (prefs.getString("max_connections", null) ?: "")
        val created = prefs.getString("created_at", null)?.toLongOrNull()
        (findCachedViewById(R.id.tvCreated) as TextView?)?.text =
            if (created == null) "" else android.text.format.DateFormat.getDateFormat(this).format(Date(created * 1000))
        (findCachedViewById(R.id.tvTrial) as TextView?)?.text =
            getString(if (prefs.getString("is_trial", "0") == "1") R.string.yes else R.string.no)
    }

    /**
     * Asks the panel for the account again, with the url and credentials of the current login.
     */
    fun refreshAccountInfo() {
        findCachedViewById(R.id.progressBar)?.visibility = View.VISIBLE
        val listener = AccountRefreshListener(this)
        val prefs = AppPreferences.prefs
        val url = prefs.getString("url", "").orEmpty()
        val username = prefs.getString("username", "").orEmpty()
        val password = prefs.getString("password", "").orEmpty()
        try {
            val call = ApiFactory.createApi(url)?.authenticate(username, password)
            if (call == null) {
                listener.onError(null)
            } else {
                call.enqueue(AccountRefreshCallback(url, listener, this, username, password))
            }
        } catch (e: Exception) {
            // A stored url the client cannot use.
            e.printStackTrace()
            listener.onError(e.message)
        }
    }
}

/*
 * Shows the installed version name and the result of asking the update server for the current one.
 * checkVersion builds an Rx chain that runs VersionCheckTask on the io scheduler. Its result goes,
 * on the main thread, to a VersionCheckObserver that holds the installed name and this activity as
 * its VersionCallback, and onVersionChecked then writes the status line. A check runs when the
 * screen opens and again on each press of the button.
 */
package com.velbevel.devplayer.activities

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.callbacks.ThemeApplier
import app.callbacks.VersionCheckObserver
import app.callbacks.VersionCheckTask
import app.listeners.ActivityClickListener
import app.listeners.BaseFullscreenActivity
import com.velbevel.k4.R
import interfaces.VersionCallback
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Check Update: shows the installed version and asks the update server for the current one
 * (VersionCheckTask, VersionCheckObserver), on opening and on the button.
 */
class AppUpdateActivity : BaseFullscreenActivity(), VersionCallback {

    companion object {
        /** The installed version name ("1.0" when the package has none). */
        fun versionName(context: Context): String = try {
            // getPackageInfo throws when the package is unknown, and versionName can be null; both
            // cases give "1.0".
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "1.0"
        } catch (e: Exception) {
            "1.0"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeApplier.applyTheme(this)
        setContentView(R.layout.activity_app_update)

        findViewById<TextView?>(R.id.tv_title)?.text = getString(R.string.check_update)
        findViewById<ImageView?>(R.id.ivBack)?.setOnClickListener(ActivityClickListener(this, 3))
        findViewById<TextView?>(R.id.tvCurrentVersion)?.text = getString(R.string.version_name, versionName(this))
        findViewById<Button?>(R.id.btnCheckUpdate)?.setOnClickListener { checkVersion() }
        checkVersion()
    }

    fun checkVersion() {
        // observeOn the main thread delivers the result where views may be changed.
        Observable.fromCallable(VersionCheckTask())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(VersionCheckObserver(versionName(this), this))
    }

    override fun onVersionChecked(isNew: Boolean, version: String) {
        // When isNew is false the version argument is not shown.
        findViewById<TextView?>(R.id.tvUpdateStatus)?.text =
            if (isNew) getString(R.string.new_version_available, version) else getString(R.string.latest_version)
    }
}

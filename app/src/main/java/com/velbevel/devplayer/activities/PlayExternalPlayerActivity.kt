/*
 * Hands a video URL or file path to a named external player app, taken from the package_name,
 * app_name and url extras, and closes itself once the player starts. It first checks through
 * PackageManager that the package is installed, then tries the URL as a URI. If that fails for any
 * reason other than a missing activity, it shares the path as a file through FileProvider. Every
 * failure path ends in showInstallPlayerDialog, which offers to install the player or cancel. No
 * content view is set, so the screen only shows the dialog or hands off.
 */
package com.velbevel.devplayer.activities

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import androidx.core.content.FileProvider
import app.listeners.BaseFullscreenActivity
import app.listeners.CancelClickListener
import app.listeners.InstallPlayerClickListener
import com.velbevel.k4.R
import androidx.core.content.ContextCompat
import java.io.File

class PlayExternalPlayerActivity : BaseFullscreenActivity() {

    private var context: Context? = null
    private var packageName: String = ""
    private var playUrl: String? = null
    private var appName: String = ""


    /**
     * The dialog is not cancelable, so only the install or cancel button closes it. The message
     * prefixes appName, so appName "X" gives "X " followed by the alert_player text.
     */
    fun showInstallPlayerDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(resources.getString(R.string.media_player))
        builder.setMessage("$appName ${resources.getString(R.string.alert_player)}")
        builder.setPositiveButton(
            resources.getString(R.string.install_it),
            InstallPlayerClickListener(this, 2)
        )
        builder.setNegativeButton(
            resources.getString(R.string.cancel),
            CancelClickListener(this, 1)
        )
        builder.setCancelable(false)
        builder.create().show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor =
                ContextCompat.getColor(
                    this@PlayExternalPlayerActivity,
                    R.color.colorPrimaryDark
                )
        }

        context = this@PlayExternalPlayerActivity
        // Missing extras become "", except url, which stays null.
        packageName = intent?.getStringExtra("package_name") ?: ""
        appName = intent?.getStringExtra("app_name") ?: ""
        playUrl = intent?.getStringExtra("url")

        // Checks whether the external player app is installed
        var isInstalled = false
        val currentContext = context
        if (currentContext != null) {
            val packageManager = currentContext.packageManager
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent, which
                // leaves isInstalled false.
                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
                isInstalled = true
            } catch (e: PackageManager.NameNotFoundException) {
            }
        }

        if (isInstalled) {
            if (context != null) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    // setPackage limits the view intent to the player package, so a missing
                    // handler there throws ActivityNotFoundException instead of opening a chooser.
                    intent.setPackage(packageName)
                    // First attempt treats playUrl as a URI and hands it to that one package as
                    // video; a path without a scheme throws here and is shared as a file below.
                    intent.setDataAndType(Uri.parse(playUrl).also { checkNotNull(it.scheme) }, "video/*")
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivity(intent)
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                    finish()
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                    showInstallPlayerDialog()
                } catch (e: Exception) {
                    e.printStackTrace()
                    try {
                        val file = File(playUrl ?: "")
                        // The provider authority uses the app's own package name from
                        // applicationContext, not the player package held in packageName.
                        // getUriForFile throws if the file lies outside the provider's configured
                        // paths, and that leads to the install dialog.
                        val uri = FileProvider.getUriForFile(
                            this,
                            "${applicationContext.packageName}.provider",
                            file
                        )
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setPackage(packageName)
                        intent.setDataAndType(uri, "video/*")
                        // The read grant lets the player open the content URI that the provider
                        // serves.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        startActivity(intent)
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                        finish()
                    } catch (e: Exception) {
                        showInstallPlayerDialog()
                    }
                }
            }
        } else {
            showInstallPlayerDialog()
        }

        // Fullscreen is set after the launch attempts, so it applies whether the activity has
        // finished or is showing the install dialog.
        window.apply {
            setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
    }
}

package com.velbevel.devplayer.activities

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.listeners.BaseFullscreenActivity
import app.listeners.DialogClickListener
import com.velbevel.k4.R

/**
 * Plays the URL of extra "url" in VLC Player; when VLC is not installed, offers to install it
 * (DialogClickListener kind 0). The screen closes with the dialog.
 */
class ExternalPlayerActivity : BaseFullscreenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = Intent(Intent.ACTION_VIEW)
            .setPackage(VLC_PACKAGE)
            .setDataAndType(Uri.parse(getIntent().getStringExtra("url") ?: ""), "video/*")
        try {
            // finish is reached here only when startActivity did not throw. Only
            // ActivityNotFoundException is caught.
            startActivity(intent)
            finish()
        } catch (e: ActivityNotFoundException) {
            AlertDialog.Builder(this)
                .setTitle(getString(R.string.media_player))
                .setMessage(getString(R.string.vlc_not_installed))
                .setPositiveButton(getString(R.string.install_it), DialogClickListener(this, 0))
                .setNegativeButton(getString(R.string.cancel), null)
                .setOnDismissListener { finish() }
                .setCancelable(false)
                .show()
        }
    }

    companion object {
        const val VLC_PACKAGE = "org.videolan.vlc"
    }
}

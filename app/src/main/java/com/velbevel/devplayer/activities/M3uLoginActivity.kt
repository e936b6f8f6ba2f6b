package com.velbevel.devplayer.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.callbacks.M3uPlaylistLoader
import app.callbacks.ThemeApplier
import app.listeners.BaseFullscreenActivity
import com.github.angads25.filepicker.model.DialogProperties
import com.github.angads25.filepicker.view.FilePickerDialog
import com.velbevel.k4.R

/**
 * The M3U login (from the welcome screen): a profile name and a playlist URL or file (typed, or
 * picked with Browse). Load imports the playlist (M3uPlaylistLoader.load) and, once it is in, saves
 * the profile and the login.
 */
class M3uLoginActivity : BaseFullscreenActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeApplier.applyTheme(this)
        setContentView(R.layout.activity_m3u_login)
        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.load_playlist)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(this)
        findViewById<Button>(R.id.btnBrowse)?.setOnClickListener(this)
        findViewById<Button>(R.id.btn_positive)?.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> onBackPressedDispatcher.onBackPressed()
            R.id.btnBrowse -> {
                val properties = DialogProperties()
                properties.extensions = arrayOf("m3u", "m3u8")
                val dialog = FilePickerDialog(this, properties)
                dialog.setTitle(getString(R.string.select_file))
                dialog.setDialogSelectionListener { files ->
                    if (files.isNotEmpty()) findViewById<EditText>(R.id.et_p3)?.setText(files[0])
                }
                dialog.show()
            }
            R.id.btn_positive -> {
                val nameField = findViewById<EditText>(R.id.et_name)
                val urlField = findViewById<EditText>(R.id.et_p3)
                val name = nameField.text.toString().trim()
                val url = urlField.text.toString().trim()
                when {
                    name.isEmpty() -> nameField.error = getString(R.string.required)
                    url.isEmpty() -> urlField.error = getString(R.string.required)
                    else -> M3uPlaylistLoader.load(this, url, name, true, true)
                }
            }
        }
    }
}

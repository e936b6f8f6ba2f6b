/*
 * The screen reads the profile from the launching intent, using the typed getParcelableExtra on
 * API 33 and up and the older form below it, and fills the four fields from name, p1, p2 and p3.
 * Back, cancel and save all go through one onClick. save validates the fields, copies the trimmed
 * texts into the same model object, writes it with MultiUserDatabase.updateUser and returns
 * RESULT_OK. Back and cancel finish without calling setResult.
 */
package com.velbevel.devplayer.activities

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.callbacks.ThemeApplier
import app.database.MultiUserDatabase
import app.listeners.BaseFullscreenActivity
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.k4.R

/**
 * Edits a saved profile (extra "model", from MultiUserActivity): its name, username, password and
 * URL. Save writes the profile back and returns RESULT_OK, which reloads the profile list.
 */
class EditProfileActivity : BaseFullscreenActivity(), View.OnClickListener {

    var model: MultiUserDBModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeApplier.applyTheme(this)
        setContentView(R.layout.activity_edit_profile)
        model = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra("model", MultiUserDBModel::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra("model")
        }
        // Without a model there is nothing to fill or save, so the screen closes before any view
        // is touched.
        if (model == null) {
            finish()
            return
        }
        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.edit_profile)
        findViewById<EditText>(R.id.et_name)?.setText(model?.name)
        findViewById<EditText>(R.id.et_p1)?.setText(model?.p1)
        findViewById<EditText>(R.id.et_p2)?.setText(model?.p2)
        findViewById<EditText>(R.id.et_p3)?.setText(model?.p3)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(this)
        findViewById<Button>(R.id.btn_negative)?.setOnClickListener(this)
        findViewById<Button>(R.id.btn_positive)?.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack, R.id.btn_negative -> finish()
            R.id.btn_positive -> save()
        }
    }

    /**
     * The URL is always required; an Xtream profile also needs its username and password (an M3U
     * profile's are optional).
     */
    fun save() {
        val profile = model ?: return
        // Both lists run in the order name, p1, p2, p3, so the indexes in required point into
        // fields and values alike.
        val fields = listOf(R.id.et_name, R.id.et_p1, R.id.et_p2, R.id.et_p3).map { findViewById<EditText>(it) }
        val values = fields.map { it.text.toString().trim() }
        // Name (index 0) is never required. firstOrNull flags only the first empty required field.
        // For example, a non-"xtream code m3u" profile with p1 filled and p2 and p3 empty gets the
        // error and focus on p2 only, and p3 is flagged on the next save.
        val required = if (profile.type == "xtream code m3u") listOf(3) else listOf(1, 2, 3)
        val missing = required.firstOrNull { values[it].isEmpty() }
        if (missing != null) {
            fields[missing].error = getString(R.string.required)
            fields[missing].requestFocus()
            return
        }
        // The texts were trimmed, so a field holding only spaces is saved as an empty string.
        profile.name = values[0]
        profile.p1 = values[1]
        profile.p2 = values[2]
        profile.p3 = values[3]
        MultiUserDatabase(this).updateUser(profile)
        setResult(Activity.RESULT_OK)
        finish()
    }
}

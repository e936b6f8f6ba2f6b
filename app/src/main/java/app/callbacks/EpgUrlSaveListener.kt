package app.callbacks

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import app.database.AppPrefs
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.activities.ImportEPGActivity
import com.velbevel.k4.R

/**
 * The save button of the EPG URL dialog: an empty field is marked required and a URL not starting
 * with "http" refused; a good one is kept as "epg_url", the dialog closes and, unless saveOnly,
 * the guide is imported from it at once (ImportEPGActivity).
 */
class EpgUrlSaveListener(
    private val urlField: EditText?,
    private val dialog: Dialog,
    private val saveOnly: Boolean,
    private val context: Context
) : View.OnClickListener {

    override fun onClick(view: View) {
        val url = urlField?.text?.toString()?.trim() ?: ""
        when {
            url.isEmpty() -> urlField?.error = context.getString(R.string.required)
            !url.startsWith("http") ->
                ToastFactory.create(AppActivity.getAppContext(), context.getString(R.string.url_not_valid), 3000, 3).show()
            else -> {
                AppPrefs.editor.putString("epg_url", url).apply()
                dialog.dismiss()
                ToastFactory.create(AppActivity.getAppContext(), context.getString(R.string.save_successfully), 2000, 1).show()
                if (!saveOnly) context.startActivity(Intent(context, ImportEPGActivity::class.java))
            }
        }
    }
}

package listeners

import android.app.Activity
import android.content.Intent
import android.provider.OpenableColumns
import android.widget.EditText
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.velbevel.devplayer.vpn.activties.VPNConnectActivity
import com.velbevel.k4.R

/**
 * Kind 7: the .ovpn document picked for the VPN screen (where file paths are restricted). It
 * becomes the screen's selectedCertificate, and its name goes in the URL/path field.
 */
class ActivityResultListener(val target: Any, val kind: Int) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        val activity = target as VPNConnectActivity
        val uri = result.data?.data
        if (result.resultCode != Activity.RESULT_OK || uri == null) return
        try {
            activity.contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } catch (e: Exception) {
            // Not every provider grants a lasting permission; the document is read while it lasts.
        }
        activity.selectedCertificate = uri
        var name = uri.lastPathSegment.orEmpty().substringAfterLast('/')
        try {
            activity.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) name = it.getString(0) ?: name
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        activity.findViewById<EditText>(R.id.editTextUrl)?.setText(name)
    }
}

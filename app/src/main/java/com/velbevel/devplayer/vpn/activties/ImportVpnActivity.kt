/*
 * Imports a VPN certificate either from a URL or from a local file and then hands it to
 * VpnLoginActivity. The URL mode checks the text with Patterns.WEB_URL and shows a loading dialog.
 * It then asks VpnHelper to download the certificate into a file named "vpncertificate" in the VPN
 * directory, and the result comes back through the FileImportListener methods. The file mode
 * passes the chosen path straight to onImported. onImported forwards the path and the mode to the
 * login screen and closes this one. The storage permission is checked on start and again after the
 * storage request returns; a permanent denial leads to the settings dialog.
 */
package com.velbevel.devplayer.vpn.activties

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Patterns
import android.widget.Toast
import app.listeners.BaseFullscreenActivity
import callbacks.ImportTypeChangeListener
import com.velbevel.k4.R
import interfaces.FileImportListener
import kotlinx.android.synthetic.main.activity_import_vpn.*
import app.callbacks.ButtonFocusListener
import utils.VpnScreenUtils
import app.callbacks.DialogHelper
import app.callbacks.LoadingDialog
import app.callbacks.RecordingManager
import app.callbacks.ThemeApplier
import app.listeners.ActivityClickListener
import app.vpn.VpnHelper
import java.io.File

class ImportVpnActivity : BaseFullscreenActivity(), FileImportListener {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        VpnScreenUtils.setupActivity(this)
        setContentView(R.layout.activity_import_vpn)
        VpnScreenUtils.checkPermissions(this)
        // The title joins the "imports" and "vpn_profile" strings with one space.
        tv_title?.text = getString(R.string.imports) + " " + getString(R.string.vpn_profile)

        ivBack?.setOnClickListener {
            finish()
        }

        btn_positive?.text = getString(R.string.imports)

        // Each of the three buttons gets its own ButtonFocusListener bound to that button.
        btn_positive?.setOnFocusChangeListener(
            ButtonFocusListener(btn_positive, this)
        )

        btn_negative?.setOnFocusChangeListener(
            ButtonFocusListener(btn_negative, this)
        )

        button_browse?.setOnFocusChangeListener(
            ButtonFocusListener(button_browse, this)
        )

        // The URL field starts with VpnHelper's address, so the default URL mode has a value
        // ready.
        editTextUrl?.setText(VpnHelper.certificatesUrl())


        btn_positive?.setOnClickListener {

            // In URL mode the certificates are downloaded; in file mode the file picked through
            // the browse button is taken.
            if (radio_url.isChecked) {
                val url = editTextUrl?.text.toString()
                // Empty or non-URL text only shows the invalid-URL toast; no dialog opens and no
                // download starts.
                if (url.isNotEmpty() && Patterns.WEB_URL.matcher(url).matches()) {
                    LoadingDialog.show(this)
                    // The downloaded file goes to "vpncertificate" in the VPN directory. Success
                    // arrives in onImported and failure in onError, and both close the dialog.
                    VpnHelper.importCertificates(url, File(RecordingManager.getVpnDirectory(), "vpncertificate"), this)
                } else
                    Toast.makeText(
                        this@ImportVpnActivity,
                        resources.getString(R.string.err_url_invalid),
                        Toast.LENGTH_SHORT
                    )
                        .show()
            } else if (!tvPath?.text.isNullOrEmpty()) onImported(tvPath?.text.toString())
        }

        btn_negative?.setOnClickListener {
            finish()
        }

        button_browse?.setOnClickListener {
            ActivityClickListener(this, 18).onClick(it)
        }

        // URL mode is set before the change listener is attached, so ImportTypeChangeListener is
        // not called for this default.
        radio_url?.isChecked = true
        radioGroupFile?.setOnCheckedChangeListener(ImportTypeChangeListener(this))

    }

    override fun onImported(filePath: String?) {
        // This closes the dialog opened for a URL download before the screen hands over to the
        // login screen.
        LoadingDialog.dismiss()
        val intent = Intent(this@ImportVpnActivity, VpnLoginActivity::class.java)
        if (radio_url.isChecked) {
            intent.action = "url"
        } else
            intent.action = "file"
        intent.putExtra("filepath", filePath)
        intent.action = "coming from import"
        // The login screen receives the path under "filepath" and the mode, "url" or "file", under
        // "type", both read from the radio state.
        intent.putExtra("type", if (radio_url.isChecked) "url" else "file")
        // The login screen's result (a saved profile) goes to the profile list that opened this.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
        startActivity(intent)
        // This screen is finished, so Back from the login screen does not return here.
        this@ImportVpnActivity.finish()
    }

    override fun onError(filePath: String?) {
        // On failure only the dialog closes; the screen stays open for another try.
        LoadingDialog.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ThemeApplier.STORAGE_REQUEST) {
            // Coming back from the storage request, for example from the settings screen, runs the
            // permission check again.
            VpnScreenUtils.checkPermissions(this@ImportVpnActivity)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        when (requestCode) {
            ThemeApplier.STORAGE_REQUEST ->
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The non-empty check guards the index; a false rationale after a denial
                        // is what marks it as permanent.
                        if (permissions.isNotEmpty() && !shouldShowRequestPermissionRationale(permissions[DEFAULT_INDEX])) {
                            // Denied permission with ask never again
                            // Need to go to the settings
                            DialogHelper.showPermissionDialog(this)
                        }
                    }
                }
        }
    }
}

/*
 * Saves a VPN profile built from an .ovpn certificate. The "type" extra picks the mode: "url",
 * which is also the default, lists the certificates found in the vpncertificate directory in a
 * spinner, and "file" uses the path passed in the "filepath" extra. saveProfile works out the path
 * and display name, stores them as a VpnModel through VpnDatabaseHelper, and, when asked to
 * connect as well, returns RESULT_OK and finishes. The background task fills certificateFiles and
 * serverFileNames in parallel, so one spinner position selects a matching file and name.
 */
package com.velbevel.devplayer.vpn.activties

import android.annotation.SuppressLint
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.callbacks.ButtonFocusListener
import app.callbacks.LoadingDialog
import app.callbacks.RecordingManager
import app.callbacks.ThemeApplier
import com.velbevel.devplayer.vpn.models.VpnModel
import com.velbevel.k4.R
import database.VpnDatabaseHelper
import handlers.CertificateSpinnerListener
import java.io.File
import java.util.ArrayList
import app.listeners.ActivityClickListener
import app.listeners.BackClickListener
import app.listeners.BrowseClickListener
import app.listeners.ConnectClickListener

class VpnLoginActivity : AppCompatActivity() {

    /**
     * Filled together by LoadCertificatesTask, so index i in both lists names the same file; both
     * stay null until the task runs.
     */
    var certificateFiles: ArrayList<File?>? = null
    var serverFileNames: ArrayList<String>? = null

    var fileName: String = ""
    var filePath: String = ""
    var connectionType: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeApplier.applyTheme(this)
        setContentView(R.layout.activity_vpn_login)
        fileName = intent.getStringExtra("filename") ?: ""
        filePath = intent.getStringExtra("filepath") ?: ""
        intent.getStringExtra("directoty_path")
        // A type other than "url" or "file" leaves the spinner's visibility unchanged, and
        // saveProfile then takes the file branch.
        connectionType = intent.getStringExtra("type") ?: "url"

        if (connectionType == "url") {
            // Runs on the thread-pool executor, so the scan is not queued behind other AsyncTasks
            // on the default serial executor.
            LoadCertificatesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            findViewById<LinearLayout>(R.id.ll_spinner)?.visibility = View.VISIBLE
        } else if (connectionType == "file") {
            findViewById<LinearLayout>(R.id.ll_spinner)?.visibility = View.GONE
        }

        //Set Click & Focus Listener
        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.vpn_profile)

        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(
            ActivityClickListener(
                this,
                20
            )
        )
        findViewById<Button>(R.id.btn_positive)?.setOnClickListener(
            ConnectClickListener(
                this,
                19
            )
        )
        findViewById<Button>(R.id.button_save_connect)?.setOnClickListener(
            BrowseClickListener(
                this,
                19
            )
        )
        findViewById<Button>(R.id.btn_negative)?.setOnClickListener(
            BackClickListener(
                this,
                22
            )
        )

        findViewById<Button>(R.id.btn_positive)
            ?.setOnFocusChangeListener(ButtonFocusListener(findViewById<Button>(R.id.btn_positive), this))
        findViewById<Button>(R.id.button_save_connect)
            ?.setOnFocusChangeListener(ButtonFocusListener(findViewById<Button>(R.id.button_save_connect), this))
        findViewById<Button>(R.id.btn_negative)
            ?.setOnFocusChangeListener(ButtonFocusListener(findViewById<Button>(R.id.btn_negative), this))
    }

    /**
     * Returns false only in url mode with nothing selected; otherwise it saves and returns true.
     */
    fun saveProfile(isSaveConnect: Boolean): Boolean {
        if (connectionType == "url") {
            // No certificate to choose (none found, or the list not read yet): nothing is saved.
            if (findViewById<Spinner>(R.id.spinner).selectedItemPosition < 0) return false
            // The spinner position indexes both parallel lists, so the path and the name belong to
            // the same certificate.
            filePath =
                certificateFiles?.get(findViewById<Spinner>(R.id.spinner).selectedItemPosition)?.absolutePath
                    ?: ""
            fileName = serverFileNames!![findViewById<Spinner>(R.id.spinner).selectedItemPosition]
        } else {
            // Takes the last path segment and strips ".ovpn"; for example,
            // "/sdcard/certs/home.ovpn" gives "home". A path with no "/" is used whole.
            val segments = filePath.split("/").toTypedArray()
            fileName = segments[segments.size - 1].replace(".ovpn", "")
        }
        val vpnModel = VpnModel()
        vpnModel.filePath = filePath
        vpnModel.fileName = fileName
        VpnDatabaseHelper(this).saveVpn(vpnModel)

        // With false the activity stays open after saving; with true the caller sees RESULT_OK.
        if (isSaveConnect) {
            setResult(RESULT_OK, Intent())
            finish()
        }
        return true
    }

    @SuppressLint("StaticFieldLeak")
    inner class LoadCertificatesTask : AsyncTask<Boolean?, Void?, Boolean?>() {
        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg booleans: Boolean?): Boolean? {
            // New lists on each run drop the results of any earlier scan.
            certificateFiles = ArrayList()
            serverFileNames = ArrayList()
            // listFiles returns null when the directory is missing or unreadable, so the method
            // returns false.
            val files =
                File(RecordingManager.getVpnDirectory() + "/vpncertificate").listFiles()
            var fileFound = false
            if (files != null && files.isNotEmpty()) {
                for (file in files) {
                    if (file.getName().endsWith(".ovpn")) {
                        certificateFiles?.add(file)
                        // The spinner shows the file name without its extension; for example,
                        // "office.ovpn" is shown as "office".
                        val fileName =
                            if (file.getName().endsWith(".ovpn")) file.getName()
                                .replace(".ovpn".toRegex(), "") else file.getName()
                        serverFileNames?.add(fileName)
                    }
                }
                fileFound = !serverFileNames.isNullOrEmpty()
            }
            return fileFound
        }

        override fun onPostExecute(fileFound: Boolean?) {
            super.onPostExecute(fileFound)
            // The dialog is dismissed whether or not any certificate was found.
            LoadingDialog.dismiss()
            if (fileFound == true) {
                // The adapter uses the name list and the chosen position indexes certificateFiles,
                // so both must come from the same scan.
                val adapter = ArrayAdapter<String>(
                    this@VpnLoginActivity,
                    android.R.layout.simple_spinner_item, serverFileNames!!
                )
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_1)
                findViewById<Spinner>(R.id.spinner).adapter = adapter
                findViewById<Spinner>(R.id.spinner)
                    ?.onItemSelectedListener = CertificateSpinnerListener()
            }
        }
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}

/*
 * Lists the VPN profiles stored in the vpntable database table and lets the user open, edit or add
 * them. Each resume, and each RESULT_OK return for request 300, starts LoadVpnsTask on the thread
 * pool. The task maps every row to a VpnModel on a background thread. On the UI thread it then
 * shows either a one-column list or the add-certificate placeholder. The vpnModels field is shared
 * by the two threads: it is written in doInBackground and read in onPostExecute. A dialog writes
 * edited user names and passwords back through VpnDatabaseHelper.updateVpn and then reloads the
 * list from the database.
 */
package com.velbevel.devplayer.vpn.activties

import app.vpn.ui.CertificateListAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.AsyncTask
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import app.callbacks.PlaybackMenuHelper
import menus.VpnMenuAction
import androidx.appcompat.app.AppCompatActivity
import com.velbevel.devplayer.vpn.models.VpnModel
import com.velbevel.k4.R
import database.VpnDatabaseHelper
import app.util.GridHelper
import app.listeners.ActivityClickListener
import kotlinx.android.synthetic.main.activity_added_vpn_certificate.*
import utils.VpnScreenUtils

class AddedVpnCertificateActivity : AppCompatActivity() {

    /**
     * Replaced by a new list on each load, so the adapter built in onPostExecute never shares a
     * list with an earlier load.
     */
    var vpnModels: ArrayList<VpnModel>? = null
    /**
     * Rebuilt only when a load finds rows; after an empty load the last adapter stays on the
     * hidden recyclerView.
     */
    var vpnAdapter: CertificateListAdapter? = null

    companion object {

        const val DEFAULT_INDEX = 0

        // Shows the list when profiles exist, otherwise the "add certificate" placeholder
        @JvmStatic
        fun toggleListVisibility(activity: AddedVpnCertificateActivity, show: Boolean) {
            if (show) {
                activity.ll_add_Certificate?.visibility = View.GONE
                activity.recyclerView?.visibility = View.VISIBLE
            } else {
                activity.ll_add_Certificate?.visibility = View.VISIBLE
                activity.recyclerView?.visibility = View.GONE
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        VpnScreenUtils.setupActivity(this)
        setContentView(R.layout.activity_added_vpn_certificate)

        tv_title?.text = getString(R.string.vpn_profile)

        ivBack?.setOnClickListener {
            finish()
        }

        ll_add?.visibility = View.VISIBLE

        tvAdd?.text = getString(R.string.add_certificate)

        // The header button and the placeholder both go through ActivityClickListener with code
        // 16, so either way of adding leads to the same action.
        ll_add?.setOnClickListener {
            ActivityClickListener(this, 16).onClick(it)
        }

        ll_add_Certificate?.setOnClickListener {
            ActivityClickListener(this, 16).onClick(it)
        }

    }

    @SuppressLint("StaticFieldLeak")
    inner class LoadVpnsTask : AsyncTask<Void, Void, Boolean>() {
        override fun onPreExecute() {
            super.onPreExecute()
            // The list is hidden while the query runs; onPostExecute hides the progress bar and
            // then shows either the list or the placeholder.
            recyclerView?.visibility = View.GONE
            include_progress_bar?.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg voids: Void?): Boolean {

            vpnModels = ArrayList()
            val vpnDatabaseHelper = VpnDatabaseHelper(this@AddedVpnCertificateActivity)
            // Every column is selected and read by name through getColumnIndex, so the order of
            // the table's columns does not matter.
            val selectQuery = "SELECT  * FROM vpntable"
            val itemList = ArrayList<VpnModel>()
            var cursor: Cursor? = null
            try {
                vpnDatabaseHelper.database = vpnDatabaseHelper.readableDatabase
                cursor = vpnDatabaseHelper.database?.rawQuery(selectQuery, null)
                // On an empty table moveToFirst returns false, so no rows are read and the task
                // returns false.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        val vpnModel = VpnModel()
                        vpnModel.vpnId = cursor.getInt(cursor.getColumnIndex("id"))
                        vpnModel.fileName = cursor.getString(cursor.getColumnIndex("filename"))
                        vpnModel.filePath = cursor.getString(cursor.getColumnIndex("filepath"))
                        vpnModel.userName = cursor.getString(cursor.getColumnIndex("username"))
                        vpnModel.password = cursor.getString(cursor.getColumnIndex("name"))
                        // A null profilename or certificate_type becomes an empty string; the
                        // other string fields keep any null from the database.
                        vpnModel.profileName = cursor.getString(cursor.getColumnIndex("profilename")) ?: ""
                        vpnModel.certificateType = cursor.getString(cursor.getColumnIndex("certificate_type")) ?: ""
                        itemList.add(vpnModel)
                    } while (cursor.moveToNext())
                }
            } catch (e: Exception) {
                // A failure is only printed. Rows read before it stay in itemList and are still
                // shown.
                e.printStackTrace()
            } finally {
                // The cursor and the database are closed on both the success and the exception path.
                cursor?.close()
                vpnDatabaseHelper.close()
            }
            vpnModels = itemList
            // True only when at least one row was read; for example, three rows give true and a
            // three-item list.
            return !itemList.isNullOrEmpty()
        }

        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            include_progress_bar?.visibility = View.GONE
            if (result == true) {
                toggleListVisibility(this@AddedVpnCertificateActivity, true)
                recyclerView?.let {
                    GridHelper.applyLayoutManager(1, false, it)
                }
                // The !! holds because doInBackground always assigns vpnModels before it returns
                // true.
                vpnAdapter = CertificateListAdapter(this@AddedVpnCertificateActivity, vpnModels!!)
                recyclerView?.adapter = vpnAdapter

            } else {
                toggleListVisibility(this@AddedVpnCertificateActivity, false)
            }
        }
    }

    /**
     * Tasks are neither cancelled nor queued one after another, so two calls can overlap;
     * whichever onPostExecute runs last decides what is shown.
     */
    fun loadVpns() {
        LoadVpnsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume makes the list reflect profiles saved or deleted on other
        // screens.
        loadVpns()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request 300 with RESULT_OK triggers this extra reload; other results rely on the
        // reload in onResume.
        if (requestCode == 300) {
            if (resultCode == Activity.RESULT_OK) {
                loadVpns()
            }
        }
    }

    /** Opens the profile's connect screen. */
    fun onCertificateClick(model: VpnModel) {
        startActivity(Intent(this, ConnectVpnActivity::class.java).putExtra("model", model))
    }

    /** Lets the user change the profile's login (user name and password), then lists anew. */
    fun onCertificateEditClick(model: VpnModel) {
        val userName = EditText(this).apply {
            hint = getString(R.string.vpn_username)
            // A null stored value fills the field with an empty string instead of the text "null".
            setText(model.userName.orEmpty())
        }
        val password = EditText(this).apply {
            hint = getString(R.string.password)
            // The password variation masks the typed characters.
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            setText(model.password.orEmpty())
        }
        val fields = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(userName)
            addView(password)
        }
        AlertDialog.Builder(this)
            .setTitle(model.fileName)
            .setView(fields)
            .setPositiveButton(R.string.vpn_save) { _, _ ->
                model.userName = userName.text.toString().trim()
                model.password = password.text.toString()
                // After the row is updated, the list is read again from the database, so it shows
                // what was stored rather than the edited object.
                VpnDatabaseHelper(this).updateVpn(model)
                loadVpns()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /** The row's menu: edit or delete the profile. */
    fun showPopupMenu(view: View, item: Any?, model: VpnModel, position: Int) {
        // Edit and delete act on this model through VpnMenuAction.
        PlaybackMenuHelper.showProfileEditMenu(this, view, VpnMenuAction(this, model))
    }
}

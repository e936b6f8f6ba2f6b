/*
 * Drives the VPN screens under Robolectric. It covers the single-profile connect screen, which
 * takes a profile URL or a picked document plus an optional login. It also covers the certificate
 * flow, which runs from the welcome screen through the saved-profile list, the import, login and
 * connect screens, and back to deletion. Each screen is built from the Intent the previous screen
 * started, and asynchronous work is awaited through StandIn.waitFor with a label and a condition.
 * Outcomes are read from views, toasts, the vpn_sharedpref preferences and the vpntable rows.
 */
package com.velbevel.devplayer.vpn.activties

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.RecordingManager
import com.github.angads25.filepicker.view.FilePickerDialog
import com.velbevel.devplayer.activities.DashboardActivity
import com.velbevel.devplayer.activities.WelcomeActivity
import com.velbevel.k4.R
import database.VpnDatabaseHelper
import de.blinkt.openvpn.core.OpenVPNService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import testing.StandIn
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class VpnScreensTest {

    /**
     * Runs before every test. currentModel lives on the class rather than on one activity, so it
     * is reset here instead of relying on a newly built screen. OpenVPNService.stop() is likewise
     * a call on the class.
     */
    @Before
    fun noProfileYetAndTheTunnelDown() {
        StandIn.freshInstall()
        // the profile the VPN screen last built (kept for the dashboard across screens)
        VPNConnectActivity.currentModel = null
        OpenVPNService.stop()
        StandIn.useServer()
    }

    /**
     * Collects the text of every toast the application has shown so far, reading each one through
     * its view as a TextView. The list grows over the whole test, so later checks count matching
     * entries or look at the last one.
     */
    private fun toasts() = shadowOf(RuntimeEnvironment.getApplication()).shownToasts.map { (it.view as TextView).text.toString() }

    /**
     * Wraps findViewById with the view type taken from the call site, as in view<EditText>(id). A
     * wrong type argument fails with ClassCastException where the result is used.
     */
    private fun <T : View> Activity.view(id: Int): T = findViewById(id)

    /** The VPN screen with a profile URL and the login the profile asks for typed in. */
    private fun vpnScreen(url: String, login: Boolean = true): VPNConnectActivity {
        // setup() takes the activity through create, start and resume, so the form is on screen
        // before it is filled in.
        val screen = Robolectric.buildActivity(VPNConnectActivity::class.java).setup().get()
        screen.view<EditText>(R.id.editTextUrl).setText(url)
        // With login = false, radio_no is chosen and the username and password fields are left
        // untouched.
        screen.view<View>(if (login) R.id.radio_yes else R.id.radio_no).performClick()
        if (login) {
            screen.view<EditText>(R.id.editTextUsername).setText("demo")
            screen.view<EditText>(R.id.editTextPassword).setText("demo123")
        }
        return screen
    }

    /**
     * Clicks the positive button and waits until its own label becomes the given text. The label
     * reads Disconnect once connected and Connect once down, which is how the tests know that a
     * connect or a disconnect finished.
     */
    private fun tapAndWait(screen: Activity, label: String) {
        val button = screen.view<Button>(R.id.btn_positive)
        button.performClick()
        StandIn.waitFor(label) { button.text == label }
    }

    @Test
    fun aProfileUrlWithItsLoginConnectsAndDisconnectsAndIsKept() {
        val screen = vpnScreen("${StandIn.url}certs/sample-tcp.ovpn")
        tapAndWait(screen, "Disconnect")
        // The CONNECTED toast is checked only after the label switched, so it is already in the
        // list.
        assertTrue("CONNECTED" in toasts())
        // The form is kept in vpn_sharedpref: path holds the URL, username and password the login,
        // and certificateType holds url.
        val prefs = screen.getSharedPreferences("vpn_sharedpref", 0)
        assertEquals("${StandIn.url}certs/sample-tcp.ovpn", prefs.getString("path", null))
        assertEquals(listOf("demo", "demo123", "url"), listOf("username", "password", "certificateType").map { prefs.getString(it, null) })
        // login_type is 2 for a profile with a login, as chosen through radio_yes; 0 is only the
        // default returned for a missing key.
        assertEquals(2, prefs.getInt("login_type", 0))
        // Disconnects before the second visit, so the next test's tunnel check starts down.
        tapAndWait(screen, "Connect")

        // the next visit fills the form from what was kept
        val again = Robolectric.buildActivity(VPNConnectActivity::class.java).setup().get()
        // A new activity instance reads the kept values, so the URL, the username and radio_yes
        // come back without typing.
        assertEquals("${StandIn.url}certs/sample-tcp.ovpn", again.view<EditText>(R.id.editTextUrl).text.toString())
        assertEquals("demo", again.view<EditText>(R.id.editTextUsername).text.toString())
        assertTrue(again.view<android.widget.RadioButton>(R.id.radio_yes).isChecked)
    }

    @Test
    fun aProfileThatCannotBeHadOrAMissingFieldIsRefused() {
        val noUser = vpnScreen("${StandIn.url}certs/sample-tcp.ovpn")
        // A blank username is refused before any download: the field gets the required error and
        // nothing is awaited.
        noUser.view<EditText>(R.id.editTextUsername).setText("")
        noUser.view<Button>(R.id.btn_positive).performClick()
        assertEquals(noUser.getString(R.string.required), noUser.view<EditText>(R.id.editTextUsername).error)

        // A profile URL the server cannot supply ends in a FAILED toast. login = false means no
        // login fields are checked.
        vpnScreen("${StandIn.url}certs/none.ovpn", login = false).view<Button>(R.id.btn_positive).performClick()
        StandIn.waitFor("the URL's failure") { "FAILED" in toasts() }

        // paths are restricted on this system: a typed one is refused, a picked document is read
        val picked = vpnScreen("/nowhere/none.ovpn", login = false)
        picked.view<Button>(R.id.btn_positive).performClick()
        // The refusal of the typed path is the latest toast shown.
        assertEquals(picked.getString(R.string.please_select_file_or_url), toasts().last())
        picked.view<View>(R.id.button_browse).performClick()
        // Browse starts an activity for a result, and receiveResult answers it with a content URI,
        // which the next click then tries to read.
        val pick = shadowOf(picked).nextStartedActivityForResult
        shadowOf(picked).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://nowhere/none.ovpn")))
        picked.view<Button>(R.id.btn_positive).performClick()
        // The count must reach two because the earlier URL failure left one FAILED toast in the
        // same list.
        StandIn.waitFor("the document's failure") { toasts().count { it == "FAILED" } == 2 }
        // After a failure the button is back on Connect, ready for another attempt.
        assertEquals("Connect", picked.view<Button>(R.id.btn_positive).text)
    }

    /**
     * In this test environment the RecyclerView creates no rows without measure and layout, so
     * both are run before every read of childCount or getChildAt; the 1000 by 2000 bounds give the
     * rows room.
     */
    private fun rows(list: AddedVpnCertificateActivity): RecyclerView {
        val recycler = list.view<RecyclerView>(R.id.recyclerView)
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1000, 2000)
        return recycler
    }

    /**
     * Reads vpntable directly, in the column order filename, filepath, username, name.
     * generateSequence ends at the first null, which is when moveToNext returns false, and both
     * use blocks close the cursor and the database. Unset columns come back as null.
     */
    private fun savedProfiles(): List<List<String?>> =
        VpnDatabaseHelper(RuntimeEnvironment.getApplication()).readableDatabase.use { db ->
            db.rawQuery("SELECT filename, filepath, username, name FROM vpntable", null).use { c ->
                generateSequence { if (c.moveToNext()) (0..3).map { c.getString(it) } else null }.toList()
            }
        }

    @Test
    fun certificatesAreImportedSavedListedEditedConnectedAndDeleted() {
        // the welcome screen's VPN button opens the saved profiles
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        welcome.view<View>(R.id.buttonVpn).performClick()
        val toList = shadowOf(welcome).nextStartedActivity
        // Checks that the welcome button targets the profile list, and builds the list from that
        // same Intent.
        assertEquals(AddedVpnCertificateActivity::class.java.name, toList.component?.className)
        val list = Robolectric.buildActivity(AddedVpnCertificateActivity::class.java, toList).setup().get()
        // A visible add-certificate entry is the list's empty state.
        StandIn.waitFor("the empty list") { list.view<View>(R.id.ll_add_Certificate).visibility == View.VISIBLE }
        list.view<View>(R.id.ll_add_Certificate).performClick()
        val toImport = shadowOf(list).nextStartedActivity
        val import = Robolectric.buildActivity(ImportVpnActivity::class.java, toImport).setup().get()
        // The import screen opens with the Certificates.zip URL under StandIn.url already filled
        // in.
        assertEquals("${StandIn.url}certs/Certificates.zip", import.view<EditText>(R.id.editTextUrl).text.toString())
        import.view<Button>(R.id.btn_positive).performClick()
        var toLogin: Intent? = null
        // nextStartedActivity removes the Intent it returns, so the condition keeps the first
        // non-null one in toLogin.
        StandIn.waitFor("the download") { shadowOf(import).nextStartedActivity?.also { toLogin = it } != null }
        val folder = File(RecordingManager.getVpnDirectory(), "vpncertificate")
        // The zip's two profiles land in vpncertificate under RecordingManager.getVpnDirectory();
        // they are sorted because File.list() gives no order.
        assertEquals(listOf("sample-tcp.ovpn", "sample-udp.ovpn"), folder.list()!!.sorted())

        // save and connect: the profile is kept, the list hears of it and the connect screen opens
        val login = Robolectric.buildActivity(VpnLoginActivity::class.java, toLogin).setup().get()
        val spinner = login.view<Spinner>(R.id.spinner)
        // The spinner is filled asynchronously, so the test waits until both certificates are
        // present.
        StandIn.waitFor("the certificates") { spinner.adapter?.count == 2 }
        // The index of sample-tcp is looked up in serverFileNames rather than assumed.
        spinner.setSelection(login.serverFileNames!!.indexOf("sample-tcp"))
        login.view<Button>(R.id.button_save_connect).performClick()
        // Save and connect finishes the login screen, starts ConnectVpnActivity and stores exactly
        // one row: the file name without .ovpn, the extracted path, and no username or name yet.
        assertTrue(login.isFinishing)
        assertEquals(ConnectVpnActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
        assertEquals(listOf(listOf("sample-tcp", File(folder, "sample-tcp.ovpn").path, null, null)), savedProfiles())
        // Robolectric does not pass the login screen's result back to the list by itself, so the
        // list receives it here against the import Intent it started, carrying the login's result
        // code.
        shadowOf(list).receiveResult(toImport, shadowOf(login).resultCode, null)
        StandIn.waitFor("the profile listed") { rows(list).childCount == 1 }

        // edit: the login the profile asks for
        rows(list).getChildAt(0).findViewById<View>(R.id.ivEdit).performClick()
        val edit = ShadowDialog.getLatestDialog() as AlertDialog
        // The edit dialog's custom view holds one container whose first two children are the
        // username and password fields.
        val fields = edit.findViewById<ViewGroup>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as ViewGroup
        (fields.getChildAt(0) as EditText).setText("demo")
        (fields.getChildAt(1) as EditText).setText("demo123")
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The safe calls are there because rows may be rebound while the list reloads, leaving a
        // child or its label briefly absent.
        StandIn.waitFor("the edited row") {
            rows(list).getChildAt(0)?.findViewById<TextView>(R.id.tvUsername)?.text == "demo"
        }

        // a long press opens the row's menu, and no click follows it on release
        val row = rows(list).getChildAt(0).findViewById<View>(R.id.llOuter)
        // DOWN, then one second of looper time, then UP at event time 1000 ms outlasts the
        // long-press timeout, so the menu opens. The assertion checks that the release does not
        // also fire the click that opens the profile.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 5f, 5f, 0))
        ShadowLooper.idleMainLooper()
        assertNull("the release opened the profile", shadowOf(list).nextStartedActivity)

        // open: connect and disconnect on the profile's screen
        rows(list).getChildAt(0).findViewById<View>(R.id.iv_next).performClick()
        // iv_next starts ConnectVpnActivity for the row, and the screen is built from that Intent.
        val connect = Robolectric.buildActivity(ConnectVpnActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // connected is awaited before tapping, so the tap acts on a screen that has finished
        // checking its profile.
        StandIn.waitFor("the profile checked") { connect.connected }
        val status = connect.view<TextView>(R.id.tvStatus)
        connect.view<View>(R.id.rlConnect).performClick()
        // The status text, the green circle drawable and the prompt all change together once the
        // tunnel is up.
        StandIn.waitFor("connected") { status.text == "Status : CONNECTED" }
        assertEquals(R.drawable.ic_circle_green, shadowOf(connect.view<ImageView>(R.id.ivVpnStatus).drawable).createdFromResId)
        assertEquals(connect.getString(R.string.touch_disconnect_Reconnected), connect.view<TextView>(R.id.tvPrompt).text)
        connect.view<View>(R.id.rlConnect).performClick()
        // After the second tap the status reads NOPROCESS and the circle turns red.
        StandIn.waitFor("disconnected") { status.text == "Status : NOPROCESS" }
        assertEquals(R.drawable.ic_circle_red, shadowOf(connect.view<ImageView>(R.id.ivVpnStatus).drawable).createdFromResId)

        // delete, once confirmed
        rows(list).getChildAt(0).findViewById<View>(R.id.delete_icon).performClick()
        // The delete icon only opens a confirmation; btn_yes removes the row from both the list
        // and vpntable.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        StandIn.waitFor("the empty list again") { list.view<View>(R.id.ll_add_Certificate).visibility == View.VISIBLE }
        assertTrue(savedProfiles().isEmpty())
    }

    @Test
    fun aPickedFileIsSavedUnderItsNameAndSavingWithoutACertificateSavesNothing() {
        val empty = Robolectric.buildActivity(VpnLoginActivity::class.java, Intent().putExtra("type", "url")).setup().get()
        // Waits until the screen has read its certificate names, then presses both buttons with no
        // certificate chosen: nothing is saved and the screen stays open.
        StandIn.waitFor("the certificates read") { empty.serverFileNames != null }
        empty.view<Button>(R.id.btn_positive).performClick()
        empty.view<Button>(R.id.button_save_connect).performClick()
        assertTrue(savedProfiles().isEmpty() && !empty.isFinishing)

        // The storage permission is granted before browsing, so the browse button may open the
        // file picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // A one-line profile in the app's files directory, for the picker to select.
        val file = File(RuntimeEnvironment.getApplication().filesDir, "home.ovpn").apply { writeText("remote 127.0.0.1 1194\n") }
        val import = Robolectric.buildActivity(ImportVpnActivity::class.java).setup().get()
        import.view<View>(R.id.radio_file).performClick()
        import.view<View>(R.id.button_browse).performClick()
        // The library's FilePickerDialog: markFiles selects the path and its select button
        // confirms the choice, which fills tvPath.
        val picker = ShadowDialog.getLatestDialog() as FilePickerDialog
        picker.markFiles(listOf(file.path))
        picker.findViewById<View>(com.github.angads25.filepicker.R.id.select).performClick()
        assertEquals(file.path, import.view<TextView>(R.id.tvPath).text.toString())
        import.view<Button>(R.id.btn_positive).performClick()
        val toLogin = shadowOf(import).nextStartedActivity
        // A picked file travels to the login screen with type file, unlike the url type of a
        // download.
        assertEquals("file", toLogin.getStringExtra("type"))
        val login = Robolectric.buildActivity(VpnLoginActivity::class.java, toLogin).setup().get()
        login.view<Button>(R.id.btn_positive).performClick()
        // The row is named after the file without .ovpn, here home, and it keeps the picked path.
        assertEquals(listOf(listOf("home", file.path, null, null)), savedProfiles())
    }

    @Test
    fun theDashboardShowsTheVpnIconWhileConnectedAndConnectsAutomatically() {
        // Keeps the Intent that opens the dashboard, which is used only after a VPN profile has
        // been kept.
        val toDashboard = StandIn.loginAndImport()
        val screen = vpnScreen("${StandIn.url}certs/sample-udp.ovpn")
        // The checkbox is ticked before connecting, so the kept profile is marked for the
        // automatic connection the dashboard makes.
        screen.view<CheckBox>(R.id.checkbox).performClick()
        tapAndWait(screen, "Disconnect")
        // Connects once and then disconnects, so the dashboard starts with the tunnel down and
        // must connect by itself.
        tapAndWait(screen, "Connect")

        // the app's first dashboard connects the kept profile by itself
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, toDashboard).setup().get()
        val icon = dashboard.view<ImageView>(R.id.ivVpn)
        // The VPN icon appears only once the dashboard's own connection is up.
        StandIn.waitFor("the VPN icon") { icon.visibility == View.VISIBLE }
        icon.performClick()
        val vpn = Robolectric.buildActivity(VPNConnectActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
        // The screen opened from the icon shows Disconnect, which is the connection the dashboard
        // made.
        StandIn.waitFor("the VPN screen") { vpn.view<Button>(R.id.btn_positive).text == "Disconnect" }
        tapAndWait(vpn, "Connect")
        // Disconnecting hides the icon again.
        StandIn.waitFor("the VPN icon gone") { icon.visibility == View.GONE }
    }
}

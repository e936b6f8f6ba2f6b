package database

import com.velbevel.devplayer.vpn.models.VpnModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VpnDatabaseHelperTest {

    @Test
    fun savedProfileIsListedWithItsLogin() {
        val db = VpnDatabaseHelper(RuntimeEnvironment.getApplication())
        db.saveVpn(VpnModel().apply { fileName = "home"; filePath = "/vpn/home.ovpn"; userName = "anna"; password = "pw"; certificateType = "file" })
        // the columns AddedVpnCertificateActivity's list reads
        db.readableDatabase.use {
            it.rawQuery("SELECT  * FROM vpntable", null).use { c ->
                c.moveToFirst()
                assertEquals(1, c.getInt(c.getColumnIndex("id")))
                assertEquals("/vpn/home.ovpn", c.getString(c.getColumnIndex("filepath")))
                assertEquals("anna", c.getString(c.getColumnIndex("username")))
                assertEquals("pw", c.getString(c.getColumnIndex("name")))
                assertEquals("file", c.getString(c.getColumnIndex("certificate_type")))
            }
        }
    }
}

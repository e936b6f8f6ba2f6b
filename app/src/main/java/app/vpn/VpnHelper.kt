package app.vpn

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.database.AppPrefs
import interfaces.FileImportListener
import xyz.velbevel.openvpn.VPNModel
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.ZipInputStream

/**
 * The VPN settings kept in "vpn_sharedpref" (the profile last connected, the tunnel's state) and
 * the download of VPN certificates.
 */
object VpnHelper {

    private fun prefs(context: Context) = context.getSharedPreferences("vpn_sharedpref", Context.MODE_PRIVATE)

    /**
     * Keeps the profile under the keys the VPN screen fills its fields from (path, username,
     * password, certificateType, login_type), so it is there on the next start.
     */
    @JvmStatic
    fun saveModel(context: Context, model: VPNModel?) {
        model ?: return
        prefs(context).edit()
            .putString("path", model.filePath)
            .putString("username", model.userName.orEmpty())
            .putString("password", model.password.orEmpty())
            .putString("certificateType", model.certificateType)
            .putString("certificate", model.certificate?.toString())
            .putInt("login_type", model.authType)
            .apply()
    }

    /** The profile saveModel kept, or null when none was. */
    @JvmStatic
    fun loadModel(context: Context): VPNModel? {
        val prefs = prefs(context)
        val path = prefs.getString("path", null)
        if (path.isNullOrEmpty()) return null
        return VPNModel().apply {
            filePath = path
            fileName = path
            packageName = context.packageName
            certificateType = prefs.getString("certificateType", "url")
            certificate = prefs.getString("certificate", null)?.let { Uri.parse(it) }
            userName = prefs.getString("username", "")
            password = prefs.getString("password", "")
            authType = prefs.getInt("login_type", 1)
        }
    }

    /** Whether the VPN is connected, as last reported. */
    @JvmStatic
    fun saveState(context: Context, connected: Boolean) {
        prefs(context).edit().putBoolean("connected", connected).apply()
    }

    /** Where VPN certificates are fetched from by default: a setting, the stand-in server's zip. */
    @JvmStatic
    fun certificatesUrl(): String = AppPrefs.prefs.getString("vpn_certificates_url", null)
        ?: "http://127.0.0.1:8080/certs/Certificates.zip"

    /**
     * Downloads the certificate zip at [url] and unzips each .ovpn in it into [directory]. The
     * listener hears, on the main thread, the directory when at least one certificate came,
     * otherwise onError with the URL.
     */
    @JvmStatic
    fun importCertificates(url: String, directory: File, listener: FileImportListener) {
        Thread {
            var count = 0
            try {
                directory.mkdirs()
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = 10000
                connection.readTimeout = 30000
                try {
                    ZipInputStream(connection.inputStream).use { zip ->
                        var entry = zip.nextEntry
                        while (entry != null) {
                            val name = entry.name.substringAfterLast('/')
                            if (!entry.isDirectory && name.endsWith(".ovpn")) {
                                File(directory, name).outputStream().use { zip.copyTo(it) }
                                count++
                            }
                            entry = zip.nextEntry
                        }
                    }
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val imported = count
            Handler(Looper.getMainLooper()).post {
                if (imported > 0) listener.onImported(directory.path) else listener.onError(url)
            }
        }.start()
    }
}

/*
 * Shows the bundled terms-and-conditions HTML page in a WebView, under a titled header with a back
 * button. The theme is applied before inflation. Orientation is reapplied on each resume and on
 * each configuration change, without recreating the activity.
 */
package com.velbevel.devplayer.activities

import android.content.res.Configuration
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.callbacks.AppUtils
import app.callbacks.ThemeApplier
import app.listeners.ConnectClickListener
import app.listeners.TermsWebChromeClient
import com.velbevel.k4.R

class TermsConditionActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ThemeApplier.applyTheme(this)
        setContentView(R.layout.activity_terms_condition)

        findViewById<TextView?>(R.id.tv_title)?.text = getString(R.string.terms_and_conditions)
        findViewById<ImageView?>(R.id.ivBack)?.setOnClickListener(ConnectClickListener(this, 10))
        try {
            findViewById<WebView>(R.id.webView).webChromeClient = WebChromeClient()
            findViewById<WebView>(R.id.webView).webChromeClient = TermsWebChromeClient(this)
            // JavaScript and DOM storage are switched on before loadUrl, so the local page's
            // scripts and storage work on its first load.
            findViewById<WebView?>(R.id.webView)?.settings?.javaScriptEnabled = true
            findViewById<WebView?>(R.id.webView)?.settings?.domStorageEnabled = true

            findViewById<WebView>(R.id.webView).loadUrl("file:///android_asset/terms_and_conditions.html")
        } catch (e: Exception) {
            // The non-null WebView lookups throw if the view is absent. The catch only prints the
            // trace, which leaves the screen with just its title and back button.
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()

        AppUtils.applyOrientation(resources.configuration.orientation, this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        AppUtils.applyOrientation(newConfig.orientation, this)
    }
}

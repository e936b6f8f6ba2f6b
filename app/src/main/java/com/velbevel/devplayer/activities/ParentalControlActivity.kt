/*
 * Guards the parental control screen behind a password dialog and, only once that dialog is
 * confirmed, fills a ViewPager with category tabs and a password-update tab. Cancelling the dialog
 * goes through onBackPressed, which returns RESULT_OK and finishes when fromSettings is true and
 * otherwise closes normally.
 */
package com.velbevel.devplayer.activities

import android.app.Activity
import android.os.Bundle
import adapters.CategoryPagerAdapter
import app.callbacks.DialogHelper
import app.callbacks.ThemeApplier
import app.database.AppPrefs
import app.database.LocalDbHelper
import app.interfaces.ConfirmCallback
import app.listeners.BackClickListener
import app.listeners.BaseFullscreenActivity
import app.ui.ParentalCategoryFragment
import app.ui.UpdateParentalPasswordFragment
import com.velbevel.k4.R
import kotlinx.android.synthetic.main.activity_parental_control.*

class ParentalControlActivity : BaseFullscreenActivity() {

    // Stays false unless set from outside; @JvmField exposes it as a plain field to Java callers.
    @JvmField
    var fromSettings = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeApplier.applyTheme(this)
        setContentView(R.layout.activity_parental_control)

        tv_title?.text = getString(R.string.parental_control)
        val db = LocalDbHelper(this)
        ivBack?.setOnClickListener(BackClickListener(this, 7))

        // The stored password is read with "" as its argument. Until onConfirm runs, the pager has
        // no adapter, so no tabs show.
        DialogHelper.showParentalPasswordDialog(this, db.getPassword(""), object : ConfirmCallback {
            override fun onConfirm() {
                val adapter = CategoryPagerAdapter(supportFragmentManager)
                adapter.addFragment(
                    ParentalCategoryFragment.newInstance("movie"),
                    getString(R.string.movies)
                )
                adapter.addFragment(
                    ParentalCategoryFragment.newInstance("series"),
                    getString(R.string.series)
                )
                // The live tab is skipped only when hideLiveTv is true. A missing preference or
                // null prefs compares as not true, so the tab is shown. Tabs therefore run movies,
                // series, live if shown, then update.
                if (!(AppPrefs.prefs?.getBoolean("hideLiveTv", false) == true)) {
                    adapter.addFragment(
                        ParentalCategoryFragment.newInstance("live"),
                        getString(R.string.live)
                    )
                }
                adapter.addFragment(UpdateParentalPasswordFragment(), getString(R.string.update))
                viewPager?.adapter = adapter
                // Tabs are linked after the adapter is set, so their titles come from the
                // addFragment calls.
                tabLayout?.setupWithViewPager(viewPager)
            }

            override fun onCancel() {
                onBackPressed()
            }
        })
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The dialog's cancel path and the back key both arrive here, so both follow the same
        // fromSettings rule.
        if (fromSettings) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        hideLayouts(rl_ads, rl_ads2)
    }
}

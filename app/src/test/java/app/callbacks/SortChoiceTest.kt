package app.callbacks

import android.app.Activity
import android.app.Dialog
import android.widget.RadioButton
import android.widget.RadioGroup
import app.database.StringUtils
import app.interfaces.CacheCallback
import com.velbevel.k4.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SortChoiceTest {

    /** The sort dialog's OK stores the checked order where the screen reads its sort order. */
    @Test
    fun checkedOrderIsStoredForTheScreen() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = Dialog(activity)
        dialog.setContentView(R.layout.sort_alert_box)
        dialog.show()
        dialog.findViewById<RadioButton>(R.id.rb_ztoa).isChecked = true
        var changes = 0
        val callback = object : CacheCallback {
            override fun onCacheChanged() { changes++ }
        }

        DismissClickListenerSort(dialog.findViewById<RadioGroup>(R.id.rg_radiogroup), "movie", callback, dialog).onClick(null)

        assertEquals("3", StringUtils.getSortOrder("movie"))
        assertEquals("0", StringUtils.getSortOrder("series"))
        assertEquals(1, changes)
    }
}

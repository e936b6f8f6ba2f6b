package app.dialogs

import android.app.Activity
import android.widget.Button
import com.velbevel.k4.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ConfirmDialogTest {

    /** A delete waits for "Yes"; "No" closes the question and deletes nothing. */
    @Test
    fun onlyYesDeletes() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var deletes = 0
        val listener = object : ConfirmDeleteListener {
            override fun onConfirm() { deletes++ }
        }

        ConfirmDialog.show(activity, listener)
        val first = ShadowDialog.getLatestDialog()
        first.findViewById<Button>(R.id.btn_no).performClick()
        assertEquals(0, deletes)
        assertFalse(first.isShowing)

        ConfirmDialog.show(activity, listener)
        val second = ShadowDialog.getLatestDialog()
        second.findViewById<Button>(R.id.btn_yes).performClick()
        assertEquals(1, deletes)
        assertFalse(second.isShowing)
    }
}

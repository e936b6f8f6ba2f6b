package app.callbacks

import android.app.Activity
import android.app.Dialog
import app.interfaces.ActionCallback2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfirmButtonsTest {

    /** DialogHelper puts CallbackDismissClickListener on "Yes" and DismissClickListener on "No". */
    @Test
    fun yesConfirmsAndNoCancels() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val calls = ArrayList<String>()
        val callback = object : ActionCallback2 {
            override fun onConfirm() { calls.add("confirm") }
            override fun onCancel() { calls.add("cancel") }
        }
        val dialog = Dialog(activity)

        dialog.show()
        DismissClickListener(callback, dialog, 1).onClick(null)
        assertEquals(listOf("cancel"), calls)
        assertFalse(dialog.isShowing)

        dialog.show()
        CallbackDismissClickListener(callback, dialog, 1).onClick(null)
        assertEquals(listOf("cancel", "confirm"), calls)
        assertFalse(dialog.isShowing)
    }
}

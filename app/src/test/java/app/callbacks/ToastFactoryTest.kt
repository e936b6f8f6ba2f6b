package app.callbacks

import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.widget.TextView
import android.widget.Toast
import org.robolectric.RuntimeEnvironment
import app.listeners.MessageRunnable
import app.utils.ToastUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import android.app.Activity

@RunWith(RobolectricTestRunner::class)
class ToastFactoryTest {

    private fun colorOf(toast: Toast): Int =
        ((toast.view as TextView).background as GradientDrawable).color!!.defaultColor

    @Test
    fun kindPicksTheColourAndDurationPicksTheLength() {
        val context = RuntimeEnvironment.getApplication()
        val error = ToastFactory.create(context, "Failed", 3000, 3)
        assertEquals("Failed", (error.view as TextView).text.toString())
        assertEquals(ToastFactory.COLOR_ERROR, colorOf(error))
        assertEquals(Toast.LENGTH_LONG, error.duration)

        val success = ToastFactory.create(null, "Saved", 2000, 1)
        assertEquals(ToastFactory.COLOR_SUCCESS, colorOf(success))
        assertEquals(Toast.LENGTH_SHORT, success.duration)
        assertEquals(ToastFactory.COLOR_NEUTRAL, colorOf(ToastFactory.create(context, "x", 2000, 2)))
    }

    @Test
    fun toastsPostedFromBackgroundWorkShowOnTheMainThread() {
        val worker = Thread { ToastUtils.show("Download Completed", 2000, 1) }
        worker.start()
        worker.join()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ToastFactory.COLOR_SUCCESS, colorOf(ShadowToast.getLatestToast()))
        assertEquals("Download Completed", (ShadowToast.getLatestToast().view as TextView).text.toString())

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        MessageRunnable(activity, "invalid path", 3).run()
        assertEquals(ToastFactory.COLOR_ERROR, colorOf(ShadowToast.getLatestToast()))
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().duration)
    }
}

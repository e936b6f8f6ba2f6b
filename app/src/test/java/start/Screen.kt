package start

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** What a user sees on a screen: the activity's name and the texts of its visible views. */
object Screen {
    fun texts(activity: Activity): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    fun show(activity: Activity): String =
        "[${activity.javaClass.simpleName}] " + texts(activity).joinToString(" | ")
}

/** The text of the last toast shown (the app's toasts carry their text in a view of their own). */
fun lastToast(): String? = (org.robolectric.shadows.ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

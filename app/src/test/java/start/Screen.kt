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

/** Taps the item titled title of the popup menu showing (androidx PopupMenu). */
fun pickMenuItem(title: String) {
    org.robolectric.shadows.ShadowLooper.idleMainLooper()
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    val list = org.robolectric.Shadows.shadowOf(app).latestPopupWindow.contentView as android.widget.ListView
    val index = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == title }
    list.performItemClick(list, index, 0)
}

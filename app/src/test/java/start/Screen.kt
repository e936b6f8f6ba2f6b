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

/** The popup menu on screen (appcompat's PopupMenu lists its visible entries in a ListView). */
object Menus {
    private fun list(): android.widget.ListView? {
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        val global = android.view.WindowManagerGlobal.getInstance()
        fun find(v: View): android.widget.ListView? = v as? android.widget.ListView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return global.viewRootNames.reversed().firstNotNullOfOrNull { find(global.getRootView(it)) }
    }

    /** The titles of the visible entries of the open popup menu (none when none is open). */
    fun titles(): List<String> = list()?.adapter?.let { a -> (0 until a.count).map { (a.getItem(it) as android.view.MenuItem).title.toString() } } ?: emptyList()

    /** Taps the entry [title] of the open popup menu. */
    fun tap(title: String) {
        val list = list()!!
        val i = titles().indexOf(title)
        org.junit.Assert.assertTrue("no menu entry $title in ${titles()}", i >= 0)
        list.performItemClick(null, i, list.adapter.getItemId(i))
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
    }
}

/** The rows of a list, laid out on a phone-sized screen (a list lays out its rows only then). */
fun laidOut(list: androidx.recyclerview.widget.RecyclerView): List<View> {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 1920)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** The text of the last toast shown (the app's toasts carry their text in a view of their own). */
fun lastToast(): String? = (org.robolectric.shadows.ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

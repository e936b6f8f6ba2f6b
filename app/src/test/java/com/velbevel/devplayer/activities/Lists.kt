package com.velbevel.devplayer.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.velbevel.k4.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** What the browsing tests read off a screen's lists, and how they wait for them. */

/** Runs the main looper, its clock moving, until [done] holds. */
fun until(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        Thread.sleep(10)
    }
}

/** The visible texts of the views with [id] under [root], in order (the rows' titles). */
fun titles(root: View?, id: Int = R.id.tv_title): List<String> {
    val out = ArrayList<String>()
    fun walk(v: View) {
        if (v.visibility != View.VISIBLE) return
        if (v.id == id && v is TextView) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    root?.let { walk(it) }
    return out
}

/** The visible view showing [text] under [root]. */
fun text(root: View, text: String): View {
    fun find(v: View): View? {
        if (v.visibility != View.VISIBLE) return null
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
        return null
    }
    return find(root) ?: throw AssertionError("no \"$text\" in ${titles(root)}")
}

/** The list item (or banner page) showing [text] under [root]. */
fun item(root: View, text: String): View {
    var v = text(root, text)
    while (v.parent !is RecyclerView && v.parent !is ViewPager) v = v.parent as View
    return v
}

/** The screen [activity] started last, which must be [screen]. */
fun opened(activity: Activity, screen: Class<*>): Intent {
    val intent = shadowOf(activity).nextStartedActivity ?: throw AssertionError("nothing started")
    assertEquals(screen.name, intent.component?.className)
    return intent
}

package adapters

import android.view.View

/** A long press on a saved external player: the same removal as a tap. */
class ExternalPlayerLongClickListener(private val adapter: ExternalPlayerAdapter, private val position: Int) :
    View.OnLongClickListener {

    override fun onLongClick(view: View?): Boolean {
        ExternalPlayerClickListener(adapter, position).onClick(view)
        return true
    }
}

package app.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

object GridHelper {

    /**
     * Lays the list out as one row (orientation 0, RecyclerView.HORIZONTAL) or one column (1,
     * RecyclerView.VERTICAL), last item first when reverse is set.
     */
    fun applyLayoutManager(orientation: Int, reverse: Boolean, recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, orientation, reverse)
    }
}

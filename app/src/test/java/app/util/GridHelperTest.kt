package app.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GridHelperTest {

    @Test
    fun orientationAndReverseReachTheLayout() {
        val list = RecyclerView(RuntimeEnvironment.getApplication())
        GridHelper.applyLayoutManager(0, true, list)
        val layout = list.layoutManager as LinearLayoutManager
        assertEquals(RecyclerView.HORIZONTAL, layout.orientation)
        assertTrue(layout.reverseLayout)
    }
}

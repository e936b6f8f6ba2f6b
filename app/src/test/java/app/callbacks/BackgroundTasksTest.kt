package app.callbacks

import android.os.Looper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackgroundTasksTest {

    @Test
    fun workRunsOffTheMainThread() = runBlocking {
        var ranOn: Thread? = null
        var result = 0
        BackgroundTasks.execute {
            ranOn = Thread.currentThread()
            result = 42
        }.join()
        assertEquals(42, result)
        assertNotEquals(Looper.getMainLooper().thread, ranOn)
    }
}

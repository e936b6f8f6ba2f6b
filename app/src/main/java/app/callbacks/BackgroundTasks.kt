package app.callbacks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Runs work off the main thread: each block is a coroutine on the IO dispatcher, and one failing
 * task does not cancel the others. A block hands its results to the main thread itself (LiveData
 * postValue, or withContext(Dispatchers.Main) around view updates).
 */
object BackgroundTasks {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun execute(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)
}

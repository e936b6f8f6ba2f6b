package app.tasks

/**
 * The tasks handed to a queue that have not finished yet; a finished task releases its slot.
 */
class TaskQueue {
    @Volatile
    var pending: Int = 0

    @Synchronized
    fun release() {
        if (pending > 0) pending--
    }

    override fun toString(): String = "TaskQueue[pending=$pending]"
}

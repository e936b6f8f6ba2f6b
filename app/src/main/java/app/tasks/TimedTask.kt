/*
 * Wraps a Runnable as a scheduled task for a TaskQueue. It runs the runnable and then releases the
 * queue, even when the runnable throws. toString names the runnable's class and identity hash, the
 * time and the queue.
 */
package app.tasks

import debug.ObjectFormatter

class TimedTask(val task: Runnable, time: Long, queue: TaskQueue) : ScheduledTaskBase(
    time,
    queue
) {
    override fun run() {
        try {
            task.run()
        } finally {
            queue.release()
        }
    }

    override fun toString(): String {
        val sb = StringBuilder("Task[")
        sb.append(ObjectFormatter.className(task))
        sb.append('@')
        sb.append(ObjectFormatter.identityHash(task))
        sb.append(", ")
        sb.append(time)
        sb.append(", ")
        sb.append(queue)
        sb.append(']')
        return sb.toString()
    }
}

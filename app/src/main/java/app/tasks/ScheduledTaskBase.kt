package app.tasks

/**
 * A task scheduled at a time (ms) on a queue, which it holds a slot of until it has run.
 */
abstract class ScheduledTaskBase(val time: Long, val queue: TaskQueue) : Runnable

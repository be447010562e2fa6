// Stand-in for the engine's tasks.
package rs.lib.mp.task

import rs.lib.mp.event.Event

class TaskEvent(val task: Task) : Event()

open class Task {
    var isCancelled = false
    var error: Exception? = null
    private var onFinish: ((TaskEvent) -> Unit)? = null

    fun setOnFinishCallbackFun(callback: (TaskEvent) -> Unit) {
        onFinish = callback
    }

    /** Runs the work unless cancelled, keeps its error, then calls the finish callback. */
    fun start() {
        if (!isCancelled) try {
            doStart()
        } catch (e: Exception) {
            error = e
        }
        onFinish?.invoke(TaskEvent(this))
    }

    protected open fun doStart() {
    }
}

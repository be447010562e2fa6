// Stand-in for the engine's events and signals.
package rs.lib.mp.event

open class Event

open class SimpleEvent : Event()

class Signal<T> {
    private val listeners = ArrayList<(T) -> Unit>()

    fun add(listener: (T) -> Unit) {
        listeners.add(listener)
    }

    /** Removes a listener equal to the given one. */
    fun remove(listener: (T) -> Unit) {
        listeners.remove(listener)
    }

    fun dispatch(value: T) {
        for (listener in listeners.toList()) listener(value)
    }
}

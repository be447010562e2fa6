// Stand-in for the engine's ticker; the host drives it with tick().
package rs.lib.mp.time

import rs.lib.mp.Clock
import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal

class Ticker {
    @JvmField
    val onTick = Signal<Event>()

    /** Milliseconds of the last tick. */
    var delta = 0L
        private set

    val time get() = Clock.now()

    fun tick(ms: Long) {
        delta = ms
        Clock.time += ms
        onTick.dispatch(Event())
    }
}

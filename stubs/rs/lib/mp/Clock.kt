// Stand-in for the engine's clock and range.
package rs.lib.mp

object Clock {
    /** Landscape time in ms; the Ticker advances it. */
    var time = 0L

    @JvmStatic
    fun now() = time
}

class Range(val min: Float, val max: Float)

// Stand-in for the engine's 2D vector.
package rs.lib.mp.a0.c

class Vector2(var x: Float = 0f, var y: Float = 0f) {
    fun values() = floatArrayOf(x, y)
}

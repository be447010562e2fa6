// Stand-in for the engine's rectangle.
package rs.lib.mp.h0

class Rect(val x: Float, val y: Float, val width: Float, val height: Float)

// Stand-in for the engine's random helpers.
package rs.lib.mp.random

import kotlin.random.Random

class RandomUtil {
    companion object {
        fun nextFloat(min: Float, max: Float) = min + Random.nextFloat() * (max - min)
    }
}

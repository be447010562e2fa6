package yo.lib.gl.effects.water.real

import kotlin.math.abs
import kotlin.math.sign

import rs.lib.mp.a0.c.Vector2
import rs.lib.mp.event.Event
import rs.lib.mp.t.a.Framebuffer

import yo.lib.gl.stage.landscape.LandscapePart

/**
 * The water of a landscape: it starts GeometricWaves, redraws it on every tick from the wind and
 * the time, and binds its texture for the water.
 */
class WaterLayer(private val animationPath: String) : LandscapePart("water", null) {
    val waves = GeometricWaves()
    private val windOffset = Vector2()
    private val tickListener: (Event) -> Unit = { update() }
    private var started = false

    override fun doAfterAttach() {
        started = true
        waves.init(getRenderer(), Framebuffer())
        waves.recompileShaders(emptySet())
        waves.loadAnimationData(getRenderer(), animationPath)
        getContext().ticker.onTick.add(tickListener)
    }

    override fun doDetach() {
        getContext().ticker.onTick.remove(tickListener)
    }

    override fun doDispose() {
        // A landscape that failed to load disposes its parts without attaching them.
        if (started) waves.dispose()
    }

    private fun update() {
        val ticker = getContext().ticker
        val wind = getContext().getWindSpeed()
        // The waves drift with the wind, one texture width per 100 s at 1 m/s.
        windOffset.x = (windOffset.x + wind * ticker.delta / 100_000f) % 1f
        // One frame every 100 ms: time 1/128 a frame, 6.4 s for all 64.
        val time = (ticker.time % 6400L) / 12800f
        waves.update(floatArrayOf(normalizeWindSpeed(abs(wind)), sign(wind), 0f), time, windOffset)
        waves.getDataTexture().bind(WATER_TEXTURE_UNIT)
    }

    companion object {
        const val WATER_TEXTURE_UNIT = 2
        private const val STRONG_WIND = 12f

        /** 0 when calm, 1 from strong wind (12 m/s) on. */
        fun normalizeWindSpeed(speed: Float) = (speed / STRONG_WIND).coerceIn(0f, 1f)
    }
}

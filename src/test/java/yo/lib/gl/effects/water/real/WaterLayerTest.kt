/*
 * Tests WaterLayer and GeometricWaves against a Robolectric renderer. It covers the one-pixel
 * fallback texture before frames load, the 256x256 wave texture bound after a tick, which two
 * frames an update blends, loading with a missing frame, disposing, reloading and the wind
 * normalization. Each test gets its own renderer, framebuffer and waves. loadWaves repeats
 * WaterLayer's start-up steps and then renders a frame.
 */
package yo.lib.gl.effects.water.real

import example.OceanTownExample
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import rs.lib.mp.a0.c.Vector2
import rs.lib.mp.b_2.AndroidContext
import rs.lib.mp.t.a.Framebuffer
import rs.lib.mp.t.b.Renderer

@RunWith(RobolectricTestRunner::class)
class WaterLayerTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val renderer = Renderer()
    private val fbo = Framebuffer()
    private val waves = GeometricWaves()

    private fun loadWaves(path: String) {
        // Set before any loading, as ocean() does.
        AndroidContext.context = RuntimeEnvironment.getApplication()
        waves.init(renderer, fbo)
        waves.recompileShaders(emptySet())
        waves.loadAnimationData(renderer, path)
        // A frame is rendered after loading and before the tests read what was loaded.
        renderer.frame()
    }

    @Test
    fun loadedWaterSwitchesFromTheFallbackToTheWaveTexture() {
        val ocean = OceanTownExample.ocean()
        ocean.load()
        val water = ocean.parts[0] as WaterLayer
        // Before any tick the data texture is the one-pixel fallback.
        assertEquals(1, water.waves.getDataTexture().width)
        ocean.context.ticker.tick(100)
        // The first tick's update binds the wave texture to WATER_TEXTURE_UNIT.
        val bound = ocean.renderer.boundTextures[WaterLayer.WATER_TEXTURE_UNIT]!!
        assertEquals(listOf(256, 256), listOf(bound.width, bound.height))
    }

    @Test
    fun updateBlendsTheTwoFramesOfItsTimeIntoTheWaveTexture() {
        loadWaves(OceanTownExample.WAVE_FRAMES)
        // Time 0.51 with no wind. The test expects frames anim1 and anim2 on units 0 and 1, a
        // blend time of 0.28, and the result rendered into the 256-wide texture of fbo.
        waves.update(floatArrayOf(0f, 0f, 0f), 0.51f, Vector2())
        val frames = renderer.textureFactory().bitmaps
        assertSame(frames["${OceanTownExample.WAVE_FRAMES}/anim1.png"]!!.bitmapTexture, renderer.boundTextures[0])
        assertSame(frames["${OceanTownExample.WAVE_FRAMES}/anim2.png"]!!.bitmapTexture, renderer.boundTextures[1])
        assertEquals(0.28f, renderer.drawer().shader!!.uniforms["geo_frame_time"] as Float, 1e-4f)
        assertSame(waves.getDataTexture(), fbo.texture)
        assertEquals(256, fbo.texture!!.width)
    }

    @Test
    fun aMissingFrameKeepsTheFallbackAndDisposeUnloads() {
        // Copies only frames 1 to 63, so anim0 is missing and the load must not count as done.
        for (i in 1 until 64) {
            File("${OceanTownExample.WAVE_FRAMES}/anim$i.png").copyTo(File(folder.root, "anim$i.png"))
        }
        loadWaves(folder.root.path)
        assertFalse(waves.isLoaded())
        assertEquals(1, waves.getDataTexture().width)
        // Loading the full set into the same waves succeeds; dispose then unloads them and
        // releases the frame textures.
        loadWaves(OceanTownExample.WAVE_FRAMES)
        assertTrue(waves.isLoaded())
        val frame = renderer.textureFactory().bitmaps["${OceanTownExample.WAVE_FRAMES}/anim0.png"]!!.bitmapTexture!!
        waves.dispose()
        assertFalse(waves.isLoaded())
        assertTrue(frame.isReleased)
    }

    @Test
    fun reloadingDisposesTheEarlierFramesAndCountsOnlyTheNewOnes() {
        loadWaves(OceanTownExample.WAVE_FRAMES)
        val earlier = renderer.textureFactory().bitmaps["${OceanTownExample.WAVE_FRAMES}/anim0.png"]!!.bitmapTexture!!
        // Two further loads of the same path follow. The texture from the first load must end up
        // released while the waves stay loaded.
        waves.loadAnimationData(renderer, OceanTownExample.WAVE_FRAMES)
        waves.loadAnimationData(renderer, OceanTownExample.WAVE_FRAMES)
        renderer.frame()
        assertTrue(earlier.isReleased)
        assertTrue(waves.isLoaded())
    }

    @Test
    fun windIsNormalizedFromCalmToStrong() {
        assertEquals(0f, WaterLayer.normalizeWindSpeed(0f), 0f)
        // 6 m/s is half of the 12 m/s strong wind; 20 m/s is clamped to 1.
        assertEquals(0.5f, WaterLayer.normalizeWindSpeed(6f), 0f)
        assertEquals(1f, WaterLayer.normalizeWindSpeed(20f), 0f)
    }
}

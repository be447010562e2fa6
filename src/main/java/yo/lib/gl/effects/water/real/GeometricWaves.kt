/*
 * Each frame, a shader blends two neighbouring frames of a looping bitmap animation into an
 * offscreen texture that other code reads through getDataTexture. init must run first to create
 * the target and fallback textures. recompileShaders must run before update, because its first
 * call creates the shader. loadAnimationData starts asynchronous bitmap loads whose callbacks
 * count down animationLoadCounter. Until that counter reaches zero, the 1x1 fallback is handed out
 * and no frames are bound.
 */
package yo.lib.gl.effects.water.real

import android.opengl.GLES20

import java.nio.ByteBuffer

import kotlin.math.floor

import l.a.i.g.BitmapTask
import l.a.i.g.Texture

import rs.lib.mp.a0.c.Vector2
import rs.lib.mp.b_2.AndroidContext
import rs.lib.mp.h0.Rect
import rs.lib.mp.t.a.Framebuffer
import rs.lib.mp.t.a.Quad
import rs.lib.mp.t.a.Shader
import rs.lib.mp.t.b.Renderer

class GeometricWaves {
    private var isInitialized = false
    private val quad = Quad()
    private lateinit var geoWavesShader: Shader
    private lateinit var geoWavesData: Texture
    private lateinit var renderer: Renderer
    private lateinit var fbo: Framebuffer
    private val geoWavesAnimation = arrayOfNulls<BitmapTask>(NUM_GEO_TEXTURES)
    private lateinit var emptyData: Texture
    /**
     * Starts at the frame count and drops by one per successful load, so zero means every frame
     * loaded.
     */
    internal var animationLoadCounter = NUM_GEO_TEXTURES

    fun dispose() {
        val drawer = renderer.drawer()
        drawer.bindShader(geoWavesShader)

        for (i in 0 until NUM_GEO_TEXTURES) {
            geoWavesAnimation[i]?.dispose()
            geoWavesAnimation[i] = null
        }

        geoWavesData.release()
        emptyData.release()
        // Resetting the counter makes isLoaded false again, so getDataTexture and update stop
        // touching the disposed tasks.
        animationLoadCounter = NUM_GEO_TEXTURES
    }

    fun getDataTexture(): Texture {
        return if (this.isLoaded()) this.geoWavesData else this.emptyData
    }

    fun init(renderer: Renderer, fbo: Framebuffer) {
        this.renderer = renderer
        this.fbo = fbo
        // The render target is 256x256, twice GEO_WAVE_RESOLUTION on each side.
        this.geoWavesData = Texture(renderer.textureFactory(),
                GEO_WAVE_RESOLUTION * 2,
                GEO_WAVE_RESOLUTION * 2,
                4,
                42,
                0)
        // 1x1 fallback texture returned until all animation frames are loaded
        val data = ByteBuffer.allocate(4)
        data.putInt(0x7F7FFF7F)
        data.rewind()
        this.emptyData = Texture(renderer.textureFactory(), 1, 1, 4, data, 1)
    }

    fun isLoaded(): Boolean {
        return animationLoadCounter == 0
    }

    fun loadAnimationData(renderer: Renderer, path: String) {
        // Resetting before re-requesting keeps isLoaded false while the new frames arrive.
        animationLoadCounter = NUM_GEO_TEXTURES

        for (i in 0 until NUM_GEO_TEXTURES) {
            geoWavesAnimation[i]?.dispose()
            val task = renderer.textureFactory().loadBitmap("$path/anim$i.png", 34)

            task.setOnFinishCallbackFun {
                // Cancelled or failed loads never decrement, so one bad frame keeps the fallback
                // texture in use indefinitely.
                if (!task.isCancelled && task.error == null) {
                    --animationLoadCounter
                }
            }

            geoWavesAnimation[i] = task
        }
    }

    fun recompileShaders(macros: Set<String>) {
        // Later calls recompile the existing shader with the new macro set instead of creating
        // another.
        if (isInitialized) {
            geoWavesShader.compile(macros)
        } else {
            val drawer = renderer.drawer()
            geoWavesShader = drawer.createShader(AndroidContext.get(), renderer, "water/shaders/geo_waves.glsl", macros)
            isInitialized = true
        }
    }

    fun update(params3 : FloatArray, time : Float, windOffset: Vector2, ) {
        val animationTimeAbsolute = GEO_WAVE_RESOLUTION * time
        // Time 0.51 gives 65.28 absolute, so frame 65 % 64 = 1 blends toward frame 2 with weight
        // 0.28; frame 63 wraps to 0.
        val animationIndex0 = floor(animationTimeAbsolute).toInt() % NUM_GEO_TEXTURES
        val animationIndex1 = (animationIndex0 + 1) % NUM_GEO_TEXTURES
        val animationFrameTime = animationTimeAbsolute - floor(animationTimeAbsolute)
        geoWavesShader.use()
        geoWavesShader.setFloat("geo_frame_time", animationFrameTime)
        geoWavesShader.setFloatArray("params3", params3, 1)
        geoWavesShader.setFloatArray("offset", windOffset.values(), 1)
        if (isLoaded()) {
            // These casts are reached only once every task has reported a successful load.
            val texture0 = geoWavesAnimation[animationIndex0]?.bitmapTexture as Texture
            val texture1 = geoWavesAnimation[animationIndex1]?.bitmapTexture as Texture
            texture0.bind(0)
            texture1.bind(1)
        }
        fbo.setSize(geoWavesData.width, geoWavesData.height)
        fbo.clear()
        // The target is attached before drawing so the quad renders into geoWavesData.
        fbo.attachTexture(0, geoWavesData, true)
        GLES20.glDisable(GLES20.GL_BLEND)
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST)
        // The first rect spans clip space from -1 to 1, filling the whole target, and the second
        // maps the full 0-1 texture range onto it.
        quad.draw(Rect(-1f, -1f, 2f, 2f), Rect(0f, 0f, 1f, 1f))
        fbo.unbind()
        // Mipmaps are requested after the draw because the texture contents just changed.
        geoWavesData.requestMipmapsGeneration()
    }

    companion object {
        private const val NUM_GEO_TEXTURES = 64
        private const val GEO_WAVE_RESOLUTION = NUM_GEO_TEXTURES * 2
    }
}

// Stand-in for the engine's textures and bitmap loader.
package l.a.i.g

import java.io.File
import java.nio.ByteBuffer
import javax.imageio.ImageIO
import rs.lib.mp.t.b.Renderer
import rs.lib.mp.task.Task

class Texture(val factory: TextureFactory, val width: Int, val height: Int, val format: Int, val flags: Int, val mipmapLevel: Int) {
    var isReleased = false

    constructor(factory: TextureFactory, width: Int, height: Int, format: Int, data: ByteBuffer, flags: Int) :
        this(factory, width, height, format, flags, 0)

    fun bind(unit: Int) {
        factory.renderer.boundTextures[unit] = this
    }

    fun release() {
        isReleased = true
    }

    fun requestMipmapsGeneration() {
    }
}

class TextureFactory(val renderer: Renderer) {
    /** The bitmaps asked for, by path. */
    val bitmaps = HashMap<String, BitmapTask>()

    /** The image is read on the renderer's next frame. */
    fun loadBitmap(path: String, flags: Int): BitmapTask {
        val task = BitmapTask(this, path, flags)
        bitmaps[path] = task
        renderer.runOnNextFrame(task)
        return task
    }
}

class BitmapTask(val factory: TextureFactory, val path: String, val flags: Int) : Task() {
    var bitmapTexture: Texture? = null

    override fun doStart() {
        val image = ImageIO.read(File(path)) ?: throw java.io.IOException("Not an image: $path")
        bitmapTexture = Texture(factory, image.width, image.height, 4, flags, 0)
    }

    /** Cancels the load if it has not run yet and releases the texture. */
    fun dispose() {
        isCancelled = true
        bitmapTexture?.release()
        bitmapTexture = null
    }
}

// Stand-in for the engine's display tree and sprite trees.
package rs.lib.mp.display

import java.io.File
import javax.imageio.ImageIO
import rs.lib.mp.t.b.Renderer
import rs.lib.mp.task.Task

class Point(@JvmField var x: Float, @JvmField var y: Float)

open class DisplayObject {
    var name: String? = null
    var x = 0f
    var y = 0f
    var rotation = 0f
    var visible = true
    var parent: Container? = null
        internal set

    internal fun stageAdded() = doStageAdded()

    protected open fun doStageAdded() {
    }
}

open class Container : DisplayObject() {
    val children = ArrayList<DisplayObject>()

    fun addChild(child: DisplayObject) {
        children.add(child)
        child.parent = this
        child.stageAdded()
    }

    fun removeChild(child: DisplayObject) {
        children.remove(child)
        child.parent = null
    }
}

class Sprite(name: String, val width: Int, val height: Int) : DisplayObject() {
    init {
        this.name = name
    }
}

/** The sprite images of one folder, by name. */
class SpriteTree(private val sizes: Map<String, IntArray>) {
    fun createSprite(name: String): Sprite {
        val size = sizes[name] ?: throw IllegalArgumentException("No sprite $name")
        return Sprite(name, size[0], size[1])
    }

    fun dispose() {
    }
}

class SpriteTreeLoadTask(val renderer: Renderer, val path: String, val flags: Int) : Task() {
    @JvmField
    var spriteTree: SpriteTree? = null

    override fun doStart() {
        val files = File(path).listFiles { f -> f.name.endsWith(".png") }
        if (files.isNullOrEmpty()) throw java.io.FileNotFoundException("No sprites in $path")
        spriteTree = SpriteTree(files.associate { f ->
            val image = ImageIO.read(f)
            f.name.removeSuffix(".png") to intArrayOf(image.width, image.height)
        })
    }
}

// Stand-in for the engine's renderer: it keeps what it is told and draws nothing.
package rs.lib.mp.t.b

import android.content.Context
import l.a.i.g.Texture
import l.a.i.g.TextureFactory
import rs.lib.mp.t.a.Shader
import rs.lib.mp.task.Task

class Renderer {
    private val drawer = Drawer()
    private val textureFactory = TextureFactory(this)
    private val nextFrameTasks = ArrayList<Task>()

    /** Texture bound to each unit. */
    val boundTextures = HashMap<Int, Texture>()

    fun drawer() = drawer

    fun textureFactory() = textureFactory

    fun runOnNextFrame(task: Task) {
        nextFrameTasks.add(task)
    }

    /** One frame: starts the tasks queued since the last one. */
    fun frame() {
        val tasks = nextFrameTasks.toList()
        nextFrameTasks.clear()
        tasks.forEach { it.start() }
    }
}

class Drawer {
    var shader: Shader? = null

    fun bindShader(shader: Shader) {
        this.shader = shader
    }

    fun createShader(context: Context, renderer: Renderer, path: String, macros: Set<String>): Shader {
        val shader = Shader(path)
        shader.compile(macros)
        bindShader(shader)
        return shader
    }
}

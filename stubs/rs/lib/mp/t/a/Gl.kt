// Stand-in for the engine's shader, framebuffer and quad: they keep what they are told.
package rs.lib.mp.t.a

import l.a.i.g.Texture
import rs.lib.mp.h0.Rect

class Shader(val path: String) {
    var macros: Set<String> = emptySet()
    val uniforms = HashMap<String, Any>()

    fun compile(macros: Set<String>) {
        this.macros = macros
    }

    fun use() {
    }

    fun setFloat(name: String, value: Float) {
        uniforms[name] = value
    }

    fun setFloatArray(name: String, values: FloatArray, count: Int) {
        uniforms[name] = values.copyOf()
    }
}

class Framebuffer {
    var texture: Texture? = null

    fun setSize(width: Int, height: Int) {
    }

    fun clear() {
    }

    fun attachTexture(unit: Int, texture: Texture, replace: Boolean) {
        this.texture = texture
    }

    fun unbind() {
    }
}

class Quad {
    fun draw(target: Rect, source: Rect) {
    }
}

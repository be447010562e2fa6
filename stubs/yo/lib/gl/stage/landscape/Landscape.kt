// Stand-in for the engine's landscape, its view, projector and parts.
package yo.lib.gl.stage.landscape

import app.landscape.core.model.context.state.LandscapeContextDelta
import kotlin.jvm.internal.DefaultConstructorMarker
import rs.lib.mp.display.Container
import rs.lib.mp.display.Point
import rs.lib.mp.t.b.Renderer
import rs.lib.mp.task.Task
import yo.lib.mp.gl.landscape.core.LandscapeInfo

class Landscape(val info: LandscapeInfo?) {
    val context = app.landscape.core.model.context.state.LandscapeContext()
    val renderer = Renderer()
    lateinit var view: LandscapeView
    val parts = ArrayList<LandscapePart>()

    init {
        context.ticker.onTick.add { renderer.frame() }
    }

    fun add(part: LandscapePart) {
        part.landscape = this
        parts.add(part)
    }

    /** Runs each part's preload task; the parts attach only when all of them succeeded. */
    fun load(): Boolean {
        val tasks = parts.mapNotNull { it.createPreloadTask() }
        tasks.forEach { it.start() }
        val loaded = tasks.all { it.error == null && !it.isCancelled }
        if (loaded) parts.forEach { it.attach() }
        return loaded
    }

    fun dispose() {
        parts.forEach {
            it.detach()
            it.dispose()
        }
    }
}

open class LandscapeView(@JvmField val landscape: Landscape, val id: String?) : Container() {
    constructor(landscape: Landscape, id: String?, mask: Int, marker: DefaultConstructorMarker?) : this(landscape, id)

    var width = 800f
    var globalHorizonLevel = 300f
    val projector = Projector(this)

    @JvmField
    val tempPoint = Point(0f, 0f)

    fun getContext() = landscape.context

    /** Visible share of a round shiner (sun, moon) at screen x, y with radius ray. */
    fun findShinerOcclusion(x: Float, y: Float, ray: Float) = doFindShinerOcclusion(x, y, ray)

    protected open fun doFindShinerOcclusion(x: Float, y: Float, ray: Float) = 1f
}

/** Perspective from the screen centre; world x is 0 there at every depth. */
class Projector(private val view: LandscapeView) {
    var focalLength = 1000f

    fun toWorldX(screenX: Float, worldZ: Float) = (screenX - view.width / 2) * worldZ / focalLength

    fun toScreenX(worldX: Float, worldZ: Float) = worldX * focalLength / worldZ + view.width / 2
}

open class LandscapePart(@JvmField val id: String, val parentId: String?) {
    constructor(id: String, parentId: String?, mask: Int, marker: DefaultConstructorMarker?) : this(id, parentId)

    lateinit var landscape: Landscape
    val container = Container()
    private val contextListener: (LandscapeContextDelta) -> Unit = { doLandscapeContextChange(it) }

    fun getView() = landscape.view

    fun getContext() = landscape.context

    fun getRenderer() = landscape.renderer

    fun createPreloadTask() = doCreatePreloadTask()

    fun attach() {
        getView().addChild(container)
        getContext().onChange.add(contextListener)
        doAfterAttach()
    }

    fun detach() {
        getContext().onChange.remove(contextListener)
        getView().removeChild(container)
        doDetach()
    }

    fun dispose() = doDispose()

    protected open fun doCreatePreloadTask(): Task? = null

    protected open fun doAfterAttach() {
    }

    protected open fun doDetach() {
    }

    protected open fun doDispose() {
    }

    protected open fun doLandscapeContextChange(delta: LandscapeContextDelta) {
    }
}

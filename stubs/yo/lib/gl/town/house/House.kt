// Stand-in for the engine's house part, rooms, room factory and doors.
package yo.lib.gl.town.house

import rs.lib.mp.display.Container
import rs.lib.mp.display.DisplayObject
import rs.lib.mp.display.Point
import yo.lib.gl.stage.landscape.LandscapePart
import yo.lib.gl.town.house.window.SimpleWindow

open class SimpleHousePart(id: String, val distance: Float) : LandscapePart(id, null) {
    /** Screen pixels per unit of the house's vector art. */
    var vectorScale = 0.5f
    val parts = ArrayList<LandscapePart>()

    @JvmField
    var myHouse: House? = null

    fun add(part: LandscapePart) {
        parts.add(part)
    }

    override fun doAfterAttach() {
        myHouse = House()
        doAddRooms()
    }

    protected open fun doAddRooms() {
    }
}

class House {
    val rooms = ArrayList<Room>()
    val roomFactory = RoomFactory(this)
}

class Room(name: String, val kind: String) : Container() {
    init {
        this.name = name
    }
}

class RoomFactory(private val house: House) {
    fun atticClassic(name: String) = room(name, "attic")

    fun livingClassic(name: String) = room(name, "living")

    fun windowClassic(room: Room, name: String): SimpleWindow {
        val window = SimpleWindow(room, name)
        room.addChild(window)
        return window
    }

    private fun room(name: String, kind: String): Room {
        val room = Room(name, kind)
        house.rooms.add(room)
        return room
    }
}

class Door(val room: Room, name: String) : DisplayObject() {
    @JvmField
    var openSoundName: String? = null

    @JvmField
    var closeSoundName: String? = null

    @JvmField
    var enterScreenPoint: Point? = null

    @JvmField
    var enterRadius = 0f

    val controller = DoorController()

    init {
        this.name = name
    }
}

class DoorController {
    var pivotAxis = 0
    var maxAngle = 90f
}

// Stand-in for the engine's house window.
package yo.lib.gl.town.house.window

import rs.lib.mp.display.DisplayObject
import yo.lib.gl.town.house.Room

class SimpleWindow(val room: Room, name: String) : DisplayObject() {
    init {
        this.name = name
    }
}

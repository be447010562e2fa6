// Stand-in for the engine's chimney smoke part.
package yo.lib.gl.stage.landscape.parts

import yo.lib.gl.stage.landscape.LandscapePart
import yo.lib.gl.town.house.SimpleHousePart

class HouseSmokePart(val x: Float, val y: Float, val distance: Float) : LandscapePart("smoke", null) {
    companion object {
        @JvmStatic
        fun add(house: SimpleHousePart, x: Float, y: Float, distance: Float) = house.add(HouseSmokePart(x, y, distance))
    }
}

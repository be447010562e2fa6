/*
 * Checks the house that a HouseLayoutPart builds when its landscape loads. It covers the room
 * names in order, each room's window and door names, the two doors' sounds, entry points, radii
 * and hinges, and the smoke, garland and clock parts with their positions and distances. Unlike
 * the ocean tests it runs without Robolectric.
 */
package town.house.layout

import org.junit.Assert.assertEquals
import org.junit.Test
import yo.lib.gl.stage.landscape.Landscape
import yo.lib.gl.stage.landscape.LandscapeView
import yo.lib.gl.stage.landscape.parts.HouseSmokePart
import yo.lib.gl.stage.landscape.parts.garland.GarlandPart
import yo.lib.gl.town.clock.ClockPart
import yo.lib.gl.town.house.Door

class HouseLayoutPartTest {
    @Test
    fun attachedHouseHasItsRoomsWindowsDoorsAndParts() {
        val town = Landscape(null)
        town.view = LandscapeView(town, null)
        val house = HouseLayoutPart("house")
        town.add(house)
        town.load()
        val rooms = house.myHouse!!.rooms
        assertEquals("w1 w3 w4 w5 w7 w10 w12 w14 w15", rooms.joinToString(" ") { it.name!! })
        // Rooms are joined by commas and their children by spaces, so the empty fields are rooms
        // with no children, and the eighth room holds both doors.
        assertEquals("w2,,,w6,w8 w9,w11,w13,door1 door2,w16", rooms.joinToString(",") { room -> room.children.joinToString(" ") { it.name!! } })
        // rooms[7] is that eighth room; destructuring takes its first two children as the main and
        // side door.
        val (main, side) = rooms[7].children.map { it as Door }
        for (door in listOf(main, side)) {
            assertEquals("door_open-02", door.openSoundName)
            assertEquals("door_close-01", door.closeSoundName)
            assertEquals(2, door.controller.pivotAxis)
        }
        assertEquals(listOf(276f, 515f, 8f, 90f), listOf(main.enterScreenPoint!!.x, main.enterScreenPoint!!.y, main.enterRadius, main.controller.maxAngle))
        assertEquals(listOf(297f, 515f, 4f, 120f), listOf(side.enterScreenPoint!!.x, side.enterScreenPoint!!.y, side.enterRadius, side.controller.maxAngle))
        // house.parts is expected in this order: smoke, static garland, animated garland, clock.
        val (smoke, garlandStatic, garland, clock) = house.parts
        // All four parts sit at distance 310.
        assertEquals(listOf(228f, 6f, 310f), (smoke as HouseSmokePart).let { listOf(it.x, it.y, it.distance) })
        assertEquals(listOf(2f, 0f, 310f), (garlandStatic as GarlandPart).let { listOf(it.style.toFloat(), it.frameFraction, it.distance) })
        assertEquals(listOf(4f, 0.5f, 310f), (garland as GarlandPart).let { listOf(it.style.toFloat(), it.frameFraction, it.distance) })
        assertEquals(310f, (clock as ClockPart).distance, 0f)
    }
}

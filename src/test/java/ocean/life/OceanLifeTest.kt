/*
 * Tests the ocean life on the landscape built by OceanTownExample.ocean(): shiner occlusion, boats
 * entering at the edges and leaving, direction and speed under wind, rocking by mass, load
 * failures, winter hiding and leaping animals. Each test gets a fresh landscape from the instance
 * fields and drives it with 100 ms ticks. spawnTimes reaches into the layer's private schedule, so
 * a test can make one creature due at once.
 */
package ocean.life

import app.landscape.core.model.context.state.LandscapeContextDelta
import example.OceanTownExample
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rs.lib.mp.Clock
import rs.lib.mp.Range
import rs.lib.mp.display.DisplayObject
import yo.lib.gl.stage.landscape.Landscape

@RunWith(RobolectricTestRunner::class)
class OceanLifeTest {
    private val ocean = OceanTownExample.ocean()
    private val life = ocean.parts[1] as OceanLifeLayer

    /**
     * Every spec shares interval 240, speed 30, depth 400..1000 and length 18; only the mass
     * varies, for example 50 for a light boat and 10000 for a heavy one.
     */
    private fun spec(mass: Int) = SeaCreature.CreatureConfig.CreatureSpec(240f, 30f, Range(400f, 1000f), 18, mass)

    private fun wind(speed: Float) = OceanTownExample.changeWind(ocean, speed)

    /** Ticks for the given landscape seconds and returns the creatures that appeared meanwhile. */
    private fun run(seconds: Int): List<DisplayObject> {
        // Kept in order of first appearance and without duplicates; a creature present on any tick
        // is kept even after it leaves.
        val seen = LinkedHashSet<DisplayObject>()
        // Ten 100 ms ticks make one landscape second.
        repeat(seconds * 10) {
            ocean.context.ticker.tick(100)
            seen.addAll(life.container.children)
        }
        return seen.toList()
    }

    /**
     * Reads the private nextSpawnTimes map by reflection. Writes go to the live map, so setting a
     * name to 0 makes that creature due.
     */
    @Suppress("UNCHECKED_CAST")
    private fun spawnTimes() = OceanLifeLayer::class.java.getDeclaredField("nextSpawnTimes")
        .apply { isAccessible = true }.get(life) as HashMap<String, Long>

    @Test
    fun shinerShowsTheShareOfItsSamplesAboveTheHorizon() {
        val view = ocean.view
        val horizon = view.globalHorizonLevel
        // With radius 20 the shiner lies wholly above the horizon at -30 and wholly below it at
        // +30.
        assertEquals(1f, view.findShinerOcclusion(400f, horizon - 30, 20f), 0f)
        assertEquals(0f, view.findShinerOcclusion(400f, horizon + 30, 20f), 0f)
        assertEquals(0.625f, view.findShinerOcclusion(400f, horizon, 20f), 0f)
        assertEquals(0.375f, view.findShinerOcclusion(400f, horizon + 10, 20f), 0f)
    }

    @Test
    fun boatsEnterAtTheEdgesCrossAndLeave() {
        assertTrue(ocean.load())
        val boats = life.container.children.toSet()
        val entered = ArrayList<SeaCreature>()
        // 6000 ticks are 600 landscape seconds. Boats present at load are excluded, and each new
        // boat must be off screen when it is first seen.
        repeat(6000) {
            ocean.context.ticker.tick(100)
            life.container.children.filterIsInstance<SeaCreature>().filter { it !in boats && it !in entered }
                .forEach { assertTrue(it.x < 0 || it.x > ocean.view.width); entered.add(it) }
        }
        assertTrue(entered.size > 3)
        // More than three of the boats that entered must also have been removed from their parent.
        assertTrue(entered.count { it.parent == null } > 3)
    }

    @Test
    fun yachtTurnsWithTheWindAndEntersUpwind() {
        assertTrue(ocean.load())
        // In calm wind the value stays 360; at 5 m/s it is divided by 5/12*3+1 = 2.25, giving 160.
        assertEquals(360f, DuckLife.companion.applyWindScale(ocean.context, 360f), 1e-3f)
        wind(-5f)
        assertEquals(360f / (5f / 12 * 3 + 1), DuckLife.companion.applyWindScale(ocean.context, 360f), 1e-3f)
        wind(5f)
        val yacht = DuckLife(life, "Yacht1", spec(0))
        yacht.placeAtEdge(true)
        life.container.addChild(yacht)
        // With wind 5 the yacht is expected to head right (direction 2), enter left of the screen
        // and sail at 1.5 times its base speed. Reversing the wind must reverse both its direction
        // and vx.
        yacht.start()
        assertEquals(2, yacht.direction)
        assertTrue(yacht.x < 0)
        assertEquals(Math.abs(yacht.baseSpeed) * 1.5f, yacht.vx, 1e-3f)
        wind(-5f)
        assertEquals(1, yacht.direction)
        assertEquals(-Math.abs(yacht.baseSpeed) * 1.5f, yacht.vx, 1e-3f)
        // With no wind the direction is left random, so the checks only require the start edge to
        // match it and vx to equal baseSpeed.
        wind(0f)
        val calm = DuckLife(life, "Yacht1", spec(0))
        calm.placeAtEdge(true)
        life.container.addChild(calm)
        assertEquals(calm.direction == 2, calm.x < 0)
        assertEquals(calm.direction == 1, calm.x > ocean.view.width)
        assertEquals(calm.baseSpeed, calm.vx, 0f)
    }

    @Test
    fun lightBoatsRockAndAllDriftWithTheWind() {
        assertTrue(ocean.load())
        val light = SmallFishLife(life, "Boat1", spec(50))
        val heavy = SmallFishLife(life, "ContainerShip1", spec(10000))
        for (boat in listOf(light, heavy)) {
            boat.placeAtEdge(false)
            life.container.addChild(boat)
            boat.start()
        }
        wind(5f)
        // At wind 5 both boats drift the same 5.4 above base speed whatever their mass. Only
        // rocking differs, and it is checked after one second of ticks.
        assertEquals(light.baseSpeed + 5.4f, light.vx, 1e-3f)
        assertEquals(heavy.baseSpeed + 5.4f, heavy.vx, 1e-3f)
        run(1)
        assertNotEquals(0f, light.rotation)
        assertEquals(0f, heavy.rotation)
    }

    @Test
    fun preloadFailsWithoutInfoAndLeavesNoTreeWhenSpritesAreMissing() {
        val noInfo = Landscape(null)
        // The layer from this test's ocean is added to a landscape without info, whose load must
        // throw.
        noInfo.add(life)
        assertThrows(IllegalStateException::class.java) { noInfo.load() }
        // A folder with no sprites makes load return false and leaves the layer without a sprite
        // tree.
        val missing = OceanTownExample.ocean("no/such/landscape")
        assertFalse(missing.load())
        assertNull((missing.parts[1] as OceanLifeLayer).spriteTree)
        missing.dispose()
    }

    @Test
    fun winterHidesTheSeaAndDetachStopsSpawning() {
        assertTrue(ocean.load())
        ocean.context.calendar.season = "winter"
        ocean.context.onChange.dispatch(LandscapeContextDelta(false))
        assertFalse(life.container.visible)
        val before = life.container.children.toSet()
        // After detach, 600 s of ticks may show only children that existed before.
        life.detach()
        assertTrue(run(600).all { it in before })
    }

    @Test
    fun dueAnimalLeapsAndLeaves() {
        assertTrue(ocean.load())
        // Scheduling the whale for time 0 makes it due on the first tick.
        spawnTimes()["WhaleProfile"] = 0L
        val whale = run(1).filterIsInstance<MarineAnimal>().first { it.name == "WhaleProfile" }
        var highest = Float.MAX_VALUE
        // Five seconds of 100 ms ticks. The smallest screen y is the highest point, which must lie
        // above the horizon, and the whale must be gone by the end.
        repeat(50) {
            ocean.context.ticker.tick(100)
            highest = minOf(highest, whale.y)
        }
        assertTrue(highest < ocean.view.globalHorizonLevel)
        assertNull(whale.parent)
    }

    @Test
    fun noDolphinInStrongWindYetItIsRescheduled() {
        assertTrue(ocean.load())
        // 14 m/s is a strong wind. A due dolphin must be skipped in it, yet its entry must be
        // moved past the current time rather than left due.
        wind(14f)
        spawnTimes()["Dolphin"] = 0L
        val appeared = run(1)
        assertTrue(appeared.none { it.name == "Dolphin" })
        assertTrue(spawnTimes()["Dolphin"]!! > Clock.now())
    }
}

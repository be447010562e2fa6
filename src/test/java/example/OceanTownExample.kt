/*
 * Builds the ocean landscape, takes sun, season and wind from system properties, loads it and
 * advances its ticker in 100 ms steps for a number of landscape minutes. Along the way it prints
 * shiner occlusion, the wave texture state, each creature as it first appears and each change in
 * the playing sounds. Halfway through the wind changes, and at the end a winter change is
 * dispatched to show the ocean life hiding. A town with a house layout is then built and loaded,
 * and its rooms, doors and parts are printed. The companion's ocean and changeWind helpers are
 * shared with the tests.
 */
package example

import app.landscape.core.model.context.state.LandscapeContextDelta
import ocean.life.MarineAnimal
import ocean.life.OceanLifeLayer
import ocean.life.SeaCreature
import ocean.life.ShinerOcclusionView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import rs.lib.mp.Clock
import rs.lib.mp.b_2.AndroidContext
import rs.lib.mp.display.DisplayObject
import town.house.layout.HouseLayoutPart
import yo.lib.gl.effects.water.real.WaterLayer
import yo.lib.gl.stage.landscape.Landscape
import yo.lib.gl.stage.landscape.LandscapeView
import yo.lib.gl.stage.landscape.parts.HouseSmokePart
import yo.lib.gl.stage.landscape.parts.garland.GarlandPart
import yo.lib.gl.town.clock.ClockPart
import yo.lib.gl.town.house.Door
import yo.lib.mp.gl.landscape.core.LandscapeInfo

/**
 * The host's part: builds an ocean and a town landscape, loads them, runs the ticker for some
 * landscape minutes and prints what happens. Run under Robolectric, the Android host:
 * mvn -q test -Dtest=OceanTownExample -Dwind=6 -Dwind2=-4 -Dsun=10 -Dseason=summer -Dminutes=20
 */
@RunWith(RobolectricTestRunner::class)
class OceanTownExample {
    @Test
    fun run() {
        val minutes = System.getProperty("minutes", "20").toFloat()
        val ocean = ocean(System.getProperty("landscape", OCEAN_FOLDER))
        // parts keep the order in which ocean() added them: the water first, the ocean life
        // second.
        val water = ocean.parts[0] as WaterLayer
        val life = ocean.parts[1] as OceanLifeLayer
        val context = ocean.context
        context.astro.state.sunPosition.elevation = System.getProperty("sun", "10").toDouble()
        context.calendar.season = System.getProperty("season", "summer")
        // The wind goes through changeWind, so the change is dispatched as well as stored, here
        // before the load.
        changeWind(ocean, System.getProperty("wind", "6").toFloat())
        println("ocean loaded: ${ocean.load()}, season ${context.calendar.season}, ocean life shown: ${life.container.visible}")
        val view = ocean.view
        // Samples a shiner of radius 20 above, on and below the horizon; the tests expect a share
        // of 1 at -30 and 0 at +30.
        for (dy in listOf(-30f, -10f, 0f, 10f, 30f)) {
            println("shiner of radius 20 centred ${dy.toInt()} px from the horizon (+ below): visible share ${view.findShinerOcclusion(400f, view.globalHorizonLevel + dy, 20f)}")
        }
        printWaves(water)
        val start = Clock.now()
        val seen = HashSet<DisplayObject>()
        var sounds = listOf<Pair<String, Float>>()
        // 600 steps of 100 ms make one landscape minute, so the default of 20 gives 12000 steps.
        val steps = (minutes * 600).toInt()
        for (step in 1..steps) {
            // The wind changes at the midpoint, so the printout can show creatures reacting to it,
            // such as Yacht1's direction and vx.
            if (step == steps / 2) {
                changeWind(ocean, System.getProperty("wind2", "-4").toFloat())
                println("wind changes to ${context.getWindSpeed()} m/s")
                life.container.children.filter { it.name == "Yacht1" }
                    .forEach { println("  Yacht1 now has direction ${(it as SeaCreature).direction}, vx ${it.vx}") }
            }
            context.ticker.tick(100)
            // Whole seconds since the start; 125 prints as 02:05.
            val time = (Clock.now() - start) / 1000
            // seen.add is false for objects already recorded, so each creature is printed only on
            // the first tick it is on screen.
            for (child in life.container.children.filter { seen.add(it) }) {
                val at = "%02d:%02d %s".format(time / 60, time % 60, child.name)
                if (child is SeaCreature) {
                    println("$at appears, direction ${child.direction}, depth ${child.worldZ.toInt()}, vx ${child.vx}")
                } else if (child is MarineAnimal) {
                    println("$at leaps at x ${child.x.toInt()}")
                }
            }
            if (sounds != context.sound.playing) {
                // toList stores a copy, and the line is printed only when the playing sounds
                // differ from the last copy.
                sounds = context.sound.playing.toList()
                println("   sounds playing: $sounds")
            }
            // After the first tick the water has bound its texture, so this print shows the state
            // between the load and the end.
            if (step == 1) printWaves(water)
        }
        printWaves(water)
        // A creature whose parent is null was removed by its own tick after crossing or leaping.
        println("${seen.size} creatures appeared, ${seen.count { it.parent == null }} of them crossed or leapt and left")
        context.calendar.season = "winter"
        // This delta is dispatched with false, unlike changeWind's true; the layer's visibility is
        // printed after it.
        context.onChange.dispatch(LandscapeContextDelta(false))
        println("winter: ocean life shown: ${life.container.visible}")
        ocean.dispose()

        // The town uses a landscape with no info and a plain LandscapeView, unlike the ocean.
        val town = Landscape(null)
        town.view = LandscapeView(town, null)
        val house = HouseLayoutPart("house")
        town.add(house)
        println("town loaded: ${town.load()}")
        printHouse(house)
        town.dispose()
    }

    private fun printWaves(water: WaterLayer) {
        val texture = water.waves.getDataTexture()
        println("wave frames loaded: ${water.waves.isLoaded()}, wave texture in use ${texture.width}x${texture.height}")
    }

    private fun printHouse(house: HouseLayoutPart) {
        for (part in house.parts) {
            println("house part ${part.id}: ${describe(part)}")
        }
        // Relies on the house having been built by the load above; the !! throws otherwise.
        for (room in house.myHouse!!.rooms) {
            println("room ${room.name} (${room.kind})")
            for (child in room.children) {
                if (child is Door) {
                    val controller = child.controller
                    println("  door ${child.name}: sounds ${child.openSoundName}/${child.closeSoundName}, entry (${child.enterScreenPoint!!.x}, ${child.enterScreenPoint!!.y}) radius ${child.enterRadius}, pivot axis ${controller.pivotAxis}, max angle ${controller.maxAngle}")
                } else {
                    println("  window ${child.name}")
                }
            }
        }
    }

    /**
     * Any part kind not listed falls back to toString.
     */
    private fun describe(part: Any) = when (part) {
        is HouseSmokePart -> "smoke at (${part.x}, ${part.y}), distance ${part.distance}"
        is GarlandPart -> "garland style ${part.style}, distance ${part.distance}, frame fraction ${part.frameFraction}"
        is ClockPart -> "clock at distance ${part.distance}"
        else -> part.toString()
    }

    companion object {
        const val OCEAN_FOLDER = "src/main/assets/landscape/ocean"
        const val WAVE_FRAMES = "src/main/assets/water/animation"

        /** The ocean landscape: ShinerOcclusionView, WaterLayer, OceanLifeLayer; not loaded yet. */
        fun ocean(folder: String = OCEAN_FOLDER): Landscape {
            // Set on every build, so each caller, whether the example or a test, runs with the
            // Robolectric application context.
            AndroidContext.context = RuntimeEnvironment.getApplication()
            val landscape = Landscape(LandscapeInfo(folder))
            landscape.view = ShinerOcclusionView(landscape)
            val water = WaterLayer(WAVE_FRAMES)
            landscape.add(water)
            // OceanLifeLayer gets the same WaterLayer. The order of the adds fixes the indexes
            // that callers cast by.
            landscape.add(OceanLifeLayer(water))
            return landscape
        }

        fun changeWind(landscape: Landscape, speed: Float) {
            // The speed is stored before the dispatch, so listeners that receive the delta read
            // the new value.
            landscape.context.weather.current.wind.speed = speed
            landscape.context.onChange.dispatch(LandscapeContextDelta(true))
        }
    }
}

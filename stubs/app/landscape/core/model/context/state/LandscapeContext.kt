// Stand-in for the engine's landscape context: weather, sun, season, ticker and sound.
package app.landscape.core.model.context.state

import app.landscape.core.weather.model.current.WeatherState
import rs.lib.mp.event.Signal
import rs.lib.mp.event.SimpleEvent
import rs.lib.mp.time.Ticker

class LandscapeContext {
    @JvmField
    val ticker = Ticker()
    val weather = Weather()
    val astro = Astro()
    val calendar = Calendar()
    val sound = SoundPlayer()

    /** Fired by the host after it changes weather, sun or season. */
    val onChange = Signal<LandscapeContextDelta>()

    fun getWindSpeed() = weather.current.wind.speed
}

class LandscapeContextDelta(@JvmField val weather: Boolean) : SimpleEvent()

class Weather {
    @JvmField
    val current = WeatherState()
}

class Astro {
    val state = AstroState()
}

class AstroState {
    @JvmField
    val sunPosition = SunPosition()
}

class SunPosition {
    /** Degrees above the horizon. */
    @JvmField
    var elevation = 0.0
}

class Calendar {
    var season = "summer"
}

class SoundPlayer {
    /** The sounds playing now, with their volumes. */
    val playing = ArrayList<Pair<String, Float>>()

    fun play(name: String, volume: Float) {
        playing.add(name to volume)
    }

    fun stop(name: String, volume: Float) {
        playing.remove(name to volume)
    }
}

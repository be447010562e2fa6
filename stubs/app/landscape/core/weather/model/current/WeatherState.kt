// Stand-in for the engine's current weather.
package app.landscape.core.weather.model.current

class WeatherState {
    @JvmField
    val wind = Wind()
}

class Wind {
    /** m/s, signed: + blows right. */
    var speed = 0f
}

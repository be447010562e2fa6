// Stand-in for the engine's garland part.
package yo.lib.gl.stage.landscape.parts.garland

import yo.lib.gl.stage.landscape.LandscapePart

class GarlandPart(id: String) : LandscapePart(id, null) {
    var distance = 0f
    var style = 0

    /** Where its frame sequence starts, 0..1. */
    @JvmField
    var frameFraction = 0f
}

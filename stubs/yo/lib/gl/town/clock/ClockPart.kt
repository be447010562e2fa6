// Stand-in for the engine's town clock part.
package yo.lib.gl.town.clock

import yo.lib.gl.stage.landscape.LandscapePart

class ClockPart(id: String, val distance: Float) : LandscapePart(id, null)

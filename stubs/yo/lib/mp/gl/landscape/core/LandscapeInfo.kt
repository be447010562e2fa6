// Stand-in for the engine's landscape description.
package yo.lib.mp.gl.landscape.core

class LandscapeInfo(val localPath: String)

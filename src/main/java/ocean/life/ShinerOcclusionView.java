/*
 * A landscape view that estimates shiner occlusion from the global horizon line alone.
 */
package ocean.life;

import yo.lib.gl.stage.landscape.Landscape;
import yo.lib.gl.stage.landscape.LandscapeView;

public final class ShinerOcclusionView extends LandscapeView {
    public ShinerOcclusionView(Landscape landscape) {
        super(landscape, null, 2, null);
    }

    @Override
    protected float doFindShinerOcclusion(float x, float y, float ray) {
        float horizon = getGlobalHorizonLevel();
        float totalCount = 8;
        // The step is 2π/8, so the samples sit 45 degrees apart.
        float step = 1 / totalCount * (float) Math.PI * 2;
        float occlusion = 0;
        // samples points on a circle around the shiner; those below the horizon line count as hidden
        for (int i = 0; i < totalCount; i++) {
            float angle = i * step;
            this.tempPoint.x = x + (float) Math.sin(angle) * ray;
            this.tempPoint.y = y + (float) Math.cos(angle) * ray;
            occlusion += this.tempPoint.y > horizon ? 1 : 0;
        }
        // Returns the visible fraction; with 3 of 8 samples past the horizon, the result is 1 -
        // 3/8 = 0.625.
        return 1 - occlusion / totalCount;
    }
}

/*
 * A wind-driven boat that OceanLifeLayer builds for the yacht name. It faces downwind, and its
 * heading and speed are recomputed when it joins the stage and on each wind change. When it is
 * spawned at an edge, it enters from the upwind side. The layer also uses the nested WindScaler to
 * shorten yacht spawn intervals as the wind rises.
 */
package ocean.life;

import app.landscape.core.model.context.state.LandscapeContext;

import rs.lib.mp.event.SimpleEvent;

import yo.lib.gl.effects.water.real.WaterLayer;

public final class DuckLife extends SeaCreature {

    public static final WindScaler companion = new WindScaler();

    public static final class WindScaler {
        private WindScaler() {
        }

        public final float applyWindScale(LandscapeContext context, float interval) {
            float wind = context.getWindSpeed();
            // Calm wind leaves the interval unchanged; a normalized wind of 1 divides it by 4.
            interval /= WaterLayer.Companion.normalizeWindSpeed(Math.abs(wind)) * 3 + 1;
            return interval;
        }
    }

    public DuckLife(OceanLifeLayer oceanLife, String name, SeaCreature.CreatureConfig.CreatureSpec info) {
        super(oceanLife, name, info);

        setSizeClass(3);
        setSoundName("yolib/duck-08");
        setWaveAmplitude(0.025f);
        setWaveScale(0.8f);
        setWaveSpeed(0.003f);
        setSoundVolume(0.2f);
    }

    private final void updateWindDirection() {
        float wind = this.getContext().getWindSpeed();
        float absWind = Math.abs(wind);
        // Below this threshold the wind counts as calm, and the current heading and speed are
        // kept.
        if (absWind > 1.0E-6f) {
            int i = 2;
            if (wind < 0) i = 1;
            setDirection(i);
            // Speed grows with the square of the wind. At wind 5 the factor is 1 + 25*0.02 = 1.5
            // times the base speed, and the sign comes from the chosen direction.
            this.vx = Math.abs(this.getBaseSpeed()) * (1 + absWind * absWind * 0.02f) * this.getDirectionSign();
        }
    }

    @Override
    protected void handleWindChange(SimpleEvent e) {
        this.updateWindDirection();
    }

    @Override
    protected void doStageAdded() {
        super.doStageAdded();
        this.updateWindDirection();
    }

    @Override
    public void placeAtEdge(boolean atEdge) {
        float wind = this.getContext().getWindSpeed();
        float absWind = Math.abs(wind);
        // Direction 2 (positive wind) starts at screen x 0, shifted left by half the width so the
        // yacht begins fully off screen; otherwise it starts at the right edge, shifted right.
        // Calm wind or a non-edge placement falls back to the base placement.
        if (atEdge && absWind > 1.0E-6f) {
            int i = 2;
            if (wind < 0) i = 1;
            setDirection(i);
            if (getDirection() == 2) {
                this.setScreenX(0.0f);
                this.setWorldX(this.getWorldX() - this.getWidth() / 2);
            }
            else {
                this.setScreenX(this.landscapeView.getWidth());
                this.setWorldX(this.getWorldX() + this.getWidth() / 2);
            }
        }
        else {
            super.placeAtEdge(atEdge);
        }
    }
}

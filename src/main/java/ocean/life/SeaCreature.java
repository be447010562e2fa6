/*
 * Moves a sprite across the sea at one random depth, converting between world x and screen x
 * through the view's projector at that depth. The constructor picks the depth, the direction and a
 * signed base speed. The owner sets the optional wave, rocking and sound fields, places the
 * creature with placeAtEdge, adds it to a parent and then calls start. start hooks the ticker and
 * the context's change event. Each tick moves it by vx and bobs it on a sine wave; once it has
 * fully passed the edge it heads for, it detaches itself and unhooks both listeners and its sound.
 */
package ocean.life;

import app.landscape.core.model.context.state.LandscapeContext;
import app.landscape.core.model.context.state.LandscapeContextDelta;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.random.Random;

import rs.lib.mp.Clock;
import rs.lib.mp.Range;
import rs.lib.mp.display.Container;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.SimpleEvent;
import rs.lib.mp.random.RandomUtil;

import yo.lib.gl.stage.landscape.LandscapeView;
import yo.lib.gl.stage.landscape.Projector;

/**
 * A boat crossing the sea at its depth worldZ, vx world units a second, bobbing on the waves.
 */
public class SeaCreature extends Container {
    public final LandscapeView landscapeView;
    /**
     * World units per second along x, signed. It starts at baseSpeed and is public and mutable,
     * unlike baseSpeed, so it can be changed while baseSpeed keeps the starting value.
     */
    public float vx;
    private final OceanLifeLayer oceanLife;
    private final CreatureConfig.CreatureSpec info;
    /**
     * Fixed for the creature's life, and every projector call here uses it, so one world unit
     * covers the same pixels throughout a crossing.
     */
    private final float worldZ;
    private final float baseSpeed;
    // 1 moves left, 2 moves right
    private int direction;
    private float worldX;
    private int sizeClass;
    private String soundName;
    private float soundVolume = 1;
    /**
     * Height of the bob in world units. At the default 0 the creature stays on the horizon line
     * and, even with rocking on, does not tilt.
     */
    private float waveAmplitude;
    private float waveScale = 1;
    /**
     * Multiplies Clock.now() in the wave phase, so it sets how fast the bob cycles in time.
     */
    private float waveSpeed = 0.002f;
    private boolean rocking;
    private final Function1<Event, Unit> tickListener = e -> {
        tick();
        return Unit.INSTANCE;
    };
    /**
     * Only weather changes reach handleWindChange; any other context change is ignored.
     */
    private final Function1<LandscapeContextDelta, Unit> contextListener = delta -> {
        if (delta.weather) handleWindChange(delta);
        return Unit.INSTANCE;
    };

    public static final class CreatureConfig {
        private CreatureConfig() {
        }

        public static final class CreatureSpec {
            private static final int DEFAULT_MASS = 1;
            private final float interval;
            private final float speed;
            private final Range distanceRange;
            // the vessel's length in world units
            private final int length;
            private final int mass;

            public CreatureSpec(float interval, float speed, Range distanceRange, int length, int mass) {
                this.interval = interval;
                this.speed = speed;
                this.distanceRange = distanceRange;
                this.length = length;
                this.mass = mass;
            }

            // Kotlin's default-argument form: bit 16 of mask means mass takes its default.
            public CreatureSpec(float interval, float speed, Range distanceRange, int length, int mass, int mask, DefaultConstructorMarker marker) {
                this(interval, speed, distanceRange, length, (mask & 16) != 0 ? DEFAULT_MASS : mass);
            }

            public float getInterval() {
                return interval;
            }

            public float getSpeed() {
                return speed;
            }

            public Range getDistanceRange() {
                return distanceRange;
            }

            public int getMass() {
                return mass;
            }
        }
    }

    public SeaCreature(OceanLifeLayer oceanLife, String name, CreatureConfig.CreatureSpec info) {
        this.oceanLife = oceanLife;
        this.info = info;
        this.landscapeView = oceanLife.getView();
        setName(name);
        addChild(oceanLife.getSpriteTree().createSprite(name));
        // Drawn once from distanceRange, so a range of 400..1000 gives a depth anywhere in
        // between; worldZ is final and never changes afterwards.
        worldZ = RandomUtil.Companion.nextFloat(info.getDistanceRange().getMin(), info.getDistanceRange().getMax());
        // Equal odds of 1 (leftward) and 2 (rightward).
        direction = Random.Default.nextBoolean() ? 1 : 2;
        // Speed is scaled by 1.5 and given the direction's sign: speed 30 with direction 1 gives
        // -45, and with direction 2 gives 45. It is fixed here, so a later setDirection changes
        // neither baseSpeed nor vx.
        baseSpeed = info.getSpeed() * 1.5f * getDirectionSign();
        vx = baseSpeed;
    }

    public final LandscapeContext getContext() {
        return oceanLife.getContext();
    }

    public final float getBaseSpeed() {
        return baseSpeed;
    }

    public final int getDirection() {
        return direction;
    }

    public final void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Maps direction 1 to -1 and any other value, 2 included, to 1.
     */
    public final int getDirectionSign() {
        return direction == 1 ? -1 : 1;
    }

    public final float getWorldZ() {
        return worldZ;
    }

    public final float getWorldX() {
        return worldX;
    }

    public final void setWorldX(float x) {
        // Keeps the screen x in step with the world x at this depth; tick and placeAtEdge move the
        // creature only through here.
        worldX = x;
        setX(landscapeView.getProjector().toScreenX(x, worldZ));
    }

    public final void setScreenX(float x) {
        // Converts the screen x to world x at this depth before storing it.
        setWorldX(landscapeView.getProjector().toWorldX(x, worldZ));
    }

    /**
     * The spec's length in world units, not pixels; placeAtEdge and tick offset worldX by half of
     * it.
     */
    public final float getWidth() {
        return info.length;
    }

    public final void setSizeClass(int sizeClass) {
        this.sizeClass = sizeClass;
    }

    public final void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    public final void setSoundVolume(float soundVolume) {
        this.soundVolume = soundVolume;
    }

    public final void setWaveAmplitude(float waveAmplitude) {
        this.waveAmplitude = waveAmplitude;
    }

    public final void setWaveScale(float waveScale) {
        this.waveScale = waveScale;
    }

    public final void setWaveSpeed(float waveSpeed) {
        this.waveSpeed = waveSpeed;
    }

    public final void setRocking(boolean rocking) {
        this.rocking = rocking;
    }

    /**
     * At the edge it comes from (direction 2 the left one), half its width outward; else a random
     * x on screen.
     */
    public void placeAtEdge(boolean atEdge) {
        if (!atEdge) {
            // Random placement puts it anywhere from 0 to the view width in screen pixels.
            setScreenX(Random.Default.nextFloat() * landscapeView.getWidth());
        }
        else if (direction == 2) {
            setScreenX(0);
            setWorldX(worldX - getWidth() / 2);
        }
        else {
            setScreenX(landscapeView.getWidth());
            setWorldX(worldX + getWidth() / 2);
        }
    }

    /**
     * The share of its crossing already done, 0..1.
     */
    public final float getProgress() {
        Projector projector = landscapeView.getProjector();
        // x0 and x1 are the world x of the screen's left and right edges at this depth. Progress
        // is where worldX falls in that span: with x0 -100, x1 100 and worldX 50 it is 0.75.
        float x0 = projector.toWorldX(0, worldZ);
        float x1 = projector.toWorldX(landscapeView.getWidth(), worldZ);
        float progress = (worldX - x0) / (x1 - x0);
        // A leftward creature starts on the right, so its share is reversed: the same position
        // gives 0.25.
        return direction == 2 ? progress : 1 - progress;
    }

    public final void start() {
        // start must follow adding the creature to a parent, because the tick that ends the
        // crossing calls getParent().removeChild.
        getContext().ticker.onTick.add(tickListener);
        getContext().getOnChange().add(contextListener);
        // The sound starts once here and is stopped with the same name and volume when the
        // creature leaves.
        if (soundName != null) getContext().getSound().play(soundName, soundVolume);
    }

    /**
     * Empty here. contextListener calls it with each weather delta, so a subclass can override it
     * to react, for example by changing vx.
     */
    protected void handleWindChange(SimpleEvent e) {
    }

    private void tick() {
        // The ticker delta is in milliseconds: vx 45 over a 100 ms tick moves worldX by 4.5.
        setWorldX(worldX + vx * getContext().ticker.getDelta() / 1000f);
        Projector projector = landscapeView.getProjector();
        // The waves run along x; the bob is in world units, so it is scaled to pixels at this depth.
        double phase = Clock.now() * waveSpeed + worldX * waveScale;
        // Pixels per world unit at this depth, taken as the screen distance between world x 0 and
        // 1.
        float pixelsPerUnit = projector.toScreenX(1, worldZ) - projector.toScreenX(0, worldZ);
        // Screen y grows downward, so a positive sine lifts the creature above the horizon line.
        setY(landscapeView.getGlobalHorizonLevel() - waveAmplitude * (float) Math.sin(phase) * pixelsPerUnit);
        if (rocking) {
            // Uses the cosine of the same phase, so the tilt is largest where the bob crosses the
            // horizon level.
            setRotation(waveAmplitude * (float) Math.cos(phase));
        }
        float halfWidth = getWidth() / 2;
        // It has left only when its trailing end is past the edge it is heading for; moving right,
        // that means worldX minus half its length projects beyond the view width. With vx 0
        // neither test holds, so it never leaves.
        boolean pastRight = vx > 0 && projector.toScreenX(worldX - halfWidth, worldZ) > landscapeView.getWidth();
        boolean pastLeft = vx < 0 && projector.toScreenX(worldX + halfWidth, worldZ) < 0;
        if (pastRight || pastLeft) {
            // Cleanup undoes everything start set up, so nothing keeps ticking or playing once the
            // creature is gone.
            getParent().removeChild(this);
            getContext().ticker.onTick.remove(tickListener);
            getContext().getOnChange().remove(contextListener);
            if (soundName != null) getContext().getSound().stop(soundName, soundVolume);
        }
    }
}

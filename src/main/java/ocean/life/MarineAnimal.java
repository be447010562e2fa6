package ocean.life;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.random.Random;

import rs.lib.mp.Range;
import rs.lib.mp.display.Container;
import rs.lib.mp.event.Event;
import rs.lib.mp.random.RandomUtil;

import yo.lib.gl.stage.landscape.LandscapeView;
import yo.lib.gl.stage.landscape.Projector;

/**
 * A sea animal that leaps once out of the water and back, in world units with y up from the water
 * line.
 */
public class MarineAnimal extends Container {
    private static final float GRAVITY = 9.8f;
    private final OceanLifeLayer oceanLife;
    private final MarineConfig.MarineSpec info;
    private final LandscapeView landscapeView;
    private float entryY = 1;
    private float entryMinZ;
    private float entryMaxZ;
    // radians above the horizontal, forward
    private float forwardAngle = 1;
    private float speedScale = 1;
    private float worldX;
    private float worldY;
    private float worldZ;
    private int directionSign;
    private float vx;
    private float vy;
    private final Function1<Event, Unit> tickListener = e -> {
        tick();
        return Unit.INSTANCE;
    };

    public static final class MarineConfig {
        private MarineConfig() {
        }

        public static final class MarineSpec {
            private final float interval;
            private final Range distanceRange;
            // the animal's length in world units
            private final int length;

            public MarineSpec(float interval, Range distanceRange, int length) {
                this.interval = interval;
                this.distanceRange = distanceRange;
                this.length = length;
            }

            public float getInterval() {
                return interval;
            }
        }
    }

    public MarineAnimal(OceanLifeLayer oceanLife, String name, MarineConfig.MarineSpec info) {
        this.oceanLife = oceanLife;
        this.info = info;
        this.landscapeView = oceanLife.getView();
        setName(name);
        addChild(oceanLife.getSpriteTree().createSprite(name));
    }

    public final void setEntryY(float entryY) {
        this.entryY = entryY;
    }

    public final void setEntryMinZ(float entryMinZ) {
        this.entryMinZ = entryMinZ;
    }

    public final void setEntryMaxZ(float entryMaxZ) {
        this.entryMaxZ = entryMaxZ;
    }

    public final void setForwardAngle(float forwardAngle) {
        this.forwardAngle = forwardAngle;
    }

    public final void setSpeedScale(float speedScale) {
        this.speedScale = speedScale;
    }

    /**
     * Places it at a depth in its range, at an x on screen, facing left or right.
     */
    public final void prepare() {
        Range range = info.distanceRange;
        worldZ = RandomUtil.Companion.nextFloat(range.getMin(), range.getMax());
        worldX = landscapeView.getProjector().toWorldX(Random.Default.nextFloat() * landscapeView.getWidth(), worldZ);
        directionSign = Random.Default.nextBoolean() ? 1 : -1;
    }

    /**
     * Starts the leap: from entryY below the water line at a depth offset between entryMinZ and
     * entryMaxZ, at forwardAngle, with a speed that grows with its length.
     */
    public final void launch() {
        worldY = -entryY;
        worldZ += RandomUtil.Companion.nextFloat(entryMinZ, entryMaxZ);
        float speed = speedScale * (float) Math.sqrt(GRAVITY * info.length);
        vx = speed * (float) Math.cos(forwardAngle) * directionSign;
        vy = speed * (float) Math.sin(forwardAngle);
        update();
        oceanLife.getContext().ticker.onTick.add(tickListener);
    }

    private void tick() {
        float dt = oceanLife.getContext().ticker.getDelta() / 1000f;
        worldX += vx * dt;
        worldY += vy * dt - GRAVITY * dt * dt / 2;
        vy -= GRAVITY * dt;
        update();
        // Back under water: falling at or below the depth it came from.
        if (vy < 0 && worldY <= -entryY) {
            getParent().removeChild(this);
            oceanLife.getContext().ticker.onTick.remove(tickListener);
        }
    }

    private void update() {
        Projector projector = landscapeView.getProjector();
        float pixelsPerUnit = projector.toScreenX(1, worldZ) - projector.toScreenX(0, worldZ);
        setX(projector.toScreenX(worldX, worldZ));
        setY(landscapeView.getGlobalHorizonLevel() - worldY * pixelsPerUnit);
        // It turns along its path; screen y grows downward.
        setRotation((float) Math.atan2(-vy, vx));
    }
}

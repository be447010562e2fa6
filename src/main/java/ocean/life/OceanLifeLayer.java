/*
 * Schedules and spawns boats and marine animals over the water layer. Each creature name has a
 * next-spawn time in milliseconds in nextSpawnTimes. doAfterAttach seeds that schedule, possibly
 * places boats already mid-screen, and then registers tick30 on the landscape ticker; doDetach
 * removes that listener. On each tick, every name whose time has passed is spawned; boats
 * reschedule inside spawnBoat and animals inside tick30. The sprite tree comes from the preload
 * task and is stored through SpriteTreeLoader, and the container is hidden in winter.
 */
package ocean.life;

import java.util.HashMap;
import java.util.Map;

import app.landscape.core.model.context.state.LandscapeContextDelta;
import app.landscape.core.weather.model.current.WeatherState;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.math.MathKt;
import kotlin.random.Random;

import rs.lib.mp.Clock;
import rs.lib.mp.Range;
import rs.lib.mp.display.SpriteTree;
import rs.lib.mp.display.SpriteTreeLoadTask;
import rs.lib.mp.event.Event;
import rs.lib.mp.task.Task;
import rs.lib.mp.time.Ticker;

import yo.lib.gl.effects.water.real.WaterLayer;
import yo.lib.gl.stage.landscape.LandscapePart;
import yo.lib.mp.gl.landscape.core.LandscapeInfo;

public final class OceanLifeLayer extends LandscapePart {
    private static final boolean debugEnabled = false;
    public static final Companion companion = new Companion();
    public SpriteTree spriteTree;
    private WaterLayer water;

    private static final HashMap<String, SeaCreature.CreatureConfig.CreatureSpec> shipInfos;
    private static final HashMap<String, MarineAnimal.MarineConfig.MarineSpec> creatureInfos;
    /**
     * Holds the next spawn time per name. Every name in shipInfos and creatureInfos must be a key
     * here, or tick30 throws.
     */
    private HashMap<String, Long> nextSpawnTimes;

    public static final class Companion {
        private Companion() {
        }

        public final boolean isDebugEnabled() {
            return OceanLifeLayer.debugEnabled;
        }

        private final boolean isYachtName(String name) {
            return "Yacht1".equals(name);
        }
    }

    /**
     * Bound reference to {@link #tick30}; equal instances let the listener be removed from the ticker again.
     */
    private static final class TickReference extends FunctionReferenceImpl implements Function1 {
        TickReference(OceanLifeLayer layer) {
            super(1, layer, OceanLifeLayer.class, "tick30", "tick30(Lrs/lib/mp/event/Event;)V", 0);
        }

        @Override
        public Object invoke(Object e) {
            ((OceanLifeLayer) receiver).tick30((Event) e);
            return Unit.INSTANCE;
        }
    }

    // seconds between spawns; halved for dolphins while the sun is low
    private final float getCreatureInterval(String name, MarineAnimal.MarineConfig.MarineSpec spec) {
        float interval = spec.getInterval();
        double angle = Math.sin(Math.toRadians(getView().getContext().getAstro().getState().sunPosition.elevation));
        // The window 0 <= sin < 0.25 covers sun elevations from 0 up to about 14.5 degrees. For
        // example, at 10 degrees (sin 0.17) a 120 s interval becomes 60 s.
        boolean slow = 0.0 <= angle && angle < 0.25 && "Dolphin".equals(name);
        if (slow) {
            return interval * 0.5f;
        }
        return interval;
    }

    // seconds between spawns; yachts depend on wind, and some boats come four times rarer at night
    private final float getBoatInterval(String name, SeaCreature.CreatureConfig.CreatureSpec info) {
        float interval = info.getInterval();
        if (companion.isYachtName(name)) {
            interval = DuckLife.companion.applyWindScale(getView().getContext(), interval);
        }
        // A negative sine means the sun is below the horizon. For example, a yacht at 360 s with
        // normalized wind 1 drops to 90 s, and the night factor then brings it back to 360 s.
        if (Math.sin(Math.toRadians(getView().getContext().getAstro().getState().sunPosition.elevation)) < 0.0 && (companion.isYachtName(name) || "Speedboat1".equals(name))) {
            return interval * 4;
        }
        return interval;
    }

    private final void spawnCreature(String name, MarineAnimal.MarineConfig.MarineSpec info) {
        WeatherState weather = getContext().getWeather().current;
        // Rough wind suppresses dolphins above 13 and whale tails above 16. tick30 still advances
        // the schedule, so a skipped spawn is lost rather than retried.
        if (weather.wind.getSpeed() > 13.0f && "Dolphin".equals(name)) {
            return;
        }
        else if (weather.wind.getSpeed() > 16.0f && "WhaleTale".equals(name)) {
            return;
        }
        MarineAnimal creature;
        if ("WhaleProfile".equals(name)) {
            creature = new WhaleProfileLife(this, info);
        }
        else if ("WhaleTale".equals(name)) {
            creature = new WhaleTailLife(this, info);
        }
        else {
            creature = new DolphinLife(this, info);
        }
        // prepare runs before the creature joins the container and launch runs after, so the
        // creature starts only once it is on stage.
        creature.prepare();
        getContainer().addChild(creature);
        creature.launch();
    }

    private final SeaCreature spawnBoat(String name, SeaCreature.CreatureConfig.CreatureSpec info, boolean atEdge) {
        SeaCreature creature;
        if ("Speedboat1".equals(name)) {
            creature = new SpeedboatLife(this, info);
        }
        else if (companion.isYachtName(name)) {
            creature = new DuckLife(this, name, info);
        }
        else {
            creature = new SmallFishLife(this, name, info);
        }
        // Placement comes first, so that getWorldZ below reflects the depth chosen for this boat.
        creature.placeAtEdge(atEdge);
        getContainer().addChild(creature);
        creature.start();
        float worldZ = creature.getWorldZ();
        float x0 = this.getView().getProjector().toWorldX(0, worldZ);
        float x1 = this.getView().getProjector().toWorldX(this.getView().getWidth(), worldZ);
        // Transit time is the world width visible at that depth divided by 1.5 times the spec
        // speed. For example, 900 world units at speed 150 give 4 s.
        float transitTime = (x1 - x0) / (info.getSpeed() * 1.5f);
        // Spread is uniform in [0.75, 1.25): a draw of 0 gives 0.75, and a draw near 1 gives close
        // to 1.25.
        float spread = (Random.Default.nextFloat() - 0.5f) * 0.25f * 2 + 1;
        // An edge spawn waits a full transit plus the interval. A mid-screen spawn waits only the
        // rest of its transit, so transit 100 s at progress 0.4 with a 60 s interval gives 60 + 60
        // = 120 s before spread.
        if (atEdge) {
            transitTime += this.getBoatInterval(name, info);
            nextSpawnTimes.put(name, Clock.now() + (long)(transitTime * 1000 * spread));
        }
        else {
            transitTime = transitTime * (1 - creature.getProgress()) + this.getBoatInterval(name, info);
            nextSpawnTimes.put(name, Clock.now() + (long)(transitTime * 1000 * spread));
        }
        return creature;
    }

    public final WaterLayer getWater() {
        return this.water;
    }

    public OceanLifeLayer(WaterLayer water) {
        super("life", null, 2, null);
        this.water = water;
        // Each listed name is seeded with 0, so it stays due at once until doAfterAttach replaces
        // its time.
        this.nextSpawnTimes = MapsKt.hashMapOf(TuplesKt.to("Speedboat1", 0L), TuplesKt.to("Yacht1", 0L), TuplesKt.to("Boat1", 0L), TuplesKt.to("ContainerShip1", 0L), TuplesKt.to("ContainerShip2", 0L), TuplesKt.to("ContainerShip3", 0L), TuplesKt.to("MotorVessel", 0L), TuplesKt.to("Dolphin", 0L), TuplesKt.to("WhaleProfile", 0L), TuplesKt.to("WhaleTale", 0L));
    }

    @Override
    protected void doAfterAttach() {
        for (Map.Entry<String, SeaCreature.CreatureConfig.CreatureSpec> it : shipInfos.entrySet()) {
            String name = it.getKey();
            SeaCreature.CreatureConfig.CreatureSpec info = it.getValue();
            float interval = this.getBoatInterval(name, info);
            float worldZ = info.getDistanceRange().getMin();
            float x0 = this.getView().getProjector().toWorldX(0, worldZ);
            float x1 = this.getView().getProjector().toWorldX(this.getView().getWidth(), worldZ);
            float transitTime = (x1 - x0) / (info.getSpeed() * 1.5f);
            // This estimates the chance that a boat is already on screen in a steady cycle of
            // transit then wait. For example, a 40 s transit and a 360 s interval give 0.1, so one
            // attach in ten starts with a boat mid-screen.
            float probTransit = transitTime / (interval + transitTime);
            float v = Random.Default.nextFloat();
            if (probTransit > 1) {
                // A ratio above 1 is rounded to a count of mid-screen boats to place at once.
                int transits = MathKt.roundToInt(probTransit);
                if (transits > 0) {
                    int i = 0;
                    do {
                        i++;
                        this.spawnBoat(name, info, false);
                    } while (i < transits);
                }
            }
            else if (Random.Default.nextFloat() < probTransit) {
                this.spawnBoat(name, info, false);
            }
            else {
                // With no boat placed, the first spawn comes at a uniform fraction v of one
                // interval, so the types are staggered.
                interval = this.getBoatInterval(name, info);
                nextSpawnTimes.put(name, Clock.now() + (long)(interval * 1000 * v));
            }
        }
        // Animals are never placed at attach; only their first spawn time is drawn within one
        // interval.
        for (Map.Entry<String, MarineAnimal.MarineConfig.MarineSpec> it : creatureInfos.entrySet()) {
            String name = it.getKey();
            MarineAnimal.MarineConfig.MarineSpec info = it.getValue();
            float interval = this.getCreatureInterval(name, info);
            float v = Random.Default.nextFloat();
            nextSpawnTimes.put(name, Clock.now() + (long)(interval * 1000 * v));
        }
        // The listener is registered only after every spawn time is set, so the first tick sees a
        // full schedule.
        this.getContext().ticker.onTick.add(new TickReference(this));
    }

    @Override
    protected Task doCreatePreloadTask() {
        LandscapeInfo manifest = getLandscape().getInfo();
        if (manifest == null) throw new IllegalStateException("Required value was null.");
        // Loads the ocean_collection sprites from the landscape's local folder. SpriteTreeLoader
        // stores the result on this layer when the task finishes.
        SpriteTreeLoadTask spriteTreeTask = new SpriteTreeLoadTask(getRenderer(), manifest.getLocalPath() + "/ocean_collection", 12);
        spriteTreeTask.setOnFinishCallbackFun(new SpriteTreeLoader(spriteTreeTask, this));
        return spriteTreeTask;
    }

    @Override
    protected void doDetach() {
        // A fresh TickReference equals the one added in doAfterAttach, so this call removes that
        // listener.
        this.getContext().ticker.onTick.remove(new TickReference(this));
    }

    @Override
    protected void doDispose() {
        // The field is read directly because getSpriteTree throws while the tree is unset, as
        // after a cancelled or failed load.
        if (this.spriteTree != null) {
            this.getSpriteTree().dispose();
        }
    }

    @Override
    protected void doLandscapeContextChange(LandscapeContextDelta delta) {
        super.doLandscapeContextChange(delta);
        // Only visibility changes here; tick30 keeps spawning while the container is hidden.
        getContainer().setVisible(!"winter".equals(getContext().getCalendar().getSeason()));
    }

    public final void setSpriteTree(SpriteTree tree) {
        this.spriteTree = tree;
    }

    public final SpriteTree getSpriteTree() {
        SpriteTree tree = this.spriteTree;
        if (tree != null) {
            return tree;
        }
        throw new IllegalStateException("lateinit property spriteTree has not been initialized");
    }

    public final void tick30(Event e) {
        // Due checks and animal rescheduling use the ticker's time, while spawnBoat stamps its
        // times with Clock.now().
        Ticker ticker = this.getContext().ticker;
        for (Map.Entry<String, SeaCreature.CreatureConfig.CreatureSpec> it : shipInfos.entrySet()) {
            String name = it.getKey();
            SeaCreature.CreatureConfig.CreatureSpec info = it.getValue();
            long now = ticker.getTime();
            Long time = nextSpawnTimes.get(name);
            if (time == null) throw new IllegalStateException("Required value was null.");
            if (now >= time) {
                this.spawnBoat(name, info, true);
            }
        }
        for (Map.Entry<String, MarineAnimal.MarineConfig.MarineSpec> it : creatureInfos.entrySet()) {
            String name = it.getKey();
            MarineAnimal.MarineConfig.MarineSpec info = it.getValue();
            long now = ticker.getTime();
            Long time = nextSpawnTimes.get(name);
            if (time == null) throw new IllegalStateException("Required value was null.");
            if (now >= time) {
                this.spawnCreature(name, info);
                float interval = this.getCreatureInterval(name, info);
                float spread = (Random.Default.nextFloat() - 0.5f) * 0.25f * 2 + 1;
                nextSpawnTimes.put(name, ticker.getTime() + (long)(interval * 1000 * spread));
            }
        }
    }

    static {
        // These map keys are the names that spawnBoat and spawnCreature dispatch on.
        shipInfos = MapsKt.hashMapOf(
                TuplesKt.to("Speedboat1", new SeaCreature.CreatureConfig.CreatureSpec(60.0f, 150.0f, new Range(400.0f, 1000.0f), 10, 0, 16, null)),
                TuplesKt.to("Yacht1", new SeaCreature.CreatureConfig.CreatureSpec(360.0f, 24.0f, new Range(400.0f, 1000.0f), 14, 0, 16, null)),
                TuplesKt.to("Boat1", new SeaCreature.CreatureConfig.CreatureSpec(240.0f, 30.0f, new Range(400.0f, 1000.0f), 18, 50)),
                TuplesKt.to("Boat2", new SeaCreature.CreatureConfig.CreatureSpec(240.0f, 30.0f, new Range(400.0f, 1000.0f), 18, 50)),
                TuplesKt.to("Boat3", new SeaCreature.CreatureConfig.CreatureSpec(240.0f, 30.0f, new Range(400.0f, 1000.0f), 18, 50)),
                TuplesKt.to("ContainerShip1", new SeaCreature.CreatureConfig.CreatureSpec(360.0f, 100.0f, new Range(2000.0f, 5000.0f), 100, 10000)),
                TuplesKt.to("ContainerShip2", new SeaCreature.CreatureConfig.CreatureSpec(360.0f, 100.0f, new Range(2000.0f, 5000.0f), 85, 10000)),
                TuplesKt.to("ContainerShip3", new SeaCreature.CreatureConfig.CreatureSpec(360.0f, 100.0f, new Range(2000.0f, 5000.0f), 80, 10000)),
                TuplesKt.to("MotorVessel", new SeaCreature.CreatureConfig.CreatureSpec(360.0f, 100.0f, new Range(2000.0f, 5000.0f), 100, 10000)));
        creatureInfos = MapsKt.hashMapOf(
                TuplesKt.to("Dolphin", new MarineAnimal.MarineConfig.MarineSpec(120.0f, new Range(50.0f, 300.0f), 6)),
                TuplesKt.to("WhaleProfile", new MarineAnimal.MarineConfig.MarineSpec(360.0f, new Range(50.0f, 300.0f), 20)),
                TuplesKt.to("WhaleTale", new MarineAnimal.MarineConfig.MarineSpec(360.0f, new Range(50.0f, 300.0f), 8)));
    }
}

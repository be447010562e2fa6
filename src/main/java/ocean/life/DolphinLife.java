/*
 * Dolphin variant of MarineAnimal with a fixed entry depth limit, a slower speed scale, and a
 * forward angle drawn per instance between 0.8 and 1.6.
 */
package ocean.life;

import rs.lib.mp.random.RandomUtil;

public final class DolphinLife extends MarineAnimal {
    public DolphinLife(OceanLifeLayer oceanLife, MarineAnimal.MarineConfig.MarineSpec info) {
        super(oceanLife, "Dolphin", info);
        setEntryMaxZ(1.8f);
        setForwardAngle(RandomUtil.Companion.nextFloat(0.8f, 1.6f));
        setSpeedScale(0.6f);
    }
}

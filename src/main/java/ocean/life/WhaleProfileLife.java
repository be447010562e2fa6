/*
 * Whale-in-profile variant of MarineAnimal with entry at y 2.5, negative entry depth bounds, and a
 * forward angle drawn between 0.8 and 1.1.
 */
package ocean.life;

import rs.lib.mp.random.RandomUtil;

public final class WhaleProfileLife extends MarineAnimal {
    public WhaleProfileLife(OceanLifeLayer oceanLife, MarineAnimal.MarineConfig.MarineSpec info) {
        super(oceanLife, "WhaleProfile", info);
        setEntryY(2.5f);
        setEntryMinZ(-0.5f);
        setEntryMaxZ(-1.5f);
        setForwardAngle(RandomUtil.Companion.nextFloat(0.8f, 1.1f));
        setSpeedScale(1.0f);
    }
}

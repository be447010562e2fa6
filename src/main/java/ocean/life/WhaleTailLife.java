/*
 * Whale-tail variant of MarineAnimal with entry at y 2.0, entry depth bounds of 0 and 0.5, and a
 * forward angle drawn between 0.7 and 1.0.
 */
package ocean.life;

import rs.lib.mp.random.RandomUtil;

public final class WhaleTailLife extends MarineAnimal {
    public WhaleTailLife(OceanLifeLayer oceanLife, MarineAnimal.MarineConfig.MarineSpec info) {
        super(oceanLife, "WhaleTail", info);
        setEntryY(2.0f);
        setEntryMinZ(0.0f);
        setEntryMaxZ(0.5f);
        setForwardAngle(RandomUtil.Companion.nextFloat(0.7f, 1.0f));
        setSpeedScale(1.0f);
    }
}

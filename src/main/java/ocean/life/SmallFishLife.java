/*
 * A generic boat whose look depends on mass: under 100 it is size class 3 and rocks on waves,
 * otherwise it is size class 4 without rocking, and wind shifts its speed.
 */
package ocean.life;

import rs.lib.mp.event.SimpleEvent;

public final class SmallFishLife extends SeaCreature {
    public SmallFishLife(OceanLifeLayer oceanLife, String name, SeaCreature.CreatureConfig.CreatureSpec info) {
        super(oceanLife, name, info);
        if (info.getMass() < 100) {
            setSizeClass(3);
            setWaveAmplitude(0.2f);
            setWaveScale(0.5f);
            setWaveSpeed(0.003f);
            setRocking(true);
        }
        else {
            setSizeClass(4);
            setRocking(false);
        }
    }

    @Override
    protected void handleWindChange(SimpleEvent e) {
        float wind = this.getContext().getWindSpeed();
        // Speed is the base speed plus wind times 3.6*1.5*0.2 = 1.08. A wind of -5 lowers it by
        // 5.4.
        float windX = wind * 3.6f;
        this.vx = this.getBaseSpeed() + windX * 1.5f * 0.2f;
    }
}

/*
 * Speedboat variant of SeaCreature with size class 2, a large wave amplitude, and the duck sound
 * at volume 0.2.
 */
package ocean.life;

public final class SpeedboatLife extends SeaCreature {
    public SpeedboatLife(OceanLifeLayer oceanLife, SeaCreature.CreatureConfig.CreatureSpec info) {
        super(oceanLife, "Speedboat1", info);
        setSizeClass(2);
        setSoundName("yolib/duck-08");
        setWaveAmplitude(0.5f);
        setWaveScale(1.0f);
        setSoundVolume(0.2f);
    }
}

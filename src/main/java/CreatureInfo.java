/**
 * A map creature's gauges and the image it is drawn with.
 */
public final class CreatureInfo {
    public int hp;
    public int maxHp;
    public int mp;
    public int maxMp;
    public String imageName;
}

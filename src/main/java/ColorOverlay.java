/**
 * A font drawn in another colour: the low 24 bits of the ARGB value given.
 */
public final class ColorOverlay extends Font {
    public ColorOverlay(Font base, int argb) {
        super(base.face, argb & 0xFFFFFF);
    }
}

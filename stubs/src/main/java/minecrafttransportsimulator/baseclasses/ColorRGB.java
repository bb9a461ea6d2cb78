// Stand-in for the vehicle mod's colour (minecrafttransportsimulator.baseclasses): an RGB int with named constants.
package minecrafttransportsimulator.baseclasses;

public class ColorRGB {
    public static final ColorRGB WHITE = new ColorRGB(0xFFFFFF), GRAY = new ColorRGB(0x808080), LIGHT_GRAY = new ColorRGB(0xC0C0C0),
            YELLOW = new ColorRGB(0xFFFF55), GREEN = new ColorRGB(0x55FF55), RED = new ColorRGB(0xFF5555);
    public final int rgb;

    public ColorRGB(int rgb) { this.rgb = rgb; }
}

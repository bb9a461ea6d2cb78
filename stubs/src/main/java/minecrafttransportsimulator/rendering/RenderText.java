// Stand-in for the vehicle mod's RenderText (minecrafttransportsimulator.rendering): text alignments.
package minecrafttransportsimulator.rendering;

public class RenderText {
    public enum TextAlignment {
        CENTERED, LEFT_ALIGNED, RIGHT_ALIGNED
    }
}

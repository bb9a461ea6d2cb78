// Stand-in for the vehicle mod's AGUIComponent (minecrafttransportsimulator.guis.components): a placed, drawable piece of a GUI.
package minecrafttransportsimulator.guis.components;

public abstract class AGUIComponent {
    public int x, y;
    public final int width, height;
    public boolean visible = true;

    public AGUIComponent(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public abstract void render(AGUIBase gui, int mouseX, int mouseY, boolean renderBright, boolean renderLitTexture, boolean blendingEnabled, float partialTicks);
}

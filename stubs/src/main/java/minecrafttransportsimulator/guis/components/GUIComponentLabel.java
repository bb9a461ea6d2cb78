// Stand-in for the vehicle mod's GUIComponentLabel (minecrafttransportsimulator.guis.components): an aligned, coloured, scaled text.
package minecrafttransportsimulator.guis.components;

import mcinterface1201.InterfaceRender;
import minecrafttransportsimulator.baseclasses.ColorRGB;
import minecrafttransportsimulator.rendering.RenderText;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class GUIComponentLabel extends AGUIComponent {
    public String text;
    public ColorRGB color;
    private final RenderText.TextAlignment alignment;
    private final float scale;

    public GUIComponentLabel(int x, int y, ColorRGB color, String text, RenderText.TextAlignment alignment, float scale) {
        super(x, y, 0, 0);
        this.color = color;
        this.text = text;
        this.alignment = alignment;
        this.scale = scale;
    }

    @Override
    public void render(AGUIBase gui, int mouseX, int mouseY, boolean renderBright, boolean renderLitTexture, boolean blendingEnabled, float partialTicks) {
        if (blendingEnabled || text == null || text.isEmpty()) return;
        int width = Math.round(Minecraft.m_91087_().f_91062_.m_92895_(text) * scale);
        int left = alignment == RenderText.TextAlignment.CENTERED ? x - width / 2 : alignment == RenderText.TextAlignment.RIGHT_ALIGNED ? x - width : x;
        // The text is drawn at normal size and scale only moves where it starts, while the mod's
        // label draws the text itself scaled.
        new GuiGraphics(Minecraft.m_91087_(), InterfaceRender.renderBuffer).m_280056_(Minecraft.m_91087_().f_91062_, text, left, y, 0xFF000000 | color.rgb, false);
    }
}

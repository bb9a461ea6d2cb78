// Stand-in for the vehicle mod's GUIComponentButton (minecrafttransportsimulator.guis.components): a clickable area with optional text.
package minecrafttransportsimulator.guis.components;

import mcinterface1201.InterfaceRender;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.Font;

public abstract class GUIComponentButton extends AGUIComponent {
    public boolean enabled = true;
    public String text;

    public GUIComponentButton(AGUIBase gui, int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    public abstract void onClicked(boolean leftSide);

    public boolean isMouseInBounds(int mouseX, int mouseY) {
        return visible && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    @Override
    public void render(AGUIBase gui, int mouseX, int mouseY, boolean renderBright, boolean renderLitTexture, boolean blendingEnabled, float partialTicks) {
        if (blendingEnabled) return;
        // This stub logs a text line in place of drawing, unlike the mod's button, which draws its
        // textured background.
        Minecraft.m_91087_().drawn.add("button " + x + "," + y + " " + width + "×" + height + (enabled ? "" : " (disabled)"));
        renderText(renderBright, 0);
    }

    public void renderText(boolean renderTextLit, int worldLightValue) {
        if (text == null || text.isEmpty()) return;
        Font font = Minecraft.m_91087_().f_91062_;
        new GuiGraphics(Minecraft.m_91087_(), InterfaceRender.renderBuffer).m_280056_(font, text, x + (width - font.m_92895_(text)) / 2, y + (height - 8) / 2, enabled ? 0xFFFFFFFF : 0xFFA0A0A0, false);
    }
}

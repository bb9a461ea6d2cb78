// Stand-in for Minecraft's GuiGraphics (net.minecraft.client.gui): records texts and outlines into Minecraft.drawn (fills are not logged).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final Minecraft minecraft;

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
    }

    public GuiGraphics() {
        this(Minecraft.m_91087_(), new MultiBufferSource.BufferSource());
    }

    // Fills stay out of the log to keep it readable.
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    public void m_280637_(int x, int y, int width, int height, int color) {
        minecraft.drawn.add(String.format("outline %d,%d %d×%d #%08X", x, y, width, height, color));
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        minecraft.drawn.add(String.format("text \"%s\" at %d,%d #%08X", text, x, y, color));
        return x + font.m_92895_(text);
    }
}

// Stand-in for the vehicle mod's BuilderGUI (mcinterface1201): the Minecraft screen that hosts an AGUIBase.
package mcinterface1201;

import com.mojang.blaze3d.platform.Window;
import minecrafttransportsimulator.guis.components.AGUIBase;
import minecrafttransportsimulator.guis.components.AGUIComponent;
import minecrafttransportsimulator.guis.components.GUIComponentButton;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public class BuilderGUI extends Screen {
    public final AGUIBase gui;
    private boolean initialized;

    public BuilderGUI(AGUIBase gui) {
        this.gui = gui;
    }

    // Centres the GUI and builds its components, once, before the first frame or click.
    private void init() {
        if (initialized) return;
        initialized = true;
        Window window = Minecraft.m_91087_().m_91268_();
        gui.guiLeft = (window.m_85445_() - gui.getWidth()) / 2;
        gui.guiTop = (window.m_85446_() - gui.getHeight()) / 2;
        gui.setupComponents();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        init();
        gui.setStates();
        for (int pass = 0; pass < (gui.renderTranslucent() ? 2 : 1); pass++) {
            for (AGUIComponent component : gui.components) {
                if (component.visible) component.render(gui, mouseX, mouseY, false, false, pass == 1, partialTick);
            }
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        init();
        for (AGUIComponent component : gui.components) {
            if (component instanceof GUIComponentButton b && b.enabled && b.isMouseInBounds((int) mouseX, (int) mouseY)) {
                b.onClicked(button == 0);
                return true;
            }
        }
        return false;
    }
}

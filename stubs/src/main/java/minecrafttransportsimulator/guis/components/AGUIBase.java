// Stand-in for the vehicle mod's AGUIBase (minecrafttransportsimulator.guis.components): a GUI of components, opened as the screen when made.
package minecrafttransportsimulator.guis.components;

import java.util.ArrayList;
import java.util.List;
import mcinterface1201.BuilderGUI;
import net.minecraft.client.Minecraft;

public abstract class AGUIBase {
    public static AGUIBase activeInputGUI;
    // In drawing order; the host lists the visible buttons from here.
    public final List<AGUIComponent> components = new ArrayList<>();
    public int guiLeft, guiTop;

    // Opens at once; the components are set up by BuilderGUI before its first frame.
    public AGUIBase() {
        activeInputGUI = this;
        Minecraft.m_91087_().f_91080_ = new BuilderGUI(this);
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public void setupComponents() {
        components.clear();
    }

    public void setStates() {
    }

    public void addComponent(AGUIComponent component) {
        components.add(component);
    }

    // Asked by the real screen for a textured background; this stand-in draws none either way.
    protected boolean renderBackground() {
        return true;
    }

    // true: a second, blended pass over the components.
    public boolean renderTranslucent() {
        return false;
    }

    public void close() {
        if (activeInputGUI == this) activeInputGUI = null;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof BuilderGUI && ((BuilderGUI) mc.f_91080_).gui == this) mc.f_91080_ = null;
    }
}

// Stand-in for the vehicle mod's RenderableData (minecrafttransportsimulator.rendering): vertices with transform, light and texture; render records the draw.
package minecrafttransportsimulator.rendering;

import minecrafttransportsimulator.baseclasses.TransformationMatrix;
import net.minecraft.client.Minecraft;

public class RenderableData {
    public enum LightingMode {
        NORMAL, IGNORE_ORIENTATION_LIGHTING, IGNORE_ALL_LIGHTING
    }

    public final RenderableVertices vertexObject;
    public final TransformationMatrix transform = new TransformationMatrix();
    public int worldLightValue;
    public LightingMode lightingMode = LightingMode.NORMAL;
    public String texture;
    // Set by GUIComponent3DModel's cache, for the drawn log.
    public String modelLocation;

    public RenderableData(RenderableVertices vertexObject, String texture) {
        this.vertexObject = vertexObject;
        this.texture = texture;
    }

    public void setLightValue(int worldLightValue) {
        this.worldLightValue = worldLightValue;
    }

    public void setLightMode(LightingMode lightingMode) {
        this.lightingMode = lightingMode;
    }

    public void setTexture(String texture) {
        this.texture = texture;
    }

    public void render() {
        // This stub only appends a line to Minecraft.drawn and never draws, so transform, light
        // value and lighting mode are set but never used.
        Minecraft.m_91087_().drawn.add("model " + (modelLocation != null ? modelLocation : vertexObject.name) + " texture " + texture
                + " (" + vertexObject.vertices.limit() / 8 + " vertices)");
    }
}

// Stand-in for the vehicle mod's GUIComponent3DModel (minecrafttransportsimulator.guis.components): an OBJ model drawn on a GUI, parsed once into shared caches.
package minecrafttransportsimulator.guis.components;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import minecrafttransportsimulator.baseclasses.Point3D;
import minecrafttransportsimulator.baseclasses.TransformationMatrix;
import minecrafttransportsimulator.rendering.AModelParser;
import minecrafttransportsimulator.rendering.RenderableData;
import minecrafttransportsimulator.rendering.RenderableVertices;

public class GUIComponent3DModel extends AGUIComponent {
    // Each entry is tagged with its model location, so the drawn log can name it.
    private static final Map<String, RenderableData> modelParsedObjects = new HashMap<>() {
        @Override
        public RenderableData put(String modelLocation, RenderableData data) {
            data.modelLocation = modelLocation;
            return super.put(modelLocation, data);
        }
    };
    private static final Map<String, Float> modelScalingFactors = new HashMap<>();
    private final float scale;
    public String modelLocation, textureLocation;

    /**
     * This stub ignores isometric, spin and staticScaling, which the mod's component uses to set
     * how the model is drawn.
     */
    public GUIComponent3DModel(int x, int y, float scale, boolean isometric, boolean spin, boolean staticScaling) {
        super(x, y, 0, 0);
        this.scale = scale;
    }

    @Override
    public void render(AGUIBase gui, int mouseX, int mouseY, boolean renderBright, boolean renderLitTexture, boolean blendingEnabled, float partialTicks) {
        if (blendingEnabled || modelLocation == null) return;
        if (!modelParsedObjects.containsKey(modelLocation)) {
            List<RenderableVertices> objects = AModelParser.parseModel(modelLocation, false);
            float[] lo = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE}, hi = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
            int floats = 0;
            for (RenderableVertices object : objects) {
                floats += object.vertices.capacity();
                for (int i = 5; i < object.vertices.capacity(); i += (i % 8 == 7 ? 6 : 1)) {
                    lo[i % 8 - 5] = Math.min(lo[i % 8 - 5], object.vertices.get(i));
                    hi[i % 8 - 5] = Math.max(hi[i % 8 - 5], object.vertices.get(i));
                }
            }
            // Models larger than 1.5 blocks are shrunk to fit.
            float extent = Math.max(hi[0] - lo[0], Math.max(hi[1] - lo[1], hi[2] - lo[2]));
            modelScalingFactors.put(modelLocation, extent > 1.5F ? 1.5F / extent : 1.0F);
            FloatBuffer all = FloatBuffer.allocate(floats);
            objects.forEach(object -> all.put(object.vertices.duplicate().rewind()));
            modelParsedObjects.put(modelLocation, new RenderableData(new RenderableVertices(modelLocation, all.flip(), true), textureLocation));
        }
        RenderableData data = modelParsedObjects.get(modelLocation);
        float factor = scale * modelScalingFactors.get(modelLocation);
        TransformationMatrix transform = new TransformationMatrix();
        transform.applyTranslation(new Point3D(x, y, 100));
        transform.applyScaling(new Point3D(factor, -factor, factor));
        data.transform.set(transform);
        data.setTexture(textureLocation);
        data.render();
    }
}

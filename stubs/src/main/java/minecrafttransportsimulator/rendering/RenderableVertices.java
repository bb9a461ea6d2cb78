// Stand-in for the vehicle mod's RenderableVertices (minecrafttransportsimulator.rendering): a named buffer of 8-float vertices (normal, uv, position).
package minecrafttransportsimulator.rendering;

import java.nio.FloatBuffer;

public class RenderableVertices {
    public final String name;
    public final FloatBuffer vertices;

    public RenderableVertices(String name, FloatBuffer vertices, boolean cacheVertices) {
        this.name = name;
        this.vertices = vertices;
    }
}

// Stand-in for the vehicle mod's AModelParser (minecrafttransportsimulator.rendering): parses an OBJ model from the classpath, one vertex buffer per object.
package minecrafttransportsimulator.rendering;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public abstract class AModelParser {
    /**
     * Every file is read as OBJ whatever its extension, unlike the mod, which picks a parser by
     * file extension.
     */
    public static List<RenderableVertices> parseModel(String modelLocation, boolean cacheVertices) {
        List<float[]> positions = new ArrayList<>(), uvs = new ArrayList<>(), normals = new ArrayList<>();
        List<RenderableVertices> objects = new ArrayList<>();
        List<Float> current = new ArrayList<>();
        String name = null;
        try (InputStream in = AModelParser.class.getResourceAsStream(modelLocation)) {
            if (in == null) throw new IllegalArgumentException("Model not found: " + modelLocation);
            for (String line : new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)).lines().toList()) {
                String[] t = line.trim().split("\\s+");
                switch (t[0]) {
                    case "o" -> {
                        if (name != null || !current.isEmpty()) objects.add(toVertices(name != null ? name : "default", current, cacheVertices));
                        name = line.trim().substring(1).trim();
                        current = new ArrayList<>();
                    }
                    case "v", "vt", "vn" -> {
                        float[] values = new float[t.length - 1];
                        for (int i = 1; i < t.length; i++) values[i - 1] = Float.parseFloat(t[i]);
                        (t[0].equals("v") ? positions : t[0].equals("vt") ? uvs : normals).add(values);
                    }
                    case "f" -> {
                        // A polygon becomes a fan of triangles; each corner is "v", "v/vt", "v//vn" or "v/vt/vn".
                        for (int i = 2; i + 1 < t.length; i++) {
                            for (String corner : new String[]{t[1], t[i], t[i + 1]}) {
                                String[] idx = corner.split("/");
                                float[] n = idx.length > 2 && !idx[2].isEmpty() ? get(normals, idx[2]) : new float[3];
                                float[] uv = idx.length > 1 && !idx[1].isEmpty() ? get(uvs, idx[1]) : new float[2];
                                float[] p = get(positions, idx[0]);
                                for (float f : new float[]{n[0], n[1], n[2], uv[0], uv[1], p[0], p[1], p[2]}) current.add(f);
                            }
                        }
                    }
                    default -> {
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Model unreadable: " + modelLocation, e);
        }
        if (name != null || !current.isEmpty()) objects.add(toVertices(name != null ? name : "default", current, cacheVertices));
        return objects;
    }

    // OBJ indices start at 1; negative ones count back from the end.
    private static float[] get(List<float[]> list, String index) {
        int i = Integer.parseInt(index);
        return list.get(i > 0 ? i - 1 : list.size() + i);
    }

    private static RenderableVertices toVertices(String name, List<Float> floats, boolean cacheVertices) {
        FloatBuffer buffer = FloatBuffer.allocate(floats.size());
        floats.forEach(buffer::put);
        return new RenderableVertices(name, buffer.flip(), cacheVertices);
    }
}

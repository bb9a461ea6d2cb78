// Stand-in for the vehicle mod's pack loader (minecrafttransportsimulator.packloading): items of a JSON pack file.
package minecrafttransportsimulator.packloading;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;

import minecrafttransportsimulator.baseclasses.Point3D;
import minecrafttransportsimulator.baseclasses.RotationMatrix;
import minecrafttransportsimulator.items.components.AItemPack;
import minecrafttransportsimulator.items.instances.ItemBullet;
import minecrafttransportsimulator.items.instances.ItemPart;
import minecrafttransportsimulator.items.instances.ItemVehicle;
import minecrafttransportsimulator.jsondefs.AJSONItem;
import minecrafttransportsimulator.jsondefs.JSONBullet;
import minecrafttransportsimulator.jsondefs.JSONPart;
import minecrafttransportsimulator.jsondefs.JSONSubDefinition;
import minecrafttransportsimulator.jsondefs.JSONVehicle;
import minecrafttransportsimulator.systems.ConfigSystem;

public class PackParser {
    /** "pack:system:sub" -> item, in pack file order. */
    private static final Map<String, AItemPack<?>> items = new LinkedHashMap<>();

    /** Points and rotations are written as [x, y, z] arrays in the pack file. */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Point3D.class, (JsonDeserializer<Point3D>) (json, type, ctx) -> {
                JsonArray a = json.getAsJsonArray();
                return new Point3D(a.get(0).getAsDouble(), a.get(1).getAsDouble(), a.get(2).getAsDouble());
            })
            .registerTypeAdapter(RotationMatrix.class, (JsonDeserializer<RotationMatrix>) (json, type, ctx) ->
                    new RotationMatrix().setToAngles(ctx.deserialize(json, Point3D.class)))
            .create();

    private static class PackFile {
        String packID;
        Map<String, Map<String, Double>> fuels;
        List<JSONVehicle> vehicles = new ArrayList<>();
        List<JSONPart> parts = new ArrayList<>();
        List<JSONBullet> bullets = new ArrayList<>();
    }

    /** Loads one pack file from the classpath (e.g. "/example_pack.json"), replacing any pack loaded before. */
    public static void loadPack(String resource) {
        PackFile pack;
        try (InputStream in = PackParser.class.getResourceAsStream(resource)) {
            if (in == null) throw new IllegalArgumentException("No pack file " + resource + " on the classpath");
            pack = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), PackFile.class);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        // Each load first drops every item from earlier loads, so only one pack is known at a
        // time, unlike the mod's parser, which keeps the items of all installed packs.
        items.clear();
        addAll(pack.packID, pack.vehicles, ItemVehicle::new);
        addAll(pack.packID, pack.parts, ItemPart::new);
        addAll(pack.packID, pack.bullets, ItemBullet::new);
        if (pack.fuels != null) ConfigSystem.settings.fuel.fuels.putAll(pack.fuels);
    }

    /** One item per skin of each definition. */
    private static <D extends AJSONItem> void addAll(String packID, List<D> defs, BiFunction<D, JSONSubDefinition, AItemPack<?>> maker) {
        for (D def : defs) {
            def.packID = packID;
            for (JSONSubDefinition sub : def.definitions) items.put(key(packID, def.systemName, sub.subName), maker.apply(def, sub));
        }
    }

    private static String key(String packID, String systemName, String subName) { return packID + ":" + systemName + ":" + subName; }

    /** The item for that pack, system name and skin, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends AItemPack<?>> T getItem(String packID, String systemName, String subName) {
        return (T) items.get(key(packID, systemName, subName));
    }

    public static List<AItemPack<?>> getAllPackItems() {
        return new ArrayList<>(items.values());
    }
}

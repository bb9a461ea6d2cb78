/*
 * Draws a vehicle's installed parts on top of the base 3D model that the parent component renders
 * in a GUI. When the class loads, it uses reflection to grab the parent's static model cache and
 * scaling map, so it can read the vehicle's cached renderable and add part models to the same
 * cache. After the parent renders, render parses the optional NBT string and hands the base
 * transform to renderParts. renderParts walks each part slot, resolves an item from NBT or from
 * the slot's default, parses its model on first use via ensureModelParsed, draws it, and recurses
 * into that part's own slots.
 */
package com.brinovio.client.gui;

import java.lang.reflect.Field;
import java.nio.FloatBuffer;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import minecrafttransportsimulator.baseclasses.TransformationMatrix;
import minecrafttransportsimulator.guis.components.AGUIBase;
import minecrafttransportsimulator.guis.components.GUIComponent3DModel;
import minecrafttransportsimulator.items.components.AItemPart;
import minecrafttransportsimulator.items.instances.ItemVehicle;
import minecrafttransportsimulator.jsondefs.AJSONPartProvider;
import minecrafttransportsimulator.jsondefs.JSONPart;
import minecrafttransportsimulator.jsondefs.JSONPartDefinition;
import minecrafttransportsimulator.packloading.PackParser;
import minecrafttransportsimulator.rendering.AModelParser;
import minecrafttransportsimulator.rendering.RenderableData;
import minecrafttransportsimulator.rendering.RenderableVertices;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;

/**
 * Дорисовывает части транспорта поверх базовой 3D модели, работая с кэшем моделей MTS через рефлексию.
 */
public class GUIComponentAssembledVehicle extends GUIComponent3DModel {
    /**
     * Live reference to the parent's private static model cache, keyed by model location; it stays
     * null if the reflective lookup fails, and every reader below checks for that.
     */
    private static Map<String, RenderableData> modelParsedObjectsRef;
    /**
     * The parent's scaling-factor map, which ensureModelParsed fills for each newly parsed part
     * model.
     */
    private static Map<String, Float> modelScalingFactorsRef;

    static {
        try {
            Field f = GUIComponent3DModel.class.getDeclaredField("modelParsedObjects");
            f.setAccessible(true);
            //noinspection unchecked
            modelParsedObjectsRef = (Map<String, RenderableData>) f.get(null);

            f = GUIComponent3DModel.class.getDeclaredField("modelScalingFactors");
            f.setAccessible(true);
            //noinspection unchecked
            modelScalingFactorsRef = (Map<String, Float>) f.get(null);
        } catch (Exception e) {
            // A failure is only printed, leaving any reference not yet reached null; the methods
            // below then skip drawing instead of throwing.
            e.printStackTrace();
        }
    }

    /**
     * Vehicle whose definition supplies the part slots; nothing extra is drawn while it is null.
     */
    public ItemVehicle vehicleItem;
    /**
     * Vehicle NBT in text form; when it is null or blank, each slot falls back to its default part
     * instead of the installed parts.
     */
    public String vehicleNBTString;

    public GUIComponentAssembledVehicle(int x, int y, float scaleFactor, boolean isometric, boolean spin, boolean staticScaling) {
        super(x, y, scaleFactor, isometric, spin, staticScaling);
    }

    @Override
    public void render(AGUIBase gui, int mouseX, int mouseY, boolean renderBright, boolean renderLitTexture, boolean blendingEnabled, float partialTicks) {
        super.render(gui, mouseX, mouseY, renderBright, renderLitTexture, blendingEnabled, partialTicks);
        
        // Extra parts are drawn only in the non-blending call, only once a model location is set,
        // and only if the base model is already in the cache.
        if (!blendingEnabled && modelLocation != null && vehicleItem != null) {
            RenderableData baseRenderable = modelParsedObjectsRef != null ? modelParsedObjectsRef.get(modelLocation) : null;
            if (baseRenderable != null) {
                // Starting matrix for the part tree, taken from the base model's cached renderable
                // so that parts line up with the vehicle as it was just drawn.
                TransformationMatrix baseTransform = new TransformationMatrix(baseRenderable.transform);
                
                CompoundTag vehicleNbt = null;
                if (vehicleNBTString != null && !vehicleNBTString.trim().isEmpty()) {
                    try {
                        vehicleNbt = TagParser.m_129359_(vehicleNBTString);
                    } catch (Exception e) {
                        // A string that cannot be parsed is printed and treated like no NBT, so
                        // default parts are drawn.
                        e.printStackTrace();
                    }
                }
                
                renderParts(baseTransform, vehicleItem.definition, baseRenderable.worldLightValue, renderBright, textureLocation, vehicleNbt);
            }
        }
    }

    /**
     * Draws every part slot of provider relative to parentTransform and recurses into each drawn
     * part; a null parentNbt means default parts, a non-null one means only parts recorded in it.
     */
    private void renderParts(TransformationMatrix parentTransform, AJSONPartProvider provider, int worldLight, boolean renderBright, String currentTexture, CompoundTag parentNbt) {
        if (provider.parts == null) return;
        
        for (int i = 0; i < provider.parts.size(); i++) {
            JSONPartDefinition slot = provider.parts.get(i);
            
            CompoundTag partNbt = null;
            String partPackID = null;
            String partSystemName = null;
            String partSubName = null;
            
            if (parentNbt != null) {
                // The slot index matches the NBT key, so the third slot reads part_2.
                String key = "part_" + i;
                if (parentNbt.m_128425_(key, 10)) { // TAG_Compound
                    partNbt = parentNbt.m_128469_(key);
                    
                    // Each id is read from the camelCase key first, then from the lowercase one; a
                    // missing subName becomes an empty string.
                    partPackID = partNbt.m_128441_("packID") ? partNbt.m_128461_("packID") : (partNbt.m_128441_("packid") ? partNbt.m_128461_("packid") : null);
                    partSystemName = partNbt.m_128441_("systemName") ? partNbt.m_128461_("systemName") : (partNbt.m_128441_("systemname") ? partNbt.m_128461_("systemname") : null);
                    partSubName = partNbt.m_128441_("subName") ? partNbt.m_128461_("subName") : (partNbt.m_128441_("subname") ? partNbt.m_128461_("subname") : "");
                }
            }
            
            AItemPart partItem = null;
            
            if (partPackID != null && partSystemName != null) {
                // Item lookup tries the stored subName first, then an empty one, then default.
                partItem = PackParser.getItem(partPackID, partSystemName, partSubName);
                if (partItem == null) {
                    partItem = PackParser.getItem(partPackID, partSystemName, "");
                }
                if (partItem == null) {
                    partItem = PackParser.getItem(partPackID, partSystemName, "default");
                }
            } else {
                // With NBT present, an empty or incomplete slot stays empty instead of showing its
                // default.
                if (parentNbt != null) continue; // we have nbt but it's not present or has no packID
                
                // nbt is null, render the default part if any
                String defaultPartName = slot.defaultPart;
                // If there is no plain default, the first value that the conditional map's
                // iteration yields is used.
                if ((defaultPartName == null || defaultPartName.isEmpty()) && slot.conditionalDefaultParts != null && !slot.conditionalDefaultParts.isEmpty()) {
                    defaultPartName = slot.conditionalDefaultParts.values().iterator().next();
                }
                
                if (defaultPartName == null || defaultPartName.isEmpty()) {
                    continue;
                }
                
                // The name must be exactly packID:systemName, such as mypack:wheel; names with
                // more or fewer colons are skipped.
                String[] parts = defaultPartName.split(":");
                if (parts.length != 2) {
                    continue;
                }
                
                partItem = PackParser.getItem(parts[0], parts[1], "");
                if (partItem == null) {
                    partItem = PackParser.getItem(parts[0], parts[1], "default");
                }
            }
            
            if (partItem != null) {
                String modelLoc = partItem.definition.getModelLocation(partItem.subDefinition);
                // Parts flagged to use the vehicle texture inherit the texture passed down from
                // the parent; other parts use their own first texture.
                String textureLoc = partItem.subDefinition.useVehicleTexture && currentTexture != null ? currentTexture :
                        partItem.definition.getTextureLocation(partItem.subDefinition, 0);
                        
                if (modelLoc != null && textureLoc != null) {
                    // A model that fails to parse skips only this slot.
                    try { ensureModelParsed(modelLoc, textureLoc); } catch (Exception ignored) { continue; }
                    
                    RenderableData renderable = modelParsedObjectsRef != null ? modelParsedObjectsRef.get(modelLoc) : null;
                    if (renderable != null) {
                        // Slot offset, rotation and scale are applied in that order on top of the
                        // parent, so child parts inherit all of them.
                        TransformationMatrix localTransform = new TransformationMatrix(parentTransform);
                        localTransform.applyTranslation(slot.pos);
                        if (slot.rot != null) {
                            localTransform.applyRotation(slot.rot);
                        }
                        if (slot.partScale != null) {
                            localTransform.applyScaling(slot.partScale);
                        }
                        
                        // The cached renderable is shared by every use of this model location, so
                        // transform, light and texture are set again right before each draw.
                        renderable.transform.set(localTransform);
                        renderable.setLightValue(worldLight);
                        renderable.setLightMode(renderBright ? RenderableData.LightingMode.IGNORE_ALL_LIGHTING : RenderableData.LightingMode.IGNORE_ORIENTATION_LIGHTING);
                        renderable.setTexture(textureLoc);
                        
                        renderable.render();
                        
                        // Recursion passes this part's NBT and texture down, so nested slots
                        // follow the same rules; partNbt is null on the default path, which keeps
                        // children on defaults too.
                        renderParts(localTransform, partItem.definition, worldLight, renderBright, textureLoc, partNbt);
                    }
                }
            }
        }
    }

    /**
     * Parses a model once per location into a single merged renderable and records its scaling
     * factor; later calls for the same location do nothing.
     */
    private void ensureModelParsed(String modelLoc, String textureLoc) {
        if (modelParsedObjectsRef == null || modelScalingFactorsRef == null) {
            return;
        }
        
        if (!modelParsedObjectsRef.containsKey(modelLoc)) {
            List<RenderableVertices> parsedObjects = AModelParser.parseModel(modelLoc, false);
            // Objects whose name contains window in any case, or starts with #, are dropped before
            // merging.
            parsedObjects.removeIf((object) -> object.name.toLowerCase(Locale.ROOT).contains("window") || object.name.startsWith("#"));
            
            // Bounds start at plus or minus 999, so a model with no vertices gives a negative
            // extent and a factor of 1.
            float minX = 999;
            float maxX = -999;
            float minY = 999;
            float maxY = -999;
            float minZ = 999;
            float maxZ = -999;
            int totalVertices = 0;
            for (RenderableVertices parsedObject : parsedObjects) {
                totalVertices += parsedObject.vertices.capacity();
                // Each vertex takes 8 floats with the position in the last three; totalVertices
                // counts floats, not vertices, which is the size the merged buffer needs.
                for (int i = 0; i < parsedObject.vertices.capacity(); i += 8) {
                    float xCoord = parsedObject.vertices.get(i + 5);
                    float yCoord = parsedObject.vertices.get(i + 6);
                    float zCoord = parsedObject.vertices.get(i + 7);
                    minX = Math.min(minX, xCoord);
                    maxX = Math.max(maxX, xCoord);
                    minY = Math.min(minY, yCoord);
                    maxY = Math.max(maxY, yCoord);
                    minZ = Math.min(minZ, zCoord);
                    maxZ = Math.max(maxZ, zCoord);
                }
            }
            
            float globalMax = Math.max(Math.max(maxX - minX, maxY - minY), maxZ - minZ);
            // A model longer than 1.5 units on its longest axis is scaled down to fit: an extent
            // of 3.0 gives 1.5 / 3.0 = 0.5, while 1.2 keeps 1.0.
            modelScalingFactorsRef.put(modelLoc, globalMax > 1.5 ? 1.5F / globalMax : 1.0F);
            
            FloatBuffer totalModel = FloatBuffer.allocate(totalVertices);
            for (RenderableVertices parsedObject : parsedObjects) {
                totalModel.put(parsedObject.vertices);
                // The bulk put advances each source buffer, so rewinding restores its position for
                // later reads.
                parsedObject.vertices.rewind();
            }
            
            // Flip sets the limit to the written length and the position back to zero before the
            // buffer is wrapped.
            totalModel.flip();
            // The texture given at first parse is stored here, but renderParts sets the texture
            // again before each draw.
            RenderableData renderable = new RenderableData(new RenderableVertices("GUI_3D_MODEL", totalModel, true), textureLoc);
            modelParsedObjectsRef.put(modelLoc, renderable);
        }
    }
}

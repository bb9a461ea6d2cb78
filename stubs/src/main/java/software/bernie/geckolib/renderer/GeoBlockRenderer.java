// Stand-in for GeckoLib's GeoBlockRenderer (software.bernie.geckolib.renderer): loads a block entity's geo model and texture and records the draw.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.io.IOException;
import java.io.InputStream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.model.GeoModel;

public class GeoBlockRenderer<T extends BlockEntity & GeoBlockEntity> implements BlockEntityRenderer<T> {
    protected final GeoModel<T> model;

    public GeoBlockRenderer(GeoModel<T> model) {
        this.model = model;
    }

    public RenderType getRenderType(T animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110458_(texture);
    }

    @Override
    public void m_6922_(T animatable, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int light, int overlay) {
        // Only measures the model and texture files and logs a line to drawn, never calling
        // getAnimationResource; GeckoLib instead bakes, animates and renders the model.
        ResourceLocation geo = model.getModelResource(animatable), texture = model.getTextureResource(animatable);
        int geoBytes = load(geo), textureBytes = load(texture);
        RenderType type = getRenderType(animatable, texture, bufferSource, partialTick);
        BlockPos pos = animatable.m_58899_();
        Minecraft.m_91087_().drawn.add("block entity " + animatable.getClass().getSimpleName() + " at " + pos.m_123341_() + "," + pos.m_123342_() + ","
                + pos.m_123343_() + " model " + geo + " (" + geoBytes + " B) texture " + texture + " (" + textureBytes + " B) render type " + type.name);
    }

    // Fails loudly when the resource is not on the classpath.
    private static int load(ResourceLocation location) {
        String path = "/assets/" + location.m_135827_() + "/" + location.m_135815_();
        try (InputStream in = GeoBlockRenderer.class.getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("GeckoLib resource missing: " + path);
            return in.readAllBytes().length;
        } catch (IOException e) {
            throw new IllegalStateException("GeckoLib resource unreadable: " + path, e);
        }
    }
}

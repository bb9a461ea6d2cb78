/*
 * Block entity renderer that draws the repair container through GeckoLib using ContainerModel.
 */
package com.brinovio.client.renderer;

import com.brinovio.block.entity.RepairContainerBlockEntity;
import com.brinovio.client.model.ContainerModel;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class ContainerBlockEntityRenderer extends GeoBlockRenderer<RepairContainerBlockEntity> {
    public ContainerBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        // The provider context is not used, because the renderer needs only its model.
        super(new ContainerModel());
    }

    @Override
    public RenderType getRenderType(RepairContainerBlockEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        // The render type is built from the resolved texture alone, and the buffer source and
        // partial tick are ignored.
        return RenderType.m_110458_(texture);
    }
}

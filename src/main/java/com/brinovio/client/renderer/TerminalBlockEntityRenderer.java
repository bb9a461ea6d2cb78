/*
 * Block entity renderer that draws the terminal through GeckoLib using TerminalModel and its
 * team-based texture.
 */
package com.brinovio.client.renderer;

import com.brinovio.block.entity.TerminalBlockEntity;
import com.brinovio.client.model.TerminalModel;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class TerminalBlockEntityRenderer extends GeoBlockRenderer<TerminalBlockEntity> {
    public TerminalBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        // The provider context is not used; the renderer is built from the model alone.
        super(new TerminalModel());
    }

    @Override
    public RenderType getRenderType(TerminalBlockEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        // The render type comes from the resolved texture only, so the red or blue choice carries
        // through.
        return RenderType.m_110458_(texture);
    }
}

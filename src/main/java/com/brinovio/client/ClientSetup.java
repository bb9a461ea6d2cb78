/*
 * Registers client-only setup on the mod event bus. The terminal and repair container block
 * entities get their renderer classes, and during client setup the repair container block is given
 * render layer m_110463_.
 */
package com.brinovio.client;

import com.brinovio.client.renderer.ContainerBlockEntityRenderer;
import com.brinovio.client.renderer.TerminalBlockEntityRenderer;
import com.brinovio.registry.ModBlockEntities;
import com.brinovio.registry.ModBlocks;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "brinovio", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ClientSetup {
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(
                ModBlockEntities.TERMINAL_BLOCK_ENTITY.get(),
                TerminalBlockEntityRenderer::new
        );
        event.registerBlockEntityRenderer(
                ModBlockEntities.REPAIR_CONTAINER_BLOCK_ENTITY.get(),
                ContainerBlockEntityRenderer::new
        );
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the render layer call on the main thread rather than the parallel setup
        // thread.
        event.enqueueWork(() -> {
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.REPAIR_CONTAINER.get(), RenderType.m_110463_());
        });
    }
}

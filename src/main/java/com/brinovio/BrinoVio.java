package com.brinovio;

import com.brinovio.command.VTCommand;
import com.brinovio.config.TerminalConfigManager;
import com.brinovio.network.PacketHandler;
import com.brinovio.registry.ModBlockEntities;
import com.brinovio.registry.ModBlocks;
import com.brinovio.registry.ModItems;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * The mod's entry point, constructed by the loader.
 */
@Mod(BrinoVio.MOD_ID)
public class BrinoVio {
    public static final String MOD_ID = "brinovio";

    public BrinoVio() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Blocks before items and block entity types: both read blocks in their suppliers.
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        PacketHandler.register();
        // Loaded before any level: a terminal that loads first would save over the file.
        TerminalConfigManager.load();
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        VTCommand.register(event.getDispatcher());
    }
}

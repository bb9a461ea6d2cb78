/*
 * Registers one block item per placeable block, reusing each block's registry name so the item and
 * the block share an id. Each supplier looks its block up through ModBlocks at registration time,
 * so ModBlocks.register must also have been called. Forge fills blocks before items, which keeps
 * those get() calls valid.
 */
package com.brinovio.registry;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "brinovio");

    // 终端物品 (方块物品)
    public static final RegistryObject<Item> RED_GROUND_TERMINAL = ITEMS.register("red_ground_terminal",
            () -> new BlockItem(ModBlocks.RED_GROUND_TERMINAL.get(), new Item.Properties()));
    public static final RegistryObject<Item> RED_AIR_TERMINAL = ITEMS.register("red_air_terminal",
            () -> new BlockItem(ModBlocks.RED_AIR_TERMINAL.get(), new Item.Properties()));
    public static final RegistryObject<Item> BLUE_GROUND_TERMINAL = ITEMS.register("blue_ground_terminal",
            () -> new BlockItem(ModBlocks.BLUE_GROUND_TERMINAL.get(), new Item.Properties()));
    public static final RegistryObject<Item> BLUE_AIR_TERMINAL = ITEMS.register("blue_air_terminal",
            () -> new BlockItem(ModBlocks.BLUE_AIR_TERMINAL.get(), new Item.Properties()));

    // 车辆维修容器物品
    public static final RegistryObject<Item> REPAIR_CONTAINER = ITEMS.register("repair_container",
            () -> new BlockItem(ModBlocks.REPAIR_CONTAINER.get(), new Item.Properties()));

    /**
     * Only the five listed items are created; the repair container's filler block gets no item
     * entry.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}

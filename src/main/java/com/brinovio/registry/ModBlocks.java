/*
 * Registers six blocks in a deferred register: four terminals built from one class and varied only
 * by a pair of string arguments, a repair container, and a filler block for it. Each entry is a
 * supplier, so the block objects are built only when register attaches the register to an event
 * bus and Forge's block registry event runs. Calling an entry's get() before then fails.
 */
package com.brinovio.registry;

import com.brinovio.block.RepairContainerBlock;
import com.brinovio.block.RepairContainerDummyBlock;
import com.brinovio.block.TerminalBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Blocks under the "brinovio" namespace. ModItems reuses these registry names, so renaming
 * one here means renaming it there.
 */
public class ModBlocks {

    /**
     * ModBlockEntities and ModItems call get() on these entries inside their own suppliers, which
     * relies on this register being filled before theirs.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "brinovio");

    // 终端方块
    public static final RegistryObject<Block> RED_GROUND_TERMINAL = BLOCKS.register("red_ground_terminal",
            () -> new TerminalBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50624_), "RED", "GROUND"));
    public static final RegistryObject<Block> RED_AIR_TERMINAL = BLOCKS.register("red_air_terminal",
            () -> new TerminalBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50624_), "RED", "AIR"));
    public static final RegistryObject<Block> BLUE_GROUND_TERMINAL = BLOCKS.register("blue_ground_terminal",
            () -> new TerminalBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50624_), "BLUE", "GROUND"));
    public static final RegistryObject<Block> BLUE_AIR_TERMINAL = BLOCKS.register("blue_air_terminal",
            () -> new TerminalBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50624_), "BLUE", "AIR"));

    // 车辆维修容器
    public static final RegistryObject<Block> REPAIR_CONTAINER = BLOCKS.register("repair_container",
            () -> new RepairContainerBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60955_()));

    // 维修容器碰撞箱填充块
    public static final RegistryObject<Block> REPAIR_CONTAINER_DUMMY = BLOCKS.register("repair_container_dummy",
            () -> new RepairContainerDummyBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50375_).m_60955_()));

    /**
     * Must be called with the mod event bus before registry events fire. REPAIR_CONTAINER_DUMMY is
     * registered here but has no item in ModItems.
     */
    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}

/*
 * Declares the mod's two block entity types in a deferred register under the "brinovio" namespace,
 * each tying an entity constructor to the blocks that may host it. Nothing is built when the class
 * loads. The suppliers run only after register hands the register to an event bus and Forge fires
 * the block entity registry event.
 */
package com.brinovio.registry;

import com.brinovio.block.entity.RepairContainerBlockEntity;
import com.brinovio.block.entity.TerminalBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "brinovio");

    /**
     * One type serves all four terminal blocks. The supplier calls get() on each ModBlocks entry,
     * so it depends on those blocks already being registered. A new terminal block must also be
     * listed here or this type will not accept it.
     */
    public static final RegistryObject<BlockEntityType<TerminalBlockEntity>> TERMINAL_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("terminal_block_entity",
                    () -> BlockEntityType.Builder.m_155273_(TerminalBlockEntity::new,
                            ModBlocks.RED_GROUND_TERMINAL.get(),
                            ModBlocks.RED_AIR_TERMINAL.get(),
                            ModBlocks.BLUE_GROUND_TERMINAL.get(),
                            ModBlocks.BLUE_AIR_TERMINAL.get()
                    ).m_58966_(null));

    public static final RegistryObject<BlockEntityType<RepairContainerBlockEntity>> REPAIR_CONTAINER_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("repair_container_block_entity",
                    () -> BlockEntityType.Builder.m_155273_(RepairContainerBlockEntity::new,
                            ModBlocks.REPAIR_CONTAINER.get()
                    ).m_58966_(null));

    public static void register(IEventBus eventBus) {
        BLOCK_ENTITIES.register(eventBus);
    }
}

// Stand-in for the vehicle mod's entity holder (mcinterface1201): a level entity that carries, ticks and saves a mod entity.
package mcinterface1201;

import minecrafttransportsimulator.entities.components.AEntityB_Existing;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class BuilderEntityExisting extends Entity {
    public static final EntityType<BuilderEntityExisting> E_TYPE = new EntityType<>(new ResourceLocation("mts", "builder_existing"), 3.0F, 2.0F);
    private final AEntityB_Existing entity;

    BuilderEntityExisting(Level level, AEntityB_Existing entity) {
        super(E_TYPE, level);
        this.entity = entity;
    }

    @Override public boolean m_6087_() { return true; }

    /** Updates the held entity and follows its position and yaw. */
    @Override public void m_8119_() {
        super.m_8119_();
        entity.update();
        m_6034_(entity.position.x, entity.position.y, entity.position.z);
        m_146922_((float) entity.orientation.angles.y);
    }

    @Override protected void m_7380_(CompoundTag tag) {
        entity.save(new WrapperNBT(tag));
    }
}

/*
 * Reads private state out of the simulation mod's wrapper and gun-part objects through reflection,
 * and builds its NBT wrapper the same way. A static initializer resolves each private field and
 * the WrapperNBT constructor once, makes them accessible and stores them in final statics. Each
 * public getter then reads one handle from the instance it is given. Getters never throw: a null
 * argument, a handle that failed to resolve, or an exception while reading gives null for object
 * results and 0 for numeric ones, so callers must allow for either meaning the value was
 * unavailable.
 */
package com.brinovio;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

import mcinterface1201.BuilderEntityExisting;
import mcinterface1201.WrapperEntity;
import mcinterface1201.WrapperPlayer;
import mcinterface1201.WrapperWorld;

import minecrafttransportsimulator.entities.components.AEntityB_Existing;
import minecrafttransportsimulator.entities.instances.PartGun;
import minecrafttransportsimulator.entities.instances.PartInteractable;
import minecrafttransportsimulator.mcinterface.IWrapperNBT;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Used to reflectively access private internals of MTS wrapper and part classes.
 */
public class MtsHelper {
    private static final Field wrapperEntity_entityField;
    private static final Field wrapperPlayer_playerField;
    private static final Field builderEntity_entityField;
    private static final Field wrapperWorld_worldField;
    private static final Field partGun_loadedBulletCountField;
    private static final Field partGun_reloadingBulletCountField;
    private static final Field partGun_connectedCratesField;
    private static final Field partGun_lastMillisecondFiredField;
    private static final Constructor<?> wrapperNBT_constructor;

    static {
        // Locals collect the handles because a static final field can be assigned only once; they
        // are copied into the finals after the try block whether or not a lookup failed.
        Field entityField = null, playerField = null, builderField = null, worldField = null, loadedField = null;
        Field reloadingField = null, cratesField = null, firedField = null;
        Constructor<?> nbtConstructor = null;
        // All lookups share one try block and run in order, so the first one that throws leaves
        // the block: every handle after it stays null, while those already resolved keep their
        // values. For example, if the WrapperNBT class cannot be found, both the constructor and
        // the lastMillisecondFired handle stay null.
        try {
            entityField = WrapperEntity.class.getDeclaredField("entity");
            entityField.setAccessible(true);
            playerField = WrapperPlayer.class.getDeclaredField("player");
            playerField.setAccessible(true);
            // The same field name, entity, on a different class: this handle yields the
            // AEntityB_Existing held by the builder, not the game Entity that getEntity reads.
            builderField = BuilderEntityExisting.class.getDeclaredField("entity");
            builderField.setAccessible(true);
            worldField = WrapperWorld.class.getDeclaredField("world");
            worldField.setAccessible(true);
            loadedField = PartGun.class.getDeclaredField("loadedBulletCount");
            loadedField.setAccessible(true);
            reloadingField = PartGun.class.getDeclaredField("reloadingBulletCount");
            reloadingField.setAccessible(true);
            cratesField = PartGun.class.getDeclaredField("connectedCrates");
            cratesField.setAccessible(true);
            // WrapperNBT is looked up by name.
            Class<?> nbtClass = Class.forName("mcinterface1201.WrapperNBT");
            nbtConstructor = nbtClass.getDeclaredConstructor(CompoundTag.class);
            nbtConstructor.setAccessible(true);
            firedField = PartGun.class.getDeclaredField("lastMillisecondFired");
            firedField.setAccessible(true);
        } catch (Exception e) {
            // A failure is only printed, so class loading still completes and the getters fall
            // back to their null or 0 defaults.
            e.printStackTrace();
        }
        wrapperEntity_entityField = entityField;
        wrapperPlayer_playerField = playerField;
        builderEntity_entityField = builderField;
        wrapperWorld_worldField = worldField;
        partGun_loadedBulletCountField = loadedField;
        partGun_reloadingBulletCountField = reloadingField;
        partGun_connectedCratesField = cratesField;
        partGun_lastMillisecondFiredField = firedField;
        wrapperNBT_constructor = nbtConstructor;
    }

    public static Entity getEntity(WrapperEntity wrapper) {
        if (wrapper == null) return null;
        if (wrapperEntity_entityField != null) {
            try {
                // A stored value of another type raises ClassCastException, which the catch turns
                // into null like any other read failure.
                return (Entity) wrapperEntity_entityField.get(wrapper);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static Player getPlayer(WrapperPlayer wrapper) {
        if (wrapper == null) return null;
        if (wrapperPlayer_playerField != null) {
            try {
                return (Player) wrapperPlayer_playerField.get(wrapper);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static AEntityB_Existing getMtsEntity(BuilderEntityExisting builder) {
        if (builder == null) return null;
        if (builderEntity_entityField != null) {
            try {
                return (AEntityB_Existing) builderEntity_entityField.get(builder);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static IWrapperNBT wrapNBT(CompoundTag tag) {
        if (tag == null) return null;
        if (wrapperNBT_constructor != null) {
            try {
                // Each call constructs a new wrapper instance around the tag it is given.
                return (IWrapperNBT) wrapperNBT_constructor.newInstance(tag);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static Level getLevel(WrapperWorld wrapper) {
        if (wrapper == null) return null;
        if (wrapperWorld_worldField != null) {
            try {
                return (Level) wrapperWorld_worldField.get(wrapper);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static int getLoadedBulletCount(PartGun gun) {
        if (gun == null) return 0;
        if (partGun_loadedBulletCountField != null) {
            try {
                // getInt needs an int-compatible primitive field; any failure returns 0, which
                // callers cannot tell apart from a gun that simply has no loaded bullets.
                return partGun_loadedBulletCountField.getInt(gun);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    public static int getReloadingBulletCount(PartGun gun) {
        if (gun == null) return 0;
        if (partGun_reloadingBulletCountField != null) {
            try {
                return partGun_reloadingBulletCountField.getInt(gun);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    public static List<PartInteractable> getConnectedCrates(PartGun gun) {
        if (gun == null) return null;
        if (partGun_connectedCratesField != null) {
            try {
                // The result is the gun's own field value, so changes made through the list reach
                // the gun. Null means a null gun, an unresolved handle, a failed read or a null
                // stored value.
                return (List<PartInteractable>) partGun_connectedCratesField.get(gun);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static long getLastMillisecondFired(PartGun gun) {
        if (gun == null) return 0;
        if (partGun_lastMillisecondFiredField != null) {
            try {
                // Returns the stored value unchanged; 0 is also the result for a null gun or a
                // failed read.
                return partGun_lastMillisecondFiredField.getLong(gun);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }
}

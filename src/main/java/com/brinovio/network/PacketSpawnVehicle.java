/*
 * Handles a client request to spawn a vehicle from a terminal block, running the whole
 * check-and-spawn sequence on the server thread. The request carries the terminal position plus a
 * vehicle registry name and sub name. The handler checks distance, team, stock, spawn point, free
 * space and pack lookup, returning with a chat message at the first failure. It then takes one
 * unit from the terminal's stock, saves the config, builds the MTS vehicle from stored or fresh
 * NBT, and spawns it. Finally it tops up fuel and forces the wrapping Forge entity onto the spawn
 * point and yaw.
 */
package com.brinovio.network;

import com.brinovio.MtsHelper;
import com.brinovio.block.entity.TerminalBlockEntity;
import com.brinovio.config.TerminalConfigManager;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import mcinterface1201.BuilderEntityExisting;
import mcinterface1201.WrapperPlayer;
import mcinterface1201.WrapperWorld;

import minecrafttransportsimulator.baseclasses.Point3D;
import minecrafttransportsimulator.entities.instances.EntityVehicleF_Physics;
import minecrafttransportsimulator.entities.instances.PartEngine;
import minecrafttransportsimulator.items.instances.ItemVehicle;
import minecrafttransportsimulator.mcinterface.IWrapperNBT;
import minecrafttransportsimulator.mcinterface.InterfaceManager;
import minecrafttransportsimulator.packloading.PackParser;
import minecrafttransportsimulator.systems.ConfigSystem;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.scores.Team;
import net.minecraftforge.network.NetworkEvent;

public class PacketSpawnVehicle {
    private final BlockPos pos;
    private final String registryName;
    private final String subName;

    public PacketSpawnVehicle(BlockPos pos, String registryName, String subName) {
        this.pos = pos;
        this.registryName = registryName;
        this.subName = subName;
    }

    /**
     * The write order here (position, registry name, sub name) is the order decode reads back, so
     * both must change together.
     */
    public static void encode(PacketSpawnVehicle msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.m_130070_(msg.registryName);
        buf.m_130070_(msg.subName);
    }

    public static PacketSpawnVehicle decode(FriendlyByteBuf buf) {
        return new PacketSpawnVehicle(buf.m_130135_(), buf.m_130277_(), buf.m_130277_());
    }

    public static void handle(PacketSpawnVehicle msg, Supplier<NetworkEvent.Context> ctx) {
        // All checks and the spawn run inside enqueueWork, so world and block entity access
        // happens on the server thread rather than the network thread.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // The distance is compared as a square against the block centre, so 64.0 allows about
            // 8 blocks of reach.
            if (player.m_20275_(msg.pos.m_123341_() + 0.5, msg.pos.m_123342_() + 0.5, msg.pos.m_123343_() + 0.5) > 64.0) {
                player.m_213846_(Component.m_237113_("§cТерминал слишком далеко!"));
                return;
            }

            BlockEntity be = player.m_9236_().m_7702_(msg.pos);
            if (!(be instanceof TerminalBlockEntity)) return;

            TerminalBlockEntity tbe = (TerminalBlockEntity) be;

            String terminalTeam = tbe.getTeam();
            // A blank team or "none" (any case) leaves the terminal open to everyone; otherwise
            // the player's team name must match, ignoring case, and a player with no team is
            // refused.
            if (terminalTeam != null && !terminalTeam.trim().isEmpty() && !terminalTeam.equalsIgnoreCase("none")) {
                Team playerTeam = player.m_5647_();
                if (playerTeam == null || !playerTeam.m_5758_().equalsIgnoreCase(terminalTeam)) {
                    player.m_213846_(Component.m_237113_("§cВы не можете использовать терминал вражеской команды!"));
                    return;
                }
            }

            TerminalBlockEntity.VehicleStock targetVs = null;
            // The first entry matching both registry name and sub name exactly is used; later
            // duplicates are never reached.
            for (TerminalBlockEntity.VehicleStock vs : tbe.getVehicles()) {
                if (vs.registryName.equals(msg.registryName) && vs.subName.equals(msg.subName)) {
                    targetVs = vs;
                    break;
                }
            }

            if (targetVs == null) {
                player.m_213846_(Component.m_237113_("§cЭтот вид техники не зарегистрирован в терминале!"));
                return;
            }

            if (targetVs.currentStock <= 0) {
                player.m_213846_(Component.m_237113_("§cНет доступных единиц техники на складе!"));
                return;
            }

            BlockPos spawnPos = tbe.getSpawnPos();
            if (spawnPos == null) {
                player.m_213846_(Component.m_237113_("§cТочка спавна не установлена!"));
                return;
            }

            // Зона спавна не должна содержать сущностей, кроме снарядов и самого игрока
            AABB spawnArea = new AABB(
                    spawnPos.m_123341_() - 2.5, spawnPos.m_123342_(), spawnPos.m_123343_() - 2.5,
                    spawnPos.m_123341_() + 3.5, spawnPos.m_123342_() + 4.0, spawnPos.m_123343_() + 3.5
            );
            
            // Passing the player as the excluded entity keeps the requester out of the result, and
            // the predicate drops projectiles, so any other entity in the box blocks the spawn.
            List<Entity> entities = player.m_9236_()
                    .m_6249_(player, spawnArea, entity -> !(entity instanceof Projectile));
            
            if (!entities.isEmpty()) {
                player.m_213846_(Component.m_237113_("§cЗона спавна заблокирована другой техникой или игроком!"));
                return;
            }

            boolean blocksObstructing = false;
            BlockPos.MutableBlockPos mutPos = new BlockPos.MutableBlockPos();
            // For a spawn point at (10, 64, 20) this scans x 8 to 12, y 64 to 67 and z 18 to 22,
            // 100 block positions in all.
            int minX = Mth.m_14107_(spawnPos.m_123341_() - 2.0), maxX = Mth.m_14107_(spawnPos.m_123341_() + 2.0);
            int minY = Mth.m_14143_(spawnPos.m_123342_()), maxY = Mth.m_14107_(spawnPos.m_123342_() + 3.0); 
            int minZ = Mth.m_14107_(spawnPos.m_123343_() - 2.0), maxZ = Mth.m_14107_(spawnPos.m_123343_() + 2.0);

            Level lvl = player.m_9236_();
            for (int x = minX; x <= maxX; x++) {
                for (int y = minY; y <= maxY; y++) {
                    for (int z = minZ; z <= maxZ; z++) {
                        mutPos.m_122178_(x, y, z);
                        BlockState blockState = lvl.m_8055_(mutPos);
                        // Air is skipped before the collision shape is fetched, so most empty
                        // cells cost a single state lookup.
                        if (blockState.m_60795_()) continue; 
                        
                        // Блок мешает только при непустой форме коллизии
                        VoxelShape shape = blockState.m_60812_(lvl, mutPos);
                        if (shape.m_83281_()) continue; 
                        
                        blocksObstructing = true;
                        // The three breaks together leave all three loops as soon as one solid
                        // block is found.
                        break;
                    }
                    if (blocksObstructing) break;
                }
                if (blocksObstructing) break;
            }

            if (blocksObstructing) {
                player.m_213846_(Component.m_237113_("§cЗона спавна заблокирована блоками!"));
                return;
            }

            // The registry name must be exactly "domain:name"; a value with no colon or with extra
            // colons is rejected before any pack lookup.
            String[] parts = msg.registryName.split(":");
            if (parts.length != 2) {
                player.m_213846_(Component.m_237113_("§cНекорректный ID техники!"));
                return;
            }

            ItemVehicle itemVehicle = PackParser.getItem(parts[0], parts[1], msg.subName);
            String resolvedSub = msg.subName;
            
            // If the exact sub name is not found, "default" and the empty sub name are tried in
            // place of each other, so a terminal entry saved with either form still resolves;
            // resolvedSub records the form that matched.
            if (itemVehicle == null) {
                if (msg.subName.equalsIgnoreCase("default")) {
                    // Пытаемся найти технику с пустым сабом
                    itemVehicle = PackParser.getItem(parts[0], parts[1], "");
                    if (itemVehicle != null) resolvedSub = "";
                } else if (msg.subName.isEmpty()) {
                    // Пытаемся найти технику с сабом default
                    itemVehicle = PackParser.getItem(parts[0], parts[1], "default");
                    if (itemVehicle != null) resolvedSub = "default";
                }
            }

            if (itemVehicle == null) {
                player.m_213846_(Component.m_237113_("§cТехника не найдена в файлах мода (MTS)!"));
                return;
            }

            // Stock is taken and persisted here, before the entity is built in the try block
            // below.
            targetVs.currentStock--;
            // The cooldown starts only when stock falls below the maximum and no cooldown is
            // already running; a terminal at 3/3 with cooldown 0 goes to 2/3 and starts a full
            // cooldown, while a running cooldown is not reset.
            if (targetVs.currentStock < targetVs.maxStock && targetVs.cooldownTicks <= 0) {
                targetVs.cooldownTicks = targetVs.cooldownDurationTicks;
            }
            tbe.m_6596_();
            // The block entity is marked changed, terminals of the same team and category are
            // synced, and the config is written to disk, so the new stock count is kept across
            // restarts.
            TerminalBlockEntity.markDirtyAndSync(tbe.getTeam(), tbe.getCategory());
            TerminalConfigManager.save();

            try {
                WrapperWorld worldWrapper = WrapperWorld.getWrapperFor(player.m_9236_());
                WrapperPlayer playerWrapper = WrapperPlayer.getWrapperFor(player);

                IWrapperNBT data;
                // Сбрасываем сохранённые UUID, позицию, движение и поворот перед созданием
                if (targetVs.nbtString != null && !targetVs.nbtString.trim().isEmpty()) {
                    try {
                        CompoundTag parsedNbt = TagParser.m_129359_(targetVs.nbtString);
                        // Removing the saved identity, position, motion and rotation keys stops
                        // the copied vehicle from reusing an old UUID or the place where it was
                        // saved; position and rotation are set explicitly below.
                        parsedNbt.m_128473_("UUID");
                        parsedNbt.m_128473_("UUIDLeast");
                        parsedNbt.m_128473_("UUIDMost");
                        parsedNbt.m_128473_("position");
                        parsedNbt.m_128473_("motion");
                        parsedNbt.m_128473_("rotation");
                        
                        // The NBT wrapper's constructor is reached by reflection from the parsed
                        // CompoundTag, and the result is used through the IWrapperNBT interface.
                        Class<?> wrapperNbtClass = Class.forName("mcinterface1201.WrapperNBT");
                        Constructor<?> constructor = wrapperNbtClass.getDeclaredConstructor(CompoundTag.class);
                        constructor.setAccessible(true);
                        data = (IWrapperNBT) constructor.newInstance(parsedNbt);
                    } catch (Exception nbtEx) {
                        player.m_213846_(Component.m_237113_("§cОшибка чтения NBT обвесов: " + nbtEx.getMessage()));
                        nbtEx.printStackTrace();
                        data = InterfaceManager.coreInterface.getNewNBTWrapper();
                        itemVehicle.repair(data);
                    }
                } else {
                    data = InterfaceManager.coreInterface.getNewNBTWrapper();
                    itemVehicle.repair(data);
                }

                EntityVehicleF_Physics vehicle = new EntityVehicleF_Physics(worldWrapper, playerWrapper, itemVehicle, data);

                vehicle.position.set(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_() + 0.5, spawnPos.m_123343_() + 0.5);
                // The previous position, orientation and motion are set equal to the current ones,
                // so the first tick sees no movement.
                vehicle.prevPosition.set(vehicle.position);
                // Применяем спавн-поворот, настроенный в терминале
                vehicle.orientation.setToAngles(new Point3D(0, tbe.getSpawnYaw(), 0));
                vehicle.prevOrientation.set(vehicle.orientation);
                vehicle.motion.set(0, 0, 0);
                vehicle.prevMotion.set(vehicle.motion);

                // The vehicle is spawned before its parts are added, as the method name
                // addPartsPostAddition requires.
                worldWrapper.spawnEntity(vehicle);

                // Добавляем части; сохранённые данные передаём, только если у записи есть NBT
                vehicle.addPartsPostAddition(playerWrapper, (targetVs.nbtString != null && !targetVs.nbtString.trim().isEmpty()) ? data : null);

                // Доливаем бак до 20% при спавне, если топлива меньше
                if (vehicle.fuelTank != null && vehicle.fuelTank.getMaxLevel() > 0) {
                    double currentFuel = vehicle.fuelTank.getFluidLevel();
                    // For a tank with capacity 1000 holding 50, the target is 200 and 150 is added
                    // below; a tank already at 20% or more is left as it is.
                    double targetFuel = vehicle.fuelTank.getMaxLevel() * 0.2; // 20%
                    
                    if (currentFuel < targetFuel) {
                        String fluidPart = vehicle.fuelTank.getFluid();
                        String fluidMod = vehicle.fuelTank.getFluidMod();
                        
                        // An empty tank has no fluid name, so one is chosen from the first engine
                        // whose fuel type has a non-empty entry in the MTS fuel config, taking the
                        // first fluid key of that map.
                        if (fluidPart == null || fluidPart.isEmpty()) {
                            // Определяем правильное топливо из json-настроек двигателя
                            for (PartEngine engine : vehicle.engines) {
                                if (engine.definition != null && engine.definition.engine != null) {
                                    String fuelType = engine.definition.engine.fuelType;
                                    if (fuelType != null && !fuelType.isEmpty() && ConfigSystem.settings != null && ConfigSystem.settings.fuel != null && ConfigSystem.settings.fuel.fuels != null) {
                                        Map<String, Double> fluidMap = ConfigSystem.settings.fuel.fuels.get(fuelType);
                                        if (fluidMap != null && !fluidMap.isEmpty()) {
                                            String fullFluidName = fluidMap.keySet().iterator().next();
                                            // A key "mod:fluid" is split at the first colon into
                                            // mod and fluid; a key with no colon is treated as a
                                            // fluid of the "minecraft" mod.
                                            int colonIndex = fullFluidName.indexOf(':');
                                            if (colonIndex != -1) {
                                                fluidMod = fullFluidName.substring(0, colonIndex);
                                                fluidPart = fullFluidName.substring(colonIndex + 1);
                                            } else {
                                                fluidPart = fullFluidName;
                                                fluidMod = "minecraft";
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        
                        // If no fluid could be determined, the tank is left unfilled rather than
                        // filled with an unnamed fluid.
                        if (fluidPart != null && !fluidPart.isEmpty()) {
                            double neededFuel = targetFuel - currentFuel;
                            vehicle.fuelTank.fill(fluidPart, fluidMod, neededFuel, true);
                        }
                    }
                }

                // Находим Forge-сущность, обёртывающую созданную технику
                Entity forgeEntity = null;
                if (player.m_9236_() instanceof ServerLevel) {
                    ServerLevel serverLevel = (ServerLevel) player.m_9236_();
                    // Every loaded entity on the server level is scanned for the builder entity
                    // whose MTS entity is this vehicle; the first match ends the search.
                    for (Entity e : serverLevel.m_8583_()) {
                        if (e instanceof BuilderEntityExisting) {
                            BuilderEntityExisting existing = (BuilderEntityExisting) e;
                            if (vehicle.equals(MtsHelper.getMtsEntity(existing))) {
                                forgeEntity = existing;
                                break;
                            }
                        }
                    }
                }
                
                if (forgeEntity != null) {
                    // Принудительно выставляем позицию и поворот точки спавна
                    double targetX = spawnPos.m_123341_() + 0.5;
                    double targetY = spawnPos.m_123342_() + 0.5;
                    double targetZ = spawnPos.m_123343_() + 0.5;
                    float yaw = tbe.getSpawnYaw();
                    
                    // The position and yaw are set through several setters, including the
                    // previous-rotation fields, so the Forge entity sits on the spawn block centre
                    // at the terminal's yaw with zero pitch.
                    forgeEntity.m_7678_(targetX, targetY, targetZ, yaw, 0.0f);
                    forgeEntity.m_6034_(targetX, targetY, targetZ);
                    forgeEntity.m_146922_(yaw);
                    forgeEntity.m_146926_(0.0f);
                    forgeEntity.f_19859_ = yaw;
                    forgeEntity.f_19860_ = 0.0f;

                    if (targetVs.nbtString != null && !targetVs.nbtString.trim().isEmpty()) {
                        // The original, unstripped NBT string is kept in the entity's persistent
                        // data under "VT_spawn_nbt" only when the entry has stored NBT.
                        forgeEntity.getPersistentData().m_128359_("VT_spawn_nbt", targetVs.nbtString);
                    }
                }

                player.m_213846_(Component.m_237113_("§aТехника успешно вызвана!"));
            } catch (Exception e) {
                player.m_213846_(Component.m_237113_("§cОшибка при создании техники!"));
                e.printStackTrace();
            }
        });
        // The packet is marked handled right away, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}

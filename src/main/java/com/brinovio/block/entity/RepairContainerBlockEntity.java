/*
 * Services vehicles parked near a repair container block, once per server tick, in a 17-block cube
 * around it. For each vehicle found through its builder entity, it may restore one missing part
 * from the spawn NBT text saved on the builder. It then lowers hull and part damage, fills the
 * fuel tank, reloads guns that have been idle for five seconds and tops up ammo crates once a
 * second. Last, it reports a combined service percentage to seated players. The restore cooldown
 * and the per-gun last-fire times are fields of the block entity, so every vehicle in range shares
 * them.
 */
package com.brinovio.block.entity;

import com.brinovio.MtsHelper;
import com.brinovio.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import mcinterface1201.BuilderEntityExisting;
import mcinterface1201.WrapperPlayer;

import minecrafttransportsimulator.entities.components.AEntityB_Existing;
import minecrafttransportsimulator.entities.instances.APart;
import minecrafttransportsimulator.entities.instances.EntityVehicleF_Physics;
import minecrafttransportsimulator.entities.instances.PartEngine;
import minecrafttransportsimulator.entities.instances.PartGroundDevice;
import minecrafttransportsimulator.entities.instances.PartGun;
import minecrafttransportsimulator.entities.instances.PartInteractable;
import minecrafttransportsimulator.entities.instances.PartSeat;
import minecrafttransportsimulator.items.components.AItemPack;
import minecrafttransportsimulator.items.components.AItemPart;
import minecrafttransportsimulator.items.instances.ItemBullet;
import minecrafttransportsimulator.jsondefs.JSONBullet;
import minecrafttransportsimulator.jsondefs.JSONPart;
import minecrafttransportsimulator.mcinterface.IWrapperItemStack;
import minecrafttransportsimulator.mcinterface.IWrapperNBT;
import minecrafttransportsimulator.mcinterface.InterfaceManager;
import minecrafttransportsimulator.packets.instances.PacketPartGun;
import minecrafttransportsimulator.packloading.PackParser;
import minecrafttransportsimulator.systems.ConfigSystem;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * GeckoLib animatable block entity whose static tick drives the servicing; it registers no
 * animation controllers.
 */
public class RepairContainerBlockEntity extends BlockEntity implements GeoBlockEntity {
    /**
     * Animation cache created for this instance and handed back by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Ticks left before another missing part may be restored. serverTick lowers it by one each
     * tick, and a successful restore sets it to 100. Because one field serves all vehicles in
     * range, at most one part is restored per 100 ticks across all of them.
     */
    private int reconstructCooldown = 0;

    // Карта для отслеживания времени последней стрельбы каждой пушки
    private final Map<PartGun, Long> lastFireTimeMap = new WeakHashMap<>();

    /**
     * Binds this entity to the block entity type registered in ModBlockEntities.
     */
    public RepairContainerBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.REPAIR_CONTAINER_BLOCK_ENTITY.get(), pos, blockState);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, RepairContainerBlockEntity blockEntity) {
        // Returns at once on the client side, so servicing and the gun packets it sends happen
        // only on the server.
        if (level.f_46443_) return;
        blockEntity.serverTick();
    }

    private void serverTick() {
        // Counts the restore cooldown down before any vehicle is handled, so a restore is allowed
        // again on the hundredth tick after the last one.
        if (reconstructCooldown > 0) reconstructCooldown--;

        // The one-block box at this position grown by 8 on every side, a 17x17x17 search volume.
        AABB area = new AABB(f_58858_).m_82400_(8.0);
        List<BuilderEntityExisting> builders = f_58857_.m_45976_(BuilderEntityExisting.class, area);

        for (BuilderEntityExisting builder : builders) {
            // Builders are resolved to their MTS entity, and only physics vehicles are serviced;
            // other entity kinds are skipped.
            AEntityB_Existing mtsEntity = MtsHelper.getMtsEntity(builder);
            if (mtsEntity instanceof EntityVehicleF_Physics) {
                processVehicle((EntityVehicleF_Physics) mtsEntity, builder);
            }
        }
    }

    /**
     * Damage removed per tick from the hull and from each part. At 20 ticks a second that is 2
     * damage a second, so 5.0 damage clears in 50 ticks.
     */
    private static final double REPAIR_TICK_AMOUNT = 0.10;

    /**
     * Runs every tick for each vehicle in range, in a fixed order: completion check, part restore,
     * repair, refuel, rearm, then a second percentage pass that feeds the crew message. Later
     * steps read the state changed by earlier ones.
     */
    private void processVehicle(EntityVehicleF_Physics vehicle, BuilderEntityExisting builder) {
        // Saved vehicle NBT text kept on the builder under the key VT_spawn_nbt; a missing key
        // gives an empty string, which the restore step and the percentage treat as having no
        // saved parts list.
        String nbtString = builder.getPersistentData().m_128461_("VT_spawn_nbt");
        double progress = calculateServicePercentage(vehicle, nbtString);

        // Ранний выход, если всё обслужено и не требует перезарядки
        if (progress >= 99.9 && !checkRearmingNeeded(vehicle)) {
            // When the vehicle already scores at least 99.9 and no gun or crate needs ammo, only
            // the completion message is sent and the repair, refuel and rearm steps are skipped
            // for this tick.
            sendCrewMessage(vehicle, "§aОбслуживание техники завершено: 100%");
            return;
        }

        // 1. Восстановление недостающих деталей
        if (nbtString != null && !nbtString.trim().isEmpty() && reconstructCooldown == 0) {
            // Parse errors from the saved text are caught below, so repair, refuel and rearm still
            // run when restoring fails.
            try {
                CompoundTag parsedNbt = TagParser.m_129359_(nbtString);
                // Type 9 is the NBT list tag and type 10 the compound tag, so only a list of
                // compounds under "parts" is read.
                if (parsedNbt.m_128425_("parts", 9)) {
                    ListTag partsList = parsedNbt.m_128437_("parts", 10);
                    Set<Integer> occupiedSlots = new HashSet<>();
                    // Only the vehicle's direct parts list is used, so a saved slot counts as
                    // filled when any current part has that placement slot number.
                    for (APart part : vehicle.parts) occupiedSlots.add(part.placementSlot);

                    CompoundTag missingPartCompound = null;
                    for (int i = 0; i < partsList.size(); i++) {
                        CompoundTag partCompound = partsList.m_128728_(i);
                        int slotIndex = partCompound.m_128451_("slot");
                        // A saved part counts as missing when no current part sits in its
                        // placement slot. The first such entry in list order whose pack item is a
                        // part item is the one restored.
                        if (!occupiedSlots.contains(slotIndex) && PackParser.getItem(partCompound.m_128461_("packID"), partCompound.m_128461_("systemName"), partCompound.m_128461_("subName")) instanceof AItemPart) {
                            missingPartCompound = partCompound;
                            break;
                        }
                    }

                    // When every saved slot is filled or no missing entry has a part item, nothing
                    // is added and the cooldown stays as it was.
                    if (missingPartCompound != null) {
                        int slotIndex = missingPartCompound.m_128451_("slot");
                        String packID = missingPartCompound.m_128461_("packID");
                        String systemName = missingPartCompound.m_128461_("systemName");
                        String subName = missingPartCompound.m_128461_("subName");

                        // The same lookup is repeated to get the item typed as a part item for
                        // building the stack.
                        AItemPart partItem = PackParser.getItem(packID, systemName, subName);
                        if (partItem != null) {
                            // The saved compound is wrapped and passed into the new stack, so the
                            // restored part is built from its spawn-time data.
                            IWrapperNBT partData = MtsHelper.wrapNBT(missingPartCompound);
                            IWrapperItemStack partStack = partItem.getNewStack(partData);
                            vehicle.addPartFromStack(partStack, null, slotIndex, true, true);
                            // Set only after a part is actually added.
                            reconstructCooldown = 100;
                        }
                    }
                }
            } catch (Exception e) {
                // The failure is only printed; the cooldown is not set, so the restore is tried
                // again on the next tick.
                e.printStackTrace();
            }
        }

        // 2. Ремонт корпуса и деталей
        double vehicleDamage = vehicle.damageVar.getValue();
        if (vehicleDamage > 0) {
            // Clamped at zero: damage 0.04 becomes 0 rather than -0.06.
            vehicle.damageVar.setTo(Math.max(0, vehicleDamage - REPAIR_TICK_AMOUNT), true);
        }

        // Uses allParts here, while the restore step used the vehicle's direct parts list.
        for (APart part : vehicle.allParts) {
            double partDamage = part.damageVar.getValue();
            if (partDamage > 0) {
                part.damageVar.setTo(Math.max(0, partDamage - REPAIR_TICK_AMOUNT), true);
            }
            if (part instanceof PartGroundDevice) {
                PartGroundDevice pgd = (PartGroundDevice) part;
                // A flat ground device is reinflated only once its damage reaches zero. Because
                // damage was just lowered above, a wheel at 0.05 damage is repaired and
                // unflattened in the same tick.
                if (pgd.flatVar.isActive && pgd.damageVar.getValue() <= 0) {
                    pgd.setFlatState(false);
                }
            }
        }

        // 3. Умная автоматическая заправка
        if (vehicle.fuelTank != null && vehicle.fuelTank.getFluidLevel() < vehicle.fuelTank.getMaxLevel()) {
            // Refuels only while the tank is below its maximum level.
            String fluidPart = vehicle.fuelTank.getFluid();
            String fluidMod = vehicle.fuelTank.getFluidMod();
            // An empty tank has no fluid name yet, so one is chosen from the configured fuels of
            // the first engine whose fuel type has a non-empty fluid map.
            if (fluidPart == null || fluidPart.isEmpty()) {
                for (PartEngine engine : vehicle.engines) {
                    if (engine.definition != null && engine.definition.engine != null) {
                        String fuelType = engine.definition.engine.fuelType;
                        if (fuelType != null && !fuelType.isEmpty() && ConfigSystem.settings != null && ConfigSystem.settings.fuel != null && ConfigSystem.settings.fuel.fuels != null) {
                            Map<String, Double> fluidMap = ConfigSystem.settings.fuel.fuels.get(fuelType);
                            if (fluidMap != null && !fluidMap.isEmpty()) {
                                // Takes the first key in the map's iteration order as the fluid to
                                // use.
                                String fullFluidName = fluidMap.keySet().iterator().next();
                                int colonIndex = fullFluidName.indexOf(':');
                                // A name written as "modid:fluid" splits into the mod "modid" and
                                // the fluid "fluid"; a name with no colon is filled under the mod
                                // "minecraft".
                                if (colonIndex != -1) {
                                    fluidMod = fullFluidName.substring(0, colonIndex);
                                    fluidPart = fullFluidName.substring(colonIndex + 1);
                                } else {
                                    fluidPart = fullFluidName;
                                    fluidMod = "minecraft";
                                }
                                // Stops after the first engine that supplies a fluid, so later
                                // engines never change the choice.
                                break;
                            }
                        }
                    }
                }
            }

            if (fluidPart != null && !fluidPart.isEmpty()) {
                // The tank gets one four-thousandth of its capacity per tick, with a floor of 0.5.
                // A 20000 tank fills at 5 per tick, while a 1000 tank gives 0.25, which is raised
                // to 0.5.
                double fillRate = vehicle.fuelTank.getMaxLevel() / 4000.0;
                if (fillRate < 0.5) fillRate = 0.5;
                vehicle.fuelTank.fill(fluidPart, fluidMod, fillRate, true);
            }
        }

        // 4. Умная перезарядка оружия (с проверкой простоя)
        for (APart part : vehicle.allParts) {
            if (part instanceof PartGun) {
                PartGun gun = (PartGun) part;

                // Если тянем затвор или выстреливаем, запоминаем текущее время
                if (gun.state == PartGun.GunState.FIRING_CURRENTLY || gun.state == PartGun.GunState.FIRING_REQUESTED) {
                    // Any gun that is firing or has been asked to fire has its wall-clock time
                    // stored. The map holds its gun keys weakly, so an entry can go once nothing
                    // else refers to that gun.
                    lastFireTimeMap.put(gun, System.currentTimeMillis());
                }

                int currentAmmo = MtsHelper.getLoadedBulletCount(gun);
                int reloadingAmmo = MtsHelper.getReloadingBulletCount(gun);
                int maxAmmo = gun.definition.gun.capacity;

                ItemBullet compBullet = null;

                // В приоритете ищем строго последний заряженный тип
                if (gun.lastLoadedBullet != null) {
                    // The last loaded bullet comes first, so reloads and crate deliveries keep the
                    // ammunition type the gun already used.
                    compBullet = gun.lastLoadedBullet;
                } else {
                    compBullet = findCompatibleBullet(gun);
                }

                if (compBullet != null) {
                    // Проверяем, прошло ли 5 секунд с момента последнего выстрела
                    long timeSinceLastShot = System.currentTimeMillis() - lastFireTimeMap.getOrDefault(gun, 0L);
                    // The five-second wait is measured in real milliseconds, not in game ticks.
                    boolean canReload = (timeSinceLastShot >= 5000);

                    // Перезарядка из внутреннего склада, если прошло достаточно времени
                    if (currentAmmo + reloadingAmmo < maxAmmo && canReload && !gun.isReloading) {
                        // One reload adds one bullet item's worth of rounds, at least 1. With
                        // capacity 30, 25 loaded, none reloading and a quantity of 10, the load is
                        // min(10, 5) = 5.
                        int reloadIncrement = compBullet.definition.bullet.quantity > 0 ? compBullet.definition.bullet.quantity : 1;
                        int bulletsToReload = Math.min(reloadIncrement, maxAmmo - (currentAmmo + reloadingAmmo));

                        if (bulletsToReload > 0) {
                            // The gun's reload state is set on the server, and the packet tells
                            // every client about the same bullet and count.
                            gun.setReloadVars(compBullet, bulletsToReload);
                            InterfaceManager.packetInterface.sendToAllClients(new PacketPartGun(gun, compBullet, bulletsToReload));
                        }
                    }

                    // Доставка в ящики
                    if (f_58857_.m_46467_() % 20 == 0) {
                        // Crates are checked only on ticks whose game time is a multiple of 20,
                        // once a second.
                        int qty = compBullet.definition.bullet.quantity > 0 ? compBullet.definition.bullet.quantity : 1;
                        // The goal is three magazines of rounds. Guns whose bullet items hold one
                        // round each get at least 9: capacity 2 with quantity 1 gives max(9, 6) =
                        // 9, while capacity 2 with quantity 5 gives 6.
                        int targetBullets = qty == 1 ? Math.max(9, maxAmmo * 3) : maxAmmo * 3;
                        int bulletsInCrates = 0;

                        Set<PartInteractable> crates = getRearmCrates(gun, vehicle);

                        for (PartInteractable crate : crates) {
                            if (crate.inventory != null) {
                                for (int i = 0; i < crate.inventory.getSize(); i++) {
                                    IWrapperItemStack stack = crate.inventory.getStack(i);
                                    if (stack != null && !stack.isEmpty() && compBullet.equals(stack.getItem())) {
                                        // Counts rounds, not items: each matching stack adds its
                                        // item count times the rounds per item.
                                        bulletsInCrates += stack.getSize() * qty;
                                    }
                                }
                            }
                        }

                        // While below the goal, one new bullet stack goes into the first crate, in
                        // set order, that accepts it. Connected crates come first, and delivery
                        // stops after that single stack.
                        if (bulletsInCrates < targetBullets) {
                            for (PartInteractable crate : crates) {
                                if (crate.inventory != null) {
                                    if (crate.inventory.addStack(compBullet.getNewStack(null))) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Пересчитываем процент обслуживания после всех изменений
        progress = calculateServicePercentage(vehicle, nbtString);

        // The message is built from the percentage taken after this tick's changes, not from the
        // one checked at the start.
        String message;
        if (progress >= 99.9) {
            message = "§aОбслуживание завершено";
        } else {
            // Repair counts as ongoing when the hull or any part still has damage.
            boolean isRepairing = vehicle.damageVar.getValue() > 0;
            for (APart part : vehicle.allParts) {
                if (part.damageVar.getValue() > 0) isRepairing = true;
            }
            boolean isRefueling = vehicle.fuelTank != null && vehicle.fuelTank.getFluidLevel() < vehicle.fuelTank.getMaxLevel();
            boolean isRearming = checkRearmingNeeded(vehicle);

            // Repair together with fuel or ammo work gives the combined message. Fuel or ammo work
            // alone, repair alone, or none of these each get their own text, and every one shows
            // the percentage to one decimal.
            if (isRepairing && (isRefueling || isRearming)) {
                message = String.format("§eРемонт, вооружение и заправка техники... %.1f%%", progress);
            } else if (isRefueling || isRearming) {
                message = String.format("§eИдёт вооружение и заправка техники... %.1f%%", progress);
            } else if (isRepairing) {
                message = String.format("§eРемонт конструкции техники... %.1f%%", progress);
            } else {
                message = String.format("§eОбслуживание и диагностика... %.1f%%", progress);
            }
        }

        // Sent every tick, so players in seats see the message refreshed each tick.
        sendCrewMessage(vehicle, message);
    }

    /**
     * Returns true at the first gun with a known bullet type that holds fewer rounds than its
     * capacity, counting loaded and reloading rounds. It also returns true when that gun's crates
     * hold fewer rounds than the crate goal and one crate's addStack call with the extra arguments
     * reports success. It returns false when no gun qualifies.
     */
    private boolean checkRearmingNeeded(EntityVehicleF_Physics vehicle) {
        for (APart part : vehicle.allParts) {
            if (part instanceof PartGun) {
                PartGun gun = (PartGun) part;
                ItemBullet compBullet = (gun.lastLoadedBullet != null) ? gun.lastLoadedBullet : findCompatibleBullet(gun);

                if (compBullet != null) {
                    int current = MtsHelper.getLoadedBulletCount(gun) + MtsHelper.getReloadingBulletCount(gun);
                    int maxAmmo = gun.definition.gun.capacity;

                    if (current < maxAmmo) return true; // Требуется перезарядка пушки из внутреннего запаса

                    Set<PartInteractable> crates = getRearmCrates(gun, vehicle);
                    // Guns with no crates skip the crate check and count as fully armed once their
                    // magazine is full.
                    if (!crates.isEmpty()) {
                        int qty = compBullet.definition.bullet.quantity > 0 ? compBullet.definition.bullet.quantity : 1;
                        // Same crate goal as in processVehicle, so both methods agree on when
                        // crates are short.
                        int targetBullets = qty == 1 ? Math.max(9, maxAmmo * 3) : maxAmmo * 3;
                        int bulletsInCrates = 0;

                        for (PartInteractable crate : crates) {
                            if (crate.inventory != null) {
                                for (int i = 0; i < crate.inventory.getSize(); i++) {
                                    IWrapperItemStack stack = crate.inventory.getStack(i);
                                    if (stack != null && !stack.isEmpty() && compBullet.equals(stack.getItem())) {
                                        bulletsInCrates += stack.getSize() * qty;
                                    }
                                }
                            }
                        }

                        if (bulletsInCrates < targetBullets) {
                            for (PartInteractable crate : crates) {
                                if (crate.inventory != null) {
                                    if (crate.inventory.addStack(compBullet.getNewStack(null), 1, false)) return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sends the text to the player riding each seat, and riders that are not players are skipped.
     * The true flag sends it to the action bar above the hotbar rather than to chat.
     */
    private void sendCrewMessage(EntityVehicleF_Physics vehicle, String message) {
        for (APart part : vehicle.allParts) {
            if (part instanceof PartSeat) {
                PartSeat seat = (PartSeat) part;
                if (seat.rider instanceof WrapperPlayer) {
                    Player p = MtsHelper.getPlayer((WrapperPlayer) seat.rider);
                    if (p != null) {
                        p.m_5661_(Component.m_237113_(message), true);
                    }
                }
            }
        }
    }

    // --- Вспомогательные методы ---

    private static ItemBullet findCompatibleBullet(PartGun gun) {
        // A gun without a definition, or with a diameter of 0.1 or less, gets no bullet match.
        if (gun == null || gun.definition == null || gun.definition.gun == null) return null;
        JSONPart gunDef = gun.definition;
        float gunDiameter = gunDef.gun.diameter;
        if (gunDiameter <= 0.1f) return null;

        // First pass: the first bullet in pack order whose diameter is within 0.01 of the gun's
        // and whose case length lies inside the gun's inclusive min–max range.
        for (AItemPack<?> packItem : PackParser.getAllPackItems()) {
            if (packItem instanceof ItemBullet) {
                ItemBullet bullet = (ItemBullet) packItem;
                if (bullet.definition != null) {
                    JSONBullet bulletDef = bullet.definition;
                    if (bulletDef.bullet != null && Math.abs(bulletDef.bullet.diameter - gunDiameter) < 0.01f) {
                        if (bulletDef.bullet.caseLength >= gunDef.gun.minCaseLength && bulletDef.bullet.caseLength <= gunDef.gun.maxCaseLength) return bullet;
                    }
                }
            }
        }

        // Second pass, used only when the first finds nothing: any bullet whose diameter is within
        // 0.05, with case length ignored. A gun of 7.62 accepts a 7.65 bullet here but not in the
        // first pass.
        for (AItemPack<?> packItem : PackParser.getAllPackItems()) {
            if (packItem instanceof ItemBullet) {
                ItemBullet bullet = (ItemBullet) packItem;
                if (bullet.definition != null) {
                    JSONBullet bulletDef = bullet.definition;
                    if (bulletDef.bullet != null && Math.abs(bulletDef.bullet.diameter - gunDiameter) < 0.05f) return bullet;
                }
            }
        }
        // Null makes callers skip the gun for reload, crate delivery and the ammo percentage.
        return null;
    }

    /**
     * Returns the crates linked to this gun, followed by every crate part on the vehicle marked as
     * feeding vehicles. The linked-hash set drops duplicates and keeps this order, so linked
     * crates are filled first.
     */
    private static Set<PartInteractable> getRearmCrates(PartGun gun, EntityVehicleF_Physics vehicle) {
        Set<PartInteractable> targetCrates = new LinkedHashSet<>();
        List<PartInteractable> connected = MtsHelper.getConnectedCrates(gun);
        // Linked crates are added without the null-inventory check used below, so callers check
        // the inventory before using it.
        if (connected != null) targetCrates.addAll(connected);

        for (APart part : vehicle.allParts) {
            if (part instanceof PartInteractable) {
                PartInteractable crate = (PartInteractable) part;
                if (crate.definition != null && crate.definition.interactable != null &&
                        crate.definition.interactable.interactionType == JSONPart.InteractableComponentType.CRATE &&
                        crate.definition.interactable.feedsVehicles) {
                    if (crate.inventory != null) targetCrates.add(crate);
                }
            }
        }
        return targetCrates;
    }

    /**
     * Averages up to four metrics, each from 0 to 100: hull health, part health, fuel level and
     * gun ammo. A metric that does not apply is left out of the count rather than counted as full.
     */
    private double calculateServicePercentage(EntityVehicleF_Physics vehicle, String originalNbtString) {
        int metricsCount = 0;
        double totalPercentage = 0.0;

        // A vehicle with no positive health value is treated as having 100.
        double vehicleMaxHealth = vehicle.definition.general.health > 0 ? vehicle.definition.general.health : 100.0;
        double vehicleDamage = vehicle.damageVar.getValue();
        // Health 200 with 50 damage gives 75; damage above the maximum is clamped to 0 percent.
        double vehicleHealthPct = Math.max(0, 100.0 - (vehicleDamage / vehicleMaxHealth) * 100.0);
        totalPercentage += vehicleHealthPct;
        metricsCount++;

        boolean partsStatusProcessed = false;
        if (originalNbtString != null && !originalNbtString.trim().isEmpty()) {
            try {
                CompoundTag parsedNbt = TagParser.m_129359_(originalNbtString);
                if (parsedNbt.m_128425_("parts", 9)) {
                    ListTag partsList = parsedNbt.m_128437_("parts", 10);
                    int originalPartsCount = partsList.size();

                    // An empty saved parts list skips this metric here and lets the fallback below
                    // score the parts instead.
                    if (originalPartsCount > 0) {
                        int presentPartsCount = 0;
                        double totalPartDamagePct = 0.0;
                        Set<Integer> occupiedSlots = new HashSet<>();

                        // Each present direct part adds its own health percentage, using 100 as
                        // its maximum when it has no positive health value.
                        for (APart part : vehicle.parts) {
                            occupiedSlots.add(part.placementSlot);
                            double partMaxHealth = part.definition.general.health > 0 ? part.definition.general.health : 100.0;
                            double partDamage = part.damageVar.getValue();
                            double partHealthPct = Math.max(0, 100.0 - (partDamage / partMaxHealth) * 100.0);
                            totalPartDamagePct += partHealthPct;
                            presentPartsCount++;
                        }

                        int reconstructibleMissingParts = 0;
                        for (int i = 0; i < partsList.size(); i++) {
                            CompoundTag partCompound = partsList.m_128728_(i);
                            int slotIndex = partCompound.m_128451_("slot");
                            if (!occupiedSlots.contains(slotIndex)) {
                                String packID = partCompound.m_128461_("packID");
                                String systemName = partCompound.m_128461_("systemName");
                                String subName = partCompound.m_128461_("subName");
                                if (PackParser.getItem(packID, systemName, subName) instanceof AItemPart) {
                                    reconstructibleMissingParts++;
                                }
                            }
                        }

                        // Missing parts that can be rebuilt count as 0% health. Three parts at 100
                        // plus one rebuildable missing part gives 75. Missing parts with no known
                        // part item are left out.
                        int totalPartsToCount = presentPartsCount + reconstructibleMissingParts;
                        // Averages over present parts plus rebuildable missing parts. With no
                        // parts to count, the metric is a full 100.
                        double partsPct = totalPartsToCount > 0 ? (totalPartDamagePct / totalPartsToCount) : 100.0;
                        totalPercentage += partsPct;
                        metricsCount++;
                        partsStatusProcessed = true;
                    }
                }
            } catch (Exception ignored) {}
        }

        // When the saved text is absent, unreadable or has no parts, the average health of all
        // current parts is used, and missing parts are not counted.
        if (!partsStatusProcessed && !vehicle.allParts.isEmpty()) {
            double totalPartDamagePct = 0.0;
            for (APart part : vehicle.allParts) {
                double partMaxHealth = part.definition.general.health > 0 ? part.definition.general.health : 100.0;
                double partDamage = part.damageVar.getValue();
                double partHealthPct = Math.max(0, 100.0 - (partDamage / partMaxHealth) * 100.0);
                totalPartDamagePct += partHealthPct;
            }
            totalPercentage += (totalPartDamagePct / vehicle.allParts.size());
            metricsCount++;
        }

        if (vehicle.fuelTank != null && vehicle.fuelTank.getMaxLevel() > 0) {
            // Only an engine whose fuel type is set and is not "electric" counts as burning fuel.
            boolean hasFuelBurningEngine = false;
            for (PartEngine engine : vehicle.engines) {
                if (engine.definition == null || engine.definition.engine == null) continue;
                String fuelType = engine.definition.engine.fuelType;
                if (fuelType != null && !fuelType.isEmpty() && !"electric".equalsIgnoreCase(fuelType)) {
                    hasFuelBurningEngine = true;
                    break;
                }
            }

            // Fuel is scored when a fuel-burning engine exists or the tank still holds fluid, so
            // an empty tank on an electric-only vehicle is left out. Level 300 of 1000 gives 30.
            if (hasFuelBurningEngine || vehicle.fuelTank.getFluidLevel() > 0) {
                double fuelPct = (vehicle.fuelTank.getFluidLevel() / vehicle.fuelTank.getMaxLevel()) * 100.0;
                totalPercentage += fuelPct;
                metricsCount++;
            }
        }

        List<PartGun> guns = new ArrayList<>();
        for (APart part : vehicle.allParts) {
            if (part instanceof PartGun) guns.add((PartGun) part);
        }

        if (!guns.isEmpty()) {
            double totalGunPct = 0.0;
            int gunsCount = 0;

            for (PartGun gun : guns) {
                // A capacity of zero or less is treated as 1, which keeps the division below
                // defined.
                double gunCapacity = gun.definition.gun.capacity > 0 ? gun.definition.gun.capacity : 1.0;

                ItemBullet compBullet = null;
                if (gun.lastLoadedBullet != null) {
                    compBullet = gun.lastLoadedBullet;
                } else {
                    compBullet = findCompatibleBullet(gun);
                }

                // Guns with no known bullet type add nothing and are not counted toward the
                // average.
                if (compBullet != null) {
                    int current = MtsHelper.getLoadedBulletCount(gun) + MtsHelper.getReloadingBulletCount(gun);
                    double gunPct = (current / gunCapacity) * 100.0;
                    // Loaded plus reloading rounds can exceed capacity, so the value is capped at
                    // 100.
                    if (gunPct > 100.0) gunPct = 100.0;
                    totalGunPct += gunPct;
                    gunsCount++;
                }
            }

            if (gunsCount > 0) {
                totalPercentage += (totalGunPct / gunsCount);
                metricsCount++;
            }
        }

        // The hull metric is always counted, so the divisor is at least 1. Hull 100, parts 75,
        // fuel 30 and ammo 50 average to 255 / 4 = 63.75.
        return metricsCount > 0 ? (totalPercentage / metricsCount) : 100.0;
    }

    /**
     * No animation controllers are registered, so nothing animates from this entity.
     */
    @Override public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {}
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
    /**
     * Returns the level's game time as the animation clock, or 0 before the entity has a level.
     */
    public double getTick(Object blockEntity) { return f_58857_ != null ? f_58857_.m_46467_() : 0.0; }
}

/*
 * Tests the repair container: the dummy blocks filling its footprint, its shape for each facing,
 * and the service it gives nearby MTS vehicles, driven tick by tick through the host. Helpers find
 * dummy cells, dropped container items, the newest vehicle holder and parts by placement slot. The
 * service tests reach RepairContainerBlockEntity's private percentage method by reflection. They
 * also change pack definitions (bullet quantity, gun capacity, fuel table) to pin the rules for
 * rebuilding, rearming, refuelling and progress. Action bar messages are matched exactly as
 * printed, in Russian.
 */
package com.brinovio;

import static org.junit.jupiter.api.Assertions.*;

import com.brinovio.block.RepairContainerBlock;
import com.brinovio.block.entity.RepairContainerBlockEntity;
import com.brinovio.registry.ModBlocks;
import com.brinovio.registry.ModItems;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import mcinterface1201.BuilderEntityExisting;
import minecrafttransportsimulator.entities.instances.*;
import minecrafttransportsimulator.items.instances.ItemBullet;
import minecrafttransportsimulator.packloading.PackParser;
import minecrafttransportsimulator.systems.ConfigSystem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class RepairContainerTest extends HostTest {
    /**
     * The origin, where the facing tests place the container.
     */
    private static final BlockPos O = new BlockPos(0, 0, 0);

    private Set<BlockPos> dummies() {
        Set<BlockPos> s = new HashSet<>();
        // Collects every position whose stored state is the dummy block.
        host.level.blocks().forEach((p, st) -> { if (st.m_60713_(ModBlocks.REPAIR_CONTAINER_DUMMY.get())) s.add(p); });
        return s;
    }

    private long drops() {
        // Counts item entities holding the container item, that is, drops from a broken container.
        return host.level.entities().stream().filter(e -> e instanceof ItemEntity i && i.m_32055_().m_41720_() == ModItems.REPAIR_CONTAINER.get()).count();
    }

    /** The holder of the vehicle placed or spawned last. */
    private BuilderEntityExisting last() {
        var all = host.level.entities().stream().filter(e -> e instanceof BuilderEntityExisting).toList();
        // Throws on an empty list, since index -1 is out of range.
        return (BuilderEntityExisting) all.get(all.size() - 1);
    }

    private EntityVehicleF_Physics jeep() { return (EntityVehicleF_Physics) MtsHelper.getMtsEntity(last()); }

    private static APart at(EntityVehicleF_Physics v, int slot) {
        // Null when no part sits in the slot, which the rebuild checks use to see a missing part.
        return v.parts.stream().filter(p -> p.placementSlot == slot).findFirst().orElse(null);
    }

    /**
     * Casts, so the slot must hold a ground device; an empty slot throws.
     */
    private static boolean flat(EntityVehicleF_Physics v, int slot) { return ((PartGroundDevice) at(v, slot)).flatVar.isActive; }

    private static int items(PartInteractable crate) {
        int n = 0;
        // Sums stack sizes over non-null slots, so the result counts items, not stacks.
        for (int i = 0; i < crate.inventory.getSize(); i++) if (crate.inventory.getStack(i) != null) n += crate.inventory.getStack(i).getSize();
        return n;
    }

    // R1

    @Test
    void placingFillsTheFreeCellsOfItsFootprintAndBreakingClearsThem() {
        // The player stands at z -6 with yaw 0, looking toward the origin. The stone at 1 2 2
        // occupies one cell of the footprint.
        run("place stone 1 2 2", "tp 0.5 0 -6 0 0", "place repair_container 0 0 0");
        assertEquals(Direction.NORTH, host.level.m_8055_(O).m_61143_(RepairContainerBlock.FACING), "player faces south");
        // x runs from -2 to 2, y from 0 to 2 and z from -1 to 2. The outer columns x = ±2 count
        // only at y 0, and the container's own cell is left out.
        Set<BlockPos> expected = new HashSet<>(); // body 3 x 3 x 4, side rows x = -2, 2 on the ground
        for (int x = -2; x <= 2; x++) for (int y = 0; y <= 2; y++) for (int z = -1; z <= 2; z++) {
            if ((Math.abs(x) < 2 || y == 0) && (x != 0 || y != 0 || z != 0)) expected.add(new BlockPos(x, y, z));
        }
        // The 3 x 3 x 4 body is 36 cells, plus two side rows of 4 on the ground makes 44, minus
        // the container's cell makes 43.
        assertEquals(43, expected.size());
        // The stone's cell is not replaced by a dummy.
        expected.remove(new BlockPos(1, 2, 2));
        assertEquals(expected, dummies(), "not where the stone is");
        run("break 0 0 0");
        assertTrue(dummies().isEmpty());
        // Breaking removes only dummies, so the stone survives.
        assertTrue(host.level.m_8055_(new BlockPos(1, 2, 2)).m_60713_(Blocks.f_50069_));
        assertEquals(1, drops());
    }

    @Test
    void breakingADummyBreaksTheContainerWithItsDropOutsideCreative() {
        // 1 1 4 is a dummy cell of the container at 0 0 3. Breaking it takes the whole container
        // and drops one item.
        run("place repair_container 0 0 3", "break 1 1 4");
        assertTrue(host.level.m_8055_(new BlockPos(0, 0, 3)).m_60795_() && dummies().isEmpty());
        assertEquals(1, drops());
        host.player.setCreative(true);
        run("place repair_container 0 0 3", "break -1 0 5");
        assertTrue(host.level.m_8055_(new BlockPos(0, 0, 3)).m_60795_() && dummies().isEmpty());
        // The count stays at 1: the first drop is still in the level, and creative adds none.
        assertEquals(1, drops(), "no drop in creative");
    }

    /** Issue 6: the body cells lie where the facing's shape is deep; a dummy answers the container's shape. */
    @Test
    void eachFacingPutsItsBodyCellsInsideItsShape() {
        // Yaw 0, 90, 180 and 270 from a fixed spot each give one facing. Each pass breaks its
        // container, so Map.of's unspecified order does not matter.
        for (var e : Map.of(0, Direction.NORTH, 90, Direction.EAST, 180, Direction.SOUTH, 270, Direction.WEST).entrySet()) {
            run("tp 0.5 0 -10 " + e.getKey() + " 0", "place repair_container 0 0 0");
            var state = host.level.m_8055_(O);
            assertEquals(e.getValue(), state.m_61143_(RepairContainerBlock.FACING));
            var shape = state.m_60808_(host.level, O);
            int inside = 0;
            for (BlockPos d : dummies()) {
                // The cells above y 0 are 3 x 2 x 4 = 24, and each must have its centre inside one
                // of the facing's boxes.
                Vec3 centre = new Vec3(d.m_123341_() + 0.5, d.m_123342_() + 0.5, d.m_123343_() + 0.5);
                if (d.m_123342_() > 0 && shape.m_83299_().stream().anyMatch(b -> b.m_82390_(centre))) inside++;
                // A dummy's shape must equal the container's shape shifted by minus the dummy's
                // offset, so every cell answers with the whole container. Boxes are compared as
                // strings.
                assertEquals(shape.m_83216_(-d.m_123341_(), -d.m_123342_(), -d.m_123343_()).m_83299_().toString(),
                        host.level.m_8055_(d).m_60808_(host.level, d).m_83299_().toString());
            }
            assertEquals(24, inside, e.getValue() + ": all 24 body cells above the ground");
            run("break 0 0 0");
        }
    }

    // R2

    @Test
    void serviceRepairsRebuildsRefuelsRearmsAndShowsProgress() throws Exception {
        // Adds the looked-at jeep to red ground, sets the spawn point, spawns the jeep through the
        // screen's button, places a container, then seats the player.
        run("place red_ground_terminal 0 0 3", "vehicle examplepack:jeep 0 0 8", "look 0 0.5 8", "/vt add_looked 30 2",
                "team red", "/vt setspawn 10 0 0 90", "use 0 0 3", "click 360 220", "place repair_container 14 0 -6", "tp 10 0 3", "sit");
        // The spawn must have written the entry's NBT onto the holder.
        assertFalse(last().getPersistentData().m_128461_("VT_spawn_nbt").isEmpty());
        EntityVehicleF_Physics v = jeep();
        PartGun gun = (PartGun) at(v, 6);
        // 70 ticks on an unworn jeep; the gun, never fired, is already full at 30 with no wait.
        run("tick 70");
        assertEquals(30, MtsHelper.getLoadedBulletCount(gun), "never fired: no wait");
        run("wear");
        // Wall-clock time is recorded because the rearm wait after firing is counted in real
        // seconds, not ticks.
        long fired = System.currentTimeMillis();
        String first = run("tick");
        // One service tick after wear leaves the hull at 59.9 and the part in slot 0 at 24.9.
        assertEquals(59.9, v.damageVar.getValue(), 1e-9);
        assertEquals(24.9, at(v, 0).damageVar.getValue(), 1e-9);
        assertEquals(8, v.parts.size(), "the wheel taken off is rebuilt");
        assertTrue(first.contains("> [action bar] Ремонт, вооружение и заправка техники... "), first);

        // Wear again, then 99 ticks: the wheel in slot 2 is still missing, because rebuilds are
        // 100 ticks apart.
        run("wear", "tick 99");
        assertNull(at(v, 2), "100 ticks between rebuilds");
        assertTrue(flat(v, 3), "flat while damaged");
        run("tick");
        assertNotNull(at(v, 2));
        // Wear emptied the gun, and within 5 s of firing nothing reloads.
        assertEquals(0, MtsHelper.getLoadedBulletCount(gun) + MtsHelper.getReloadingBulletCount(gun), "fired less than 5 s ago");

        // Keeps only the last action bar line printed over 2000 ticks.
        String bar = run("tick 2000").lines().filter(l -> l.startsWith("> [action bar]")).reduce((a, b) -> b).get();
        assertEquals(0.0, v.damageVar.getValue());
        for (APart p : v.allParts) assertEquals(0.0, p.damageVar.getValue(), p.definition.systemName);
        assertFalse(flat(v, 3));
        assertEquals(1000.0, v.fuelTank.getFluidLevel(), 1e-9);
        // Hull, parts and fuel are done and the gun is empty: four equal shares give (100 + 100 +
        // 100 + 0) / 4 = 75.0%.
        assertEquals("> [action bar] Идёт вооружение и заправка техники... 75.0%", bar, "the gun still waits");

        // Sleeps until 5.1 s after the wear tick so the real-time wait has passed.
        Thread.sleep(Math.max(0, 5100 - (System.currentTimeMillis() - fired)));
        run("tick");
        // Ten rounds start reloading on the next tick, one bullet item's worth.
        assertEquals(10, MtsHelper.getReloadingBulletCount(gun));
        assertTrue(run("tick 60").contains("> [action bar] Обслуживание завершено"));
        assertEquals(30, MtsHelper.getLoadedBulletCount(gun));
        assertEquals(9, items((PartInteractable) at(v, 7)));
    }

    // The rules the service rests on

    @Test
    void servicePercentageCountsRebuildableMissingPartsAsZeroAndLeavesUnknownOnesOut() throws Exception {
        run("vehicle examplepack:jeep 0 0 8", "place repair_container 40 0 40");
        CompoundTag saved = new CompoundTag();
        last().m_20240_(saved);
        run("wear");
        // The method is private, so it is reached by reflection and given the vehicle and the
        // saved NBT as a string.
        Method m = RepairContainerBlockEntity.class.getDeclaredMethod("calculateServicePercentage", EntityVehicleF_Physics.class, String.class);
        m.setAccessible(true);
        Object be = host.level.m_7702_(new BlockPos(40, 0, 40));
        // hull 40, tank 0, gun 0; parts: 7 present at 50 and the missing wheel at 0
        assertEquals((40 + 7 * 50 / 8.0) / 4, (double) m.invoke(be, jeep(), saved.toString()), 1e-9);
        // With the second saved part renamed to a name no pack knows, it leaves the parts average.
        // The seven present parts average 50, giving (40 + 50) / 4.
        saved.m_128437_("parts", 10).m_128728_(1).m_128359_("systemName", "tyre");
        assertEquals((40 + 50) / 4.0, (double) m.invoke(be, jeep(), saved.toString()), 1e-9, "a part no pack knows");
    }

    @Test
    void aMissingPartNoPackKnowsDoesNotHoldBackTheRebuildOfTheNext() {
        run("vehicle examplepack:jeep 0 0 8");
        CompoundTag saved = new CompoundTag();
        last().m_20240_(saved);
        // Part 0 in the saved NBT gets an unknown system name, so it cannot be rebuilt.
        saved.m_128437_("parts", 10).m_128728_(0).m_128359_("systemName", "tyre");
        last().getPersistentData().m_128359_("VT_spawn_nbt", saved.toString());
        EntityVehicleF_Physics v = jeep();
        // Both slots 0 and 1 are emptied. After one tick the known part in slot 1 must be back,
        // even though the unknown one comes before it.
        v.removePart(at(v, 0));
        v.removePart(at(v, 1));
        run("place repair_container 4 0 0", "tick");
        assertNotNull(at(v, 1));
    }

    /** A jeep by a container, with that capacity and quantity; every 20 ticks "loaded+reloading" (from tick 1), "c" crate items (from tick 20). */
    private String rearm(int capacity, int quantity) {
        ((ItemBullet) PackParser.getItem("examplepack", "bullet762", "")).definition.bullet.quantity = quantity;
        run("vehicle examplepack:jeep 0 0 8", "place repair_container 4 0 0");
        EntityVehicleF_Physics v = jeep();
        PartGun gun = (PartGun) at(v, 6);
        // Changes the definition the gun reads, so this capacity holds for the jeep just placed.
        gun.definition.gun.capacity = capacity;
        StringBuilder seen = new StringBuilder();
        for (int t = 1; t <= 200; t++) {
            host.tick(1);
            // Samples loaded and reloading rounds on ticks 1, 21, 41 and so on, and crate items on
            // ticks 20, 40 and so on.
            if (t % 20 == 1) seen.append(MtsHelper.getLoadedBulletCount(gun) + "+" + MtsHelper.getReloadingBulletCount(gun) + " ");
            if (t % 20 == 0) seen.append("c" + items((PartInteractable) at(v, 7)) + " ");
        }
        return seen.toString().trim();
    }

    @Test
    void rearmLoadsOneBulletItemAtATimeAndStocksThreeLoads() {
        // 25 = 10 + 10 + 5; crates up to 3 * 25 = 75 rounds: 8 items of 10
        assertEquals("0+10 c1 10+10 c2 20+5 c3 25+0 c4 25+0 c5 25+0 c6 25+0 c7 25+0 c8 25+0 c8 25+0 c8", rearm(25, 10));
    }

    @Test
    void singleRoundBulletsStockAtLeastNine() {
        // With a capacity of 2 and one round per item, three loads would be 6, but the crate still
        // fills to 9 items.
        assertEquals("0+1 c1 1+1 c2 2+0 c3 2+0 c4 2+0 c5 2+0 c6 2+0 c7 2+0 c8 2+0 c9 2+0 c9", rearm(2, 1), "max(9, 3 * 2)");
    }

    @Test
    void anEmptyTankTakesTheFirstFluidOfItsEnginesFuelType() {
        run("vehicle examplepack:jeep 0 0 8", "place repair_container 4 0 0", "tick");
        EntityVehicleF_Physics v = jeep();
        // The empty tank takes diesel, the first fluid listed for the engine's fuel type.
        assertEquals("examplemod:diesel", v.fuelTank.getFluidMod() + ":" + v.fuelTank.getFluid());
        assertEquals(0.5, v.fuelTank.getFluidLevel(), 1e-9, "1000 / 4000 a tick, raised to 0.5");
        // Replaces the diesel entry with a table listing biodiesel, so only a tank that runs empty
        // again picks the new first fluid.
        ConfigSystem.settings.fuel.fuels.put("diesel", Map.of("biodiesel", 1.0));
        run("tick");
        assertEquals("diesel", v.fuelTank.getFluid(), "a tank holding fuel keeps it");
        assertEquals(1.0, v.fuelTank.getFluidLevel(), 1e-9);
        // Wear empties the tank, and the next fill takes biodiesel with the minecraft mod prefix.
        run("tp 0.5 0 6", "wear", "tick");
        assertEquals("minecraft:biodiesel", v.fuelTank.getFluidMod() + ":" + v.fuelTank.getFluid());
    }
}

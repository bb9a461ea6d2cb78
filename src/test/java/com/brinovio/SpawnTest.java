/*
 * Tests the server side of spawning by sending PacketSpawnVehicle as a client would and reading
 * the chat reply. RED_GROUND holds a plain jeep with stock 2 and a plain tank with stock 1; the
 * tank's refusal shows it as a registered vehicle no pack defines. The tests check stock and
 * cooldown bookkeeping; the vehicle's position, yaw, parts and fuel; each refusal message; the
 * reach and blocking-scan limits; and the NBT carried by an entry made from a worn vehicle.
 */
package com.brinovio;

import static org.junit.jupiter.api.Assertions.*;

import com.brinovio.block.entity.TerminalBlockEntity;
import com.brinovio.config.TerminalConfigManager;
import com.brinovio.network.PacketHandler;
import com.brinovio.network.PacketSpawnVehicle;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mcinterface1201.BuilderEntityExisting;

import minecrafttransportsimulator.entities.instances.EntityVehicleF_Physics;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** T6: the server's spawn, a terminal at 2 0 0 with its spawn point at 10 0 0 (yaw 90). */
class SpawnTest extends HostTest {
    /**
     * The success reply; each refusal prints its own line instead.
     */
    static final String OK = "> Техника успешно вызвана!";

    @Override
    protected String initialConfig() {
        return "{\"terminals\":{},\"sharedStates\":{\"RED_GROUND\":{\"vehicles\":["
                + ScreenTest.entry("examplepack:jeep", "", 2) + "," + ScreenTest.entry("examplepack:tank", "", 1) + "]}}}";
    }

    @BeforeEach
    void terminal() {
        run("place red_ground_terminal 2 0 0", "/vt setspawn 10 0 0 90", "team red");
    }

    /** Sends the spawn request as the client does, from the terminal at x 0 0. */
    private String spawn(int x, String id, String skin) {
        // x moves the terminal's position along the x axis, with y and z at 0.
        PacketHandler.sendToServer(new PacketSpawnVehicle(new BlockPos(x, 0, 0), id, skin));
        // Returns what the console printed for a zero-tick run, which includes the reply to the
        // packet.
        return run("tick 0");
    }

    /**
     * Index 0 is the jeep, the first entry in the config.
     */
    private TerminalBlockEntity.VehicleStock jeep() {
        return TerminalConfigManager.getSharedVehicles("RED", "GROUND").get(0);
    }

    private List<EntityVehicleF_Physics> vehicles() throws Exception {
        // The MTS entity held by each holder is read from its private field named entity by
        // reflection.
        Field f = BuilderEntityExisting.class.getDeclaredField("entity");
        f.setAccessible(true);
        List<EntityVehicleF_Physics> found = new ArrayList<>();
        for (Entity e : host.level.entities()) {
            if (e instanceof BuilderEntityExisting b && f.get(b) instanceof EntityVehicleF_Physics v) found.add(v);
        }
        return found;
    }

    private static List<String> parts(EntityVehicleF_Physics v) {
        return v.parts.stream().map(p -> p.definition.systemName).toList();
    }

    @Test
    void spawnTakesOneFromStockAndPlacesTheVehicle() throws Exception {
        // The file is deleted first, so finding examplepack:jeep in it afterwards shows the spawn
        // saved the config.
        Files.delete(config());
        assertTrue(spawn(2, "examplepack:jeep", "").contains(OK));
        assertEquals(1, jeep().currentStock);
        // 600 is the entry's cooldownDurationTicks.
        assertEquals(600, jeep().cooldownTicks);
        assertTrue(Files.readString(config()).contains("examplepack:jeep"), "config saved");
        EntityVehicleF_Physics v = vehicles().get(0);
        // The vehicle stands at the centre of the spawn block 10 0 0, half a block in on each
        // axis.
        assertEquals(List.of(10.5, 0.5, 0.5), List.of(v.position.x, v.position.y, v.position.z));
        assertEquals(90.0, v.orientation.angles.y, 1e-6);
        assertEquals(List.of("engine", "wheel", "wheel", "wheel", "wheel", "seat", "mg", "crate"), parts(v));
        assertEquals(200.0, v.fuelTank.getFluidLevel(), 1e-6);
        assertEquals("diesel", v.fuelTank.getFluid());
    }

    @Test
    void eachRefusalHasItsMessageAndCostsNoStock() throws Exception {
        // The tank entry is registered in the terminal, but no pack defines it.
        assertTrue(spawn(2, "examplepack:tank", "").contains("> Техника не найдена в файлах мода (MTS)!"));
        // From 2.5 0.5 8.6 the terminal centre at 2.5 0.5 0.5 is 8.1 blocks away, just past the
        // 8.0 that eightBlocksFromTheTerminalCentreIsNearEnough accepts.
        run("tp 2.5 0.5 8.6");
        assertTrue(spawn(2, "examplepack:jeep", "").contains("> Терминал слишком далеко!"));
        run("tp 0.5 0 0.5", "team blue");
        assertTrue(spawn(2, "examplepack:jeep", "").contains("> Вы не можете использовать терминал вражеской команды!"));
        run("team");
        // With no team, the player matches neither team's terminal.
        assertTrue(spawn(2, "examplepack:jeep", "").contains("> Вы не можете использовать терминал вражеской команды!"), "no team");
        run("team red");
        assertTrue(spawn(2, "examplepack:heli", "default").contains("> Этот вид техники не зарегистрирован в терминале!"));
        // The two spaces pass an empty skin argument.
        run("/vt setstock examplepack:tank  0");
        assertTrue(spawn(2, "examplepack:tank", "").contains("> Нет доступных единиц техники на складе!"));
        run("place red_ground_terminal -2 0 0");
        // A fresh terminal at -2 0 0 has no spawn point yet.
        assertTrue(spawn(-2, "examplepack:jeep", "").contains("> Точка спавна не установлена!"));
        // Stone at 12 3 2, offset 2, 3, 2 from the spawn point, lies inside the blocking scan.
        run("place stone 12 3 2");
        assertTrue(spawn(2, "examplepack:jeep", "").contains("> Зона спавна заблокирована блоками!"));
        // A heli standing on the spawn point blocks it as another vehicle.
        run("break 12 3 2", "vehicle examplepack:heli 10 0 0");
        assertTrue(spawn(2, "examplepack:jeep", "").contains("> Зона спавна заблокирована другой техникой или игроком!"));
        // After every refusal the jeep still has stock 2 and no cooldown.
        assertEquals(2, jeep().currentStock);
        assertEquals(0, jeep().cooldownTicks);
        assertEquals(1, vehicles().size(), "only the heli placed by hand");
    }

    @Test
    void eightBlocksFromTheTerminalCentreIsNearEnough() {
        // Exactly 8.0 blocks from the terminal centre, so the reach limit is inclusive.
        run("tp 2.5 0.5 8.5");
        assertTrue(spawn(2, "examplepack:jeep", "").contains(OK));
    }

    @Test
    void blocksJustOutsideTheScanDoNotBlock() {
        // These stones sit at offsets x +3, y +4, z -3 and y -1 from the spawn point, all outside
        // the scan that the stone at 12 3 2 falls inside.
        run("place stone 13 0 0", "place stone 10 4 0", "place stone 10 0 -3", "place stone 10 -1 0");
        assertTrue(spawn(2, "examplepack:jeep", "").contains(OK));
    }

    @Test
    void anEntryWithNbtRebuildsItsPartsAndFillsAnEmptiedTank() throws Exception {
        // The jeep is worn before /vt add_looked, so the entry's NBT lacks one wheel.
        run("vehicle examplepack:jeep 0 0 -8", "look 0 1 -8", "wear", "/vt add_looked 30 2");
        assertTrue(spawn(2, "examplepack:jeep", "").contains(OK));
        // The worn jeep still stands at 0 0 -8, so the spawned one is picked out by its x.
        EntityVehicleF_Physics v = vehicles().stream().filter(x -> x.position.x == 10.5).findFirst().orElseThrow();
        assertEquals(List.of("engine", "wheel", "wheel", "wheel", "seat", "mg", "crate"), parts(v), "one wheel was taken off");
        // The tank that wear emptied comes back at 200, with the examplemod fluid.
        assertEquals(200.0, v.fuelTank.getFluidLevel(), 1e-6);
        assertEquals("examplemod", v.fuelTank.getFluidMod());
        // Yaw comes from the spawn point, not from the stored NBT.
        assertEquals(90.0, v.orientation.angles.y, 1e-6, "the saved rotation is dropped");
        Entity holder = host.level.entities().stream().filter(e -> e instanceof BuilderEntityExisting && e.m_20185_() == 10.5).findFirst().orElseThrow();
        // The holder keeps the entry's NBT string under VT_spawn_nbt.
        assertEquals(jeep().nbtString, holder.getPersistentData().m_128461_("VT_spawn_nbt"));
    }
}

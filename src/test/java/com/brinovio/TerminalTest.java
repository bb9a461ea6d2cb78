/*
 * Tests the terminal feature end to end through HostTest's host. Most tests feed run() command
 * strings that place blocks, move or turn the player, advance ticks or click. They then check the
 * returned text, the placed TerminalBlockEntity, the stock list from TerminalConfigManager or the
 * saved config file. Stock is shared by team and category, so several terminals of one pair read
 * and tick a single list, and some tests place extra terminals to show this. The last test needs
 * no world: it encodes a PacketSyncTerminalData into a buffer and decodes it again.
 */
package com.brinovio;

import static org.junit.jupiter.api.Assertions.*;

import com.brinovio.block.entity.TerminalBlockEntity;
import com.brinovio.client.ClientSetup;
import com.brinovio.client.HUDOverlayHandler;
import com.brinovio.config.TerminalConfigManager;
import com.brinovio.network.PacketSyncTerminalData;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.netty.buffer.Unpooled;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class TerminalTest extends HostTest {

    /**
     * Casts whatever host.level.m_7702_ gives for that position; a null result stays null, so a
     * missing terminal fails at the first call made on it.
     */
    private TerminalBlockEntity terminal(int x, int y, int z) {
        return (TerminalBlockEntity) host.level.m_7702_(new BlockPos(x, y, z));
    }

    /**
     * Returns the first entry of the list shared by that team and category; get(0) throws
     * IndexOutOfBoundsException on an empty list, so callers must add a vehicle first.
     */
    private TerminalBlockEntity.VehicleStock stock(String team, String category) {
        return TerminalConfigManager.getSharedVehicles(team, category).get(0);
    }

    @Test
    void startRegistersTheModAndLoadsTheConfigFirst() {
        // Each of the six ids must resolve under the brinovio namespace; the id is the assertion
        // message, so a failure names the missing block.
        for (String b : List.of("red_ground_terminal", "red_air_terminal", "blue_ground_terminal", "blue_air_terminal", "repair_container", "repair_container_dummy")) {
            assertNotNull(ForgeRegistries.BLOCKS.getValue(new ResourceLocation("brinovio", b)), b);
        }
        // These are exact totals, so adding or dropping any item or block entity type changes
        // them.
        assertEquals(5, ForgeRegistries.ITEMS.getValues().size());
        assertEquals(2, ForgeRegistries.BLOCK_ENTITY_TYPES.getValues().size());
        assertTrue(host.subscribers.containsAll(List.of(ClientSetup.class, HUDOverlayHandler.class)));
        // With no terminal placed, /vt list answers with the look-at-a-terminal message, which
        // also shows the vt command is registered.
        assertTrue(run("/vt list").contains("Пожалуйста, посмотрите на блок терминала"));
    }

    @Test
    void placingEachTerminalMakesItsBlockEntityAndConfigEntry() throws Exception {
        // Each row is a block id, then its expected team and category.
        String[][] kinds = {{"red_ground_terminal", "RED", "GROUND"}, {"red_air_terminal", "RED", "AIR"},
                {"blue_ground_terminal", "BLUE", "GROUND"}, {"blue_air_terminal", "BLUE", "AIR"}};
        for (int i = 0; i < kinds.length; i++) {
            // Terminals go at x = 0, 3, 6, 9 on row z = 5; for i = 2 the blue ground terminal
            // lands at 6 0 5.
            run("place " + kinds[i][0] + " " + 3 * i + " 0 5");
            TerminalBlockEntity t = terminal(3 * i, 0, 5);
            assertEquals(kinds[i][1], t.getTeam());
            assertEquals(kinds[i][2], t.getCategory());
            // Placing alone must write the terminal's UUID, in quotes, into the saved config.
            assertTrue(Files.readString(config()).contains("\"" + t.getTerminalUUID() + "\""));
        }
    }

    @Test
    void setspawnInItsThreeFormsAndInfo() throws Exception {
        run("place red_ground_terminal 0 0 3", "tp 0.5 0 0.5 0 0");
        // With no arguments the spawn comes from the player: x 0.5 becomes X:0, and the direction
        // is 0.0°.
        assertTrue(run("/vt setspawn").contains("Точка спавна установлена на X:0 Y:0 Z:0 с направлением 0.0°"));
        // A single argument gives the yaw, which is printed as 90.0° and stored on the block
        // entity as 90f.
        assertTrue(run("/vt setspawn 90").contains("с направлением 90.0°"));
        assertEquals(90f, terminal(0, 0, 3).getSpawnYaw());
        // Four arguments give x, y, z and yaw outright; /vt info below reads them back.
        run("/vt setspawn 5 1 6 -45");
        String info = run("/vt info");
        assertTrue(info.contains("Команда: RED") && info.contains("Категория: GROUND"), info);
        assertTrue(info.contains("Точка спавна: X:5 Y:1 Z:6 (Направление: -45.0°)"), info);
        // For 400 no command runs, and the output carries the dispatcher's incomplete-command
        // error instead of a reply.
        assertTrue(run("/vt setspawn 400").contains("Unknown or incomplete command"));
        // From 60 0 60 the terminal at 0 0 3 is about 83 blocks away, beyond the 20-block limit
        // named in the message.
        assertTrue(run("tp 60 0 60", "/vt info").contains("Пожалуйста, посмотрите на блок терминала или встаньте ближе (в пределах 20 блоков)!"));
        // Run straight on the dispatcher with a CommandSourceStack built from host.player and 1,
        // the command throws CommandSyntaxException instead of replying, so its requirement
        // rejects that source.
        assertThrows(CommandSyntaxException.class, () -> host.dispatcher.execute("vt info", new CommandSourceStack(host.player, 1)));
    }

    @Test
    void theTerminalLookedAtWinsOverTheNearest() {
        // Red at z 2 is far nearer than blue at z 12, yet the look line points at blue.
        run("place red_ground_terminal 0 0 2", "place blue_air_terminal 0 0 12", "tp 0.5 0 0.5", "look 0.5 0.5 12.5");
        assertTrue(run("/vt info").contains("Команда: BLUE"));
        // Looking along x at neither block falls back to the nearest terminal, the red one.
        assertTrue(run("look 10 0.5 0.5", "/vt info").contains("Команда: RED"));
    }

    @Test
    void addIsSharedByTeamAndCategoryWithTheSkinAliases() {
        // Two red ground terminals share one list, and the red air terminal keeps a separate one.
        run("place red_ground_terminal 0 0 3", "place red_ground_terminal 8 0 0", "place red_air_terminal -8 0 0");
        // Typing default for the jeep stores an empty skin.
        assertTrue(run("/vt add examplepack:jeep default 30 2").contains("успешно добавлена на склад (скин: '')!"));
        // Two spaces pass an empty skin word, which the heli stores as 'default'; the two
        // spellings act as aliases, and the stored spelling differs per vehicle.
        assertTrue(run("/vt add examplepack:heli  60 1").contains("(скин: 'default')"));
        assertTrue(run("/vt add examplepack:tank default 30 2").contains("Техника с ID examplepack:tank и скином default не найдена в MTS!"));
        // The second red ground terminal at 8 0 0 lists the jeep added near the first one, at full
        // stock 2/2.
        assertTrue(run("tp 8.5 0 0.5", "/vt list").contains("- examplepack:jeep (скин: ) - Запас: 2/2"));
        assertTrue(run("tp -8.5 0 0.5", "/vt list").contains("Терминал пуст"));
        // Adds the jeep again, with the empty alias and a 10-second cooldown.
        run("tp 8.5 0 0.5", "/vt add examplepack:jeep  10 1");
        // The second add replaces the existing entry rather than appending another one.
        assertEquals(1, TerminalConfigManager.getSharedVehicles("RED", "GROUND").stream().filter(v -> v.registryName.equals("examplepack:jeep")).count());
        // 10 seconds at 20 ticks per second gives 200 ticks, replacing the earlier 30 seconds.
        assertEquals(200, stock("RED", "GROUND").cooldownDurationTicks);
    }

    @Test
    void removeAndSetstockWithClampAndCooldown() {
        run("place red_ground_terminal 0 0 3", "/vt add examplepack:jeep default 30 2");
        // The reply echoes the requested 5 even though the maximum is 2.
        assertTrue(run("/vt setstock examplepack:jeep default 5").contains("Запас для examplepack:jeep (скин: '') установлен на 5"));
        // The stored stock is clamped to maxStock, 2.
        assertEquals(2, stock("RED", "GROUND").currentStock);
        // Setting stock to 0 starts the 30-second cooldown, which the list shows.
        assertTrue(run("/vt setstock examplepack:jeep  0", "/vt list").contains("Запас: 0/2 (Кулдаун: 30с)"));
        run("tick 100", "/vt setstock examplepack:jeep default 1");
        // After 100 ticks of the 600-tick cooldown, setting stock to 1 leaves 600 - 100 = 500
        // ticks to run.
        assertEquals(500, stock("RED", "GROUND").cooldownTicks, "a running cooldown is not restarted");
        assertTrue(run("/vt setstock examplepack:heli default 1").contains("Техника с таким ID и скином не найдена в терминале!"));
        assertTrue(run("/vt remove examplepack:heli default").contains("Техника с таким ID и скином не найдена в терминале!"));
        assertTrue(run("/vt remove examplepack:jeep default").contains("Техника examplepack:jeep (скин: '') удалена из терминала!"));
        // Removing the only entry empties the shared list.
        assertTrue(TerminalConfigManager.getSharedVehicles("RED", "GROUND").isEmpty());
    }

    @Test
    void restockOncePerTickAndSyncedToTheOpenScreen() {
        // A 3-second cooldown is 60 ticks, and setting stock to 0 starts it.
        run("place red_ground_terminal 0 0 3", "place red_ground_terminal 4 0 3", "/vt add examplepack:jeep default 3 2",
                "/vt setstock examplepack:jeep default 0");
        assertTrue(run("use 0 0 3").contains("В откате: 00:03"));
        run("tick 1");
        // 31 ticks in, 29 remain, which the screen shows as 00:01.
        assertTrue(run("tick 30").contains("В откате: 00:01"), "the open screen counts down between syncs");
        run("tick 28");
        // At 59 ticks no unit has come back; if each of the two terminals ticked the list, it
        // would have restocked by tick 30.
        assertEquals(0, stock("RED", "GROUND").currentStock);
        assertTrue(run("tick 1").contains("В гараже: 1/2"), "two terminals tick the shared state once per tick");
        // Tick 60 brings one unit back, and since 1 is still under the maximum of 2, a fresh
        // 60-tick cooldown starts.
        assertEquals(60, stock("RED", "GROUND").cooldownTicks);
    }

    @Test
    void restartKeepsTerminalsAndGaragesWithFullStock() throws Exception {
        run("place blue_air_terminal 0 0 3", "/vt setspawn 7 0 7 45", "/vt add examplepack:heli default 30 3", "/vt setstock examplepack:heli default 1");
        String file = Files.readString(config());
        // The file keys the shared list as BLUE_AIR and stores 30 seconds as 600 ticks.
        assertTrue(file.contains("\"BLUE_AIR\"") && file.contains("\"cooldownDurationTicks\": 600") && file.contains("\"maxStock\": 3"), file);
        restart();
        // After the restart the stock is back at maxStock 3, not the 1 left before it.
        assertEquals(3, stock("BLUE", "AIR").currentStock);
        assertTrue(run("/vt info").contains("Точка спавна: X:7 Y:0 Z:7 (Направление: 45.0°)"));
    }

    @Test
    void syncPacketRoundTripKeepsNullsAndRunningCooldowns() {
        // Judging by the checks below, the values are the id, the skin, current stock 1, max 3, a
        // 600-tick cooldown and a null NBT string.
        TerminalBlockEntity.VehicleStock vs = new TerminalBlockEntity.VehicleStock("a:b", "", 1, 3, 600, null);
        vs.cooldownTicks = 17;
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // The arguments are the position, team, category, a null spawn position, yaw 9, the
        // vehicle list and the open-screen flag.
        PacketSyncTerminalData.encode(new PacketSyncTerminalData(new BlockPos(1, -2, 3), "RED", "AIR", null, 9f, new ArrayList<>(List.of(vs)), true), buf);
        PacketSyncTerminalData back = PacketSyncTerminalData.decode(buf);
        assertEquals(new BlockPos(1, -2, 3), back.pos);
        assertNull(back.spawnPos);
        // Yaw 9 comes back as 0 when the spawn position is null.
        assertEquals(0f, back.spawnYaw);
        assertTrue(back.openGui);
        TerminalBlockEntity.VehicleStock got = back.vehicles.get(0);
        assertNull(got.nbtString);
        // The running cooldown of 17 travels alongside the configured 600.
        assertEquals(List.of(1, 3, 17, 600), List.of(got.currentStock, got.maxStock, got.cooldownTicks, got.cooldownDurationTicks));
    }
}

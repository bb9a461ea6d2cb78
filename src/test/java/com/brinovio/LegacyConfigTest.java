/*
 * Tests loading a config in the older flat layout, keyed by terminal id with per-terminal vehicle
 * lists, and loading a file that fails to parse. The first test reads the migrated shared state
 * and checks that a save writes the new layout. The second test writes broken JSON and restarts.
 * Placing a terminal then saves, and the test checks that the broken bytes were copied to
 * brinovio.json.bak first.
 */
package com.brinovio;

import static org.junit.jupiter.api.Assertions.*;

import com.brinovio.block.entity.TerminalBlockEntity;
import com.brinovio.config.TerminalConfigManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class LegacyConfigTest extends HostTest {
    @Override
    protected String initialConfig() {
        // Old entries give cooldownSeconds. t2 repeats t1's jeep with an explicit empty skin and
        // other numbers, and t3 has an empty team.
        return "{\"t1\":{\"team\":\"red\",\"category\":\"ground\",\"spawnPos\":{\"x\":1,\"y\":2,\"z\":3},\"spawnYaw\":0,"
                + "\"vehicles\":[{\"registryName\":\"examplepack:jeep\",\"maxStock\":3,\"cooldownSeconds\":30}]},"
                + "\"t2\":{\"team\":\"red\",\"category\":\"ground\",\"vehicles\":[{\"registryName\":\"examplepack:jeep\",\"subName\":\"\",\"maxStock\":9,\"cooldownSeconds\":5}]},"
                + "\"t3\":{\"team\":\"\",\"category\":\"air\",\"vehicles\":[{\"registryName\":\"examplepack:heli\",\"subName\":\"default\",\"maxStock\":1,\"cooldownSeconds\":5}]}}";
    }

    @Test
    void perTerminalListsMoveIntoSharedStates() throws Exception {
        List<TerminalBlockEntity.VehicleStock> shared = TerminalConfigManager.getSharedVehicles("RED", "GROUND");
        assertEquals(1, shared.size(), "the first terminal listing a vehicle sets it");
        // 30 seconds becomes 600 ticks at 20 a second. Stock starts full at t1's maxStock of 3;
        // t2's 9 is not used.
        assertEquals(List.of(3, 3, 600), List.of(shared.get(0).currentStock, shared.get(0).maxStock, shared.get(0).cooldownDurationTicks));
        assertEquals("", shared.get(0).subName, "no subName: the empty skin, matched by the second terminal's");
        assertTrue(TerminalConfigManager.getSharedVehicles("", "AIR").isEmpty(), "no team: not migrated");
        TerminalConfigManager.save();
        String file = Files.readString(config());
        assertTrue(file.contains("\"RED_GROUND\"") && file.contains("\"terminals\""), file);
    }

    @Test
    void aFileThatFailsToLoadIsKeptAsideBeforeASaveWritesOverIt() throws Exception {
        String broken = "{\"terminals\":{\"t1\":{\"team\":\"red\",}";
        Path aside = config().resolveSibling("brinovio.json.bak");
        Files.deleteIfExists(aside);
        Files.writeString(config(), broken);
        restart();
        // Placing a terminal causes a save, which must first set the broken file aside.
        run("place red_ground_terminal 2 0 0");
        assertEquals(broken, Files.readString(aside));
    }
}

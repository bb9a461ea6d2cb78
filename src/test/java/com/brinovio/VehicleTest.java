/*
 * Tests the vehicle side of the terminal against MTS entities in the host's level. add_looked
 * turns the vehicle in sight into a shared stock entry holding its NBT, and the terminal then
 * summons a vehicle built from that NBT. detect prints what it finds on the looked-at entity,
 * ending with a ready /vt add line. Tests set the scene with run() commands and read the results
 * from the returned text, the RED GROUND list and the spawned entities. builderAt finds the
 * summoned vehicle's holder by position, and slots reduces a vehicle to its part placement slots.
 */
package com.brinovio;

import static org.junit.jupiter.api.Assertions.*;

import com.brinovio.block.entity.TerminalBlockEntity;
import com.brinovio.config.TerminalConfigManager;

import java.util.Set;
import java.util.TreeSet;

import mcinterface1201.BuilderEntityExisting;
import minecrafttransportsimulator.entities.instances.APart;
import minecrafttransportsimulator.entities.instances.EntityVehicleF_Physics;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

class VehicleTest extends HostTest {

    /** The vehicle held by the level entity standing nearest to the point. */
    private BuilderEntityExisting builderAt(double x, double z) {
        // A linear scan keeps the BuilderEntityExisting with the smallest m_20275_ at (x, 0.5, z);
        // ties keep the earlier one, and a level without one gives null.
        BuilderEntityExisting best = null;
        for (Entity e : host.level.entities()) {
            if (e instanceof BuilderEntityExisting b && (best == null || b.m_20275_(x, 0.5, z) < best.m_20275_(x, 0.5, z))) best = b;
        }
        return best;
    }

    private static Set<Integer> slots(EntityVehicleF_Physics v) {
        // The TreeSet drops duplicate slots, and set equality makes part order irrelevant to the
        // comparison.
        Set<Integer> s = new TreeSet<>();
        for (APart p : v.parts) s.add(p.placementSlot);
        return s;
    }

    @Test
    void addLookedKeepsTheVehicleDataAndTheTerminalRebuildsItsParts() throws Exception {
        run("place red_ground_terminal 0 0 3", "vehicle examplepack:jeep camo 0 0 8", "wear", "look 0 0.5 8");
        // Asks for 30 seconds and 2 units; the reply names the skin read from the vehicle.
        assertTrue(run("/vt add_looked 30 2").contains("Техника jeep с вашими обвесами успешно добавлена на склад (скин: 'camo')!"));
        TerminalBlockEntity.VehicleStock entry = TerminalConfigManager.getSharedVehicles("RED", "GROUND").get(0);
        assertEquals("examplepack:jeep", entry.registryName);
        assertEquals("camo", entry.subName);
        // 30 seconds becomes 600 ticks.
        assertEquals(600, entry.cooldownDurationTicks);
        assertNotNull(entry.nbtString);
        CompoundTag saved = TagParser.m_129359_(entry.nbtString);
        assertEquals("camo", saved.m_128461_("subName"));
        // 10 is the NBT compound tag type, so this counts the compound entries in the parts list.
        assertEquals(7, saved.m_128437_("parts", 10).size(), "wear took a wheel off before the entry was made");

        // The player joins team red, the spawn moves to 10 0 0 facing 90, and the terminal screen
        // opens.
        run("team red", "/vt setspawn 10 0 0 90", "use 0 0 3");
        assertTrue(run("click 360 220").contains("> Техника успешно вызвана!"));
        // The summoned vehicle stands nearer to 10.5, 0.5 than the original camo jeep at 0 0 8
        // does.
        BuilderEntityExisting spawned = builderAt(10.5, 0.5);
        // Spawn block x 10 gives an entity x of 10.5.
        assertEquals(10.5, spawned.m_20185_(), 1e-9);
        EntityVehicleF_Physics v = (EntityVehicleF_Physics) MtsHelper.getMtsEntity(spawned);
        assertEquals("camo", v.subDefinition.subName);
        // Slot 1 is absent from the summoned vehicle.
        assertEquals(Set.of(0, 2, 3, 4, 5, 6, 7), slots(v), "built from the entry's data, not the default parts");
        assertEquals(60.0, v.damageVar.getValue(), 1e-9);
        // The spawned entity's persistent data holds the entry's exact NBT string under
        // VT_spawn_nbt.
        assertEquals(entry.nbtString, spawned.getPersistentData().m_128461_("VT_spawn_nbt"));
    }

    @Test
    void addLookedWithNothingInSight() {
        // Looking at 0 5 -8 points away from the jeep at 0 0 8.
        run("place red_ground_terminal 0 0 3", "vehicle examplepack:jeep 0 0 8", "look 0 5 -8");
        assertTrue(run("/vt add_looked 30 2").contains("> Пожалуйста, посмотрите на технику в мире (в пределах 20 блоков)!"));
        assertTrue(TerminalConfigManager.getSharedVehicles("RED", "GROUND").isEmpty());
    }

    @Test
    void detectReportsTheEntityAndSuggestsTheAddLine() {
        run("place red_ground_terminal 0 0 -3", "vehicle examplepack:jeep camo 0 0 6", "look 0 0.5 6");
        String out = run("/vt detect");
        for (String line : new String[] {"> === Анализ сущности в фокусе ===", "> Класс сущности: BuilderEntityExisting",
                "> Тип сущности: entity.mts.builder_existing", "> MTS класс: EntityVehicleF_Physics",
                "> Данные из полей: pack=examplepack, system=jeep, sub=camo", "> Строковые NBT-параметры сущности:",
                "> - packID: examplepack", "> - subName: camo", "> Рекомендуемая команда добавления в терминал:",
                "> /vt add examplepack:jeep camo 60 3"}) {
            // A failure prints the missing line followed by the whole output.
            assertTrue(out.contains(line), line + "\n" + out);
        }
        // 54 string tags: ids, UUID and tank fluid (6), then 8 parts as part_<slot> and as "parts" entries (3 each).
        assertEquals(20, out.lines().filter(l -> l.startsWith("> - ")).count());
        // The 54 string tags minus the 20 listed leave the 34 that the summary line counts.
        assertTrue(out.contains("> ... и ещё 34 строковых тегов в NBT."), out);
        // A skin found in the entity's data gives no warning.
        assertFalse(out.contains("Внимание"));
        assertTrue(run("/vt add examplepack:jeep camo 60 3").contains("успешно добавлена на склад (скин: 'camo')"), "the suggested line works");
    }

    @Test
    void detectSuggestsDefaultForTheEmptySkin() {
        // No terminal is placed, so detect works without one, and this jeep has no skin.
        run("vehicle examplepack:jeep 0 0 6", "look 0 0.5 6");
        String out = run("/vt detect");
        assertTrue(out.contains("> /vt add examplepack:jeep default 60 3"), out);
        assertTrue(out.contains("> (Внимание: Название скина не найдено в NBT или полях, использовано 'default'."), out);
    }

    @Test
    void detectReachesEightBlocksOnly() {
        // The jeep at 0 0 12 is past detect's 8 blocks but within add_looked's 20, as their
        // messages state.
        run("place red_ground_terminal 0 0 -3", "vehicle examplepack:jeep 0 0 12", "look 0 0.5 12");
        assertTrue(run("/vt detect").contains("> Пожалуйста, посмотрите на технику в мире (в пределах 8 блоков)!"));
        assertTrue(run("/vt add_looked 30 2").contains("успешно добавлена на склад (скин: '')"), "add_looked reaches 20");
    }
}

/*
 * Tests the terminal screen with clicks and scrolls at fixed screen coordinates, reading card and
 * detail names back from the printed text lines. Five RED_GROUND entries make three rows of two
 * cards, with four cards shown at a time, so scrolling moves by rows and stops at the last row.
 * Before each test a red ground terminal is placed at 2 0 0, a spawn point is set and the player
 * joins the red team.
 */
package com.brinovio;

import static org.junit.jupiter.api.Assertions.*;

import com.brinovio.config.TerminalConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** T5: the terminal screen, over a garage of five entries (rows: Jeep, Camo | Helicopter, tank | boat). */
class ScreenTest extends HostTest {
    /**
     * Card names as printed: a skin shows in parentheses, and the tank and boat show their
     * registry names.
     */
    static final String JEEP = "Jeep", CAMO = "Jeep (Camo)", HELI = "Helicopter", TANK = "examplepack:tank", BOAT = "examplepack:boat";
    /**
     * Clicks inside the 12×12 arrow buttons drawn at 278,233 and 278,50.
     */
    static final String DOWN = "click 284 239", UP = "click 284 56";

    @Override
    protected String initialConfig() {
        return "{\"terminals\":{},\"sharedStates\":{\"RED_GROUND\":{\"vehicles\":["
                + entry("examplepack:jeep", "", 2) + "," + entry("examplepack:jeep", "camo", 3) + "," + entry("examplepack:heli", "default", 1) + ","
                + entry("examplepack:tank", "t", 1) + "," + entry("examplepack:boat", "b", 1) + "]}}}";
    }

    static String entry(String id, String skin, int max) {
        // 600 ticks is the 00:30 cooldown shown once a stock runs out.
        return "{\"registryName\":\"" + id + "\",\"subName\":\"" + skin + "\",\"maxStock\":" + max + ",\"cooldownDurationTicks\":600}";
    }

    @BeforeEach
    void terminal() {
        run("place red_ground_terminal 2 0 0", "/vt setspawn 10 0 0 90", "team red");
    }

    /** The names drawn on the four cards, in card order. */
    static List<String> cards(String out) {
        List<String> names = new ArrayList<>();
        // Cards sit at x 61 or 171 and y 61 or 156; names are collected in print order.
        Matcher m = Pattern.compile("screen: text \"([^\"]*)\" at (61|171),(61|156) ").matcher(out);
        while (m.find()) names.add(m.group(1));
        return names;
    }

    /** The name drawn at the top of the detail panel. */
    static String detail(String out) {
        // Only the first text at y 55 is taken, and the result is null when no name is drawn
        // there.
        Matcher m = Pattern.compile("screen: text \"([^\"]*)\" at \\d+,55 ").matcher(out);
        return m.find() ? m.group(1) : null;
    }

    @Test
    void opensWithCardsAndSpawnsTheSelectedCard() {
        String out = run("use 2 0 0");
        assertTrue(out.contains("text \"Парковка (техника) | RED SIDE\""), out);
        assertEquals(List.of(JEEP, CAMO, HELI, TANK), cards(out));
        assertTrue(out.contains("text \"Доступно\" at 61,71") && out.contains("text \"В гараже: 2/2\" at 61,133"), out);
        // 215,100 lies on the second card, the camo jeep.
        out = run("click 215 100");
        assertEquals(CAMO, detail(out));
        assertTrue(out.contains("Всего лимит: 3"), out);
        // The spawn button; a successful spawn closes the screen.
        out = run("click 360 220");
        assertTrue(out.contains("> Техника успешно вызвана!"), out);
        assertFalse(out.contains("screen:"), "the screen closes");
        // Camo stock goes from 3 to 2 while the plain jeep and the heli keep theirs.
        assertEquals(List.of(2, 2, 1), TerminalConfigManager.getSharedVehicles("RED", "GROUND").stream().map(v -> v.currentStock).toList().subList(0, 3));
    }

    @Test
    void arrowsAndWheelScrollByRows() {
        run("use 2 0 0");
        assertEquals(List.of(HELI, TANK, BOAT), cards(run(DOWN)));
        assertEquals(List.of(JEEP, CAMO, HELI, TANK), cards(run(UP)));
        // A wheel step of -1 scrolls down one row and +1 scrolls back up.
        assertEquals(List.of(HELI, TANK, BOAT), cards(run("scroll -1")));
        assertEquals(List.of(JEEP, CAMO, HELI, TANK), cards(run("scroll 1")));
    }

    @Test
    void anOddCountStopsAtTheLastRow() {
        run("use 2 0 0", DOWN);
        // A second down click from the last row does nothing. The down arrow is drawn disabled and
        // the up arrow is not.
        String out = run(DOWN);
        assertEquals(List.of(HELI, TANK, BOAT), cards(out));
        assertTrue(out.contains("button 278,233 12×12 (disabled)") && !out.contains("button 278,50 12×12 (disabled)"), out);
        assertEquals(List.of(HELI, TANK, BOAT), cards(run("scroll -1")));
        assertEquals(List.of(JEEP, CAMO, HELI, TANK), cards(run("scroll 1")));
    }

    @Test
    void fourEntriesDoNotScroll() {
        // With the heli removed, four entries fit on one screen, so neither arrows nor wheel move
        // the cards.
        run("/vt remove examplepack:heli default", "use 2 0 0");
        assertEquals(List.of(JEEP, CAMO, TANK, BOAT), cards(run(DOWN)));
        String out = run("scroll -1");
        assertEquals(List.of(JEEP, CAMO, TANK, BOAT), cards(out));
        assertTrue(out.contains("button 278,233 12×12 (disabled)"), out);
    }

    @Test
    void aSyncUpdatesTheOpenScreen() {
        run("use 2 0 0");
        // Setting the plain jeep's stock to 0 sends a sync. The open screen redraws with 0/2, a
        // 00:30 cooldown and the spawn button disabled.
        String out = run("/vt setstock examplepack:jeep default 0");
        assertTrue(out.contains("text \"В гараже: 0/2\" at 61,133") && out.contains("text \"В откате: 00:30\" at 61,71"), out);
        assertTrue(out.contains("В ОТКАТЕ: 00:30") && out.contains("button 312,210 110×26 (disabled)"), out);
    }

    @Test
    void selectionFallsBackToTheFirstWhenTheListShrinks() {
        run("use 2 0 0", DOWN);
        // After one row down, 105,195 lies on the lower-left card, the boat.
        assertEquals(BOAT, detail(run("click 105 195")));
        // Removing the selected entry leaves four entries, so the selection falls back to the
        // first and the offset returns to the top.
        String out = run("/vt remove examplepack:boat b");
        assertEquals(JEEP, detail(out));
        assertEquals(List.of(JEEP, CAMO, HELI, TANK), cards(out), "the offset comes back within bounds");
    }
}

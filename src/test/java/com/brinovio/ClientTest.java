/*
 * Tests client-side drawing through the lines the booted host prints: HUD text for a looked-at
 * terminal, block entity models and textures, and the terminal screen's 3D vehicle previews. The
 * config gives BLUE_GROUND one camo jeep entry whose NBT holds only a seat part, and BLUE_AIR one
 * default heli entry, while the red states start empty. Assertions count or match printed lines,
 * so the expected strings pin positions, ARGB colours and file names.
 */
package com.brinovio;

import static org.junit.jupiter.api.Assertions.*;

import com.brinovio.registry.ModBlocks;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.Test;

/** C1 HUD, C2 block renderers, C3 the screen's 3D previews. */
class ClientTest extends HostTest {
    /**
     * Prefix shared by every printed model line; count matches it as a substring.
     */
    static final String MODELS = "model /assets/examplepack/objmodels/";

    @Override
    protected String initialConfig() {
        // The jeep entry's NBT names a single part, a seat in part_5, which the NBT preview test
        // counts.
        return "{\"terminals\":{},\"sharedStates\":{"
                + "\"BLUE_GROUND\":{\"vehicles\":[{\"registryName\":\"examplepack:jeep\",\"subName\":\"camo\",\"maxStock\":1,\"cooldownDurationTicks\":20,"
                + "\"nbtString\":\"{part_5:{packid:examplepack,systemname:seat}}\"}]},"
                + "\"BLUE_AIR\":{\"vehicles\":[" + ScreenTest.entry("examplepack:heli", "default", 1) + "]}}}";
    }

    private static long count(String out, String text) {
        // Counts lines, not occurrences, so a line naming a model twice still counts once.
        return out.lines().filter(l -> l.contains(text)).count();
    }

    @Test
    void hudShowsTheLookedAtTerminalInItsTeamColour() {
        // One terminal of each team and category, placed on four sides of the player at the
        // origin.
        run("place red_ground_terminal 0 0 3", "place red_air_terminal 3 0 0", "place blue_ground_terminal 0 0 -3", "place blue_air_terminal -3 0 0");
        // Each row holds a look target, the team line with its x,y and ARGB colour, and the
        // category line. The red and blue team lines start at different x, 216 and 213.
        String[][] looks = {{"0.5 0.5 3", "Red Team\" at 216,26 #FFD32F2F", "Ground Vehicles\""}, {"3 0.5 0.5", "Red Team\" at 216,26 #FFD32F2F", "Aircraft\""},
                {"0.5 0.5 -2", "Blue Team\" at 213,26 #FF1E88E5", "Ground Vehicles\""}, {"-2 0.5 0.5", "Blue Team\" at 213,26 #FF1E88E5", "Aircraft\""}};
        for (String[] l : looks) {
            String out = run("look " + l[0]);
            assertTrue(out.contains("hud: text \"" + l[1]) && out.contains("hud: text \"" + l[2]), out);
        }
        // Six blocks down z from the first terminal's block, the HUD must stay empty.
        run("tp 0.5 0 9");
        assertFalse(run("look 0.5 0.5 3.5").contains("hud:"), "farther away");
        // Back within reach, using the terminal opens its screen, and an open screen suppresses
        // the HUD.
        run("tp 0.5 0 0.5", "look 0.5 0.5 3");
        assertFalse(run("use 0 0 3").contains("hud:"), "screen open");
    }

    @Test
    void hudNeedsTheTerminalCentreWithinFiveBlocks() {
        // From the origin, the terminal centre at 0.5 4.5 0.5 is 4.5 blocks up. One block higher
        // it is 5.5 and the HUD is gone.
        assertTrue(run("place red_ground_terminal 0 4 0", "look 0.5 4 0.5").contains("hud: text \"Red Team\""), "centre 4.5 blocks up");
        assertFalse(run("break 0 4 0", "place red_ground_terminal 0 5 0", "look 0.5 5 0.5").contains("hud:"), "centre 5.5 blocks up");
        // The hit result still names the terminal, so the distance check, not the look ray, hides
        // the HUD.
        assertEquals(new BlockPos(0, 5, 0), ((BlockHitResult) host.minecraft.f_91077_).m_82425_(), "though the look ray hits it");
    }

    @Test
    void hudDrawsNothingWhileAScreenIsOpen() {
        run("place blue_air_terminal 0 0 3", "look 0.5 0.5 3", "use 0 0 3");
        // Clearing the draw log lets the posted event alone show what the HUD draws.
        host.minecraft.drawn.clear();
        // Posts the render event directly with a fresh GuiGraphics while the screen stays open.
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(new GuiGraphics(host.minecraft, new MultiBufferSource.BufferSource())));
        assertEquals(List.of(), host.minecraft.drawn);
    }

    @Test
    void blocksRenderWithTheirTexturesAndTheContainerLayerIsSetOnSetup() throws Exception {
        String out = run("place red_ground_terminal 0 0 3", "place blue_air_terminal 0 0 6", "place repair_container 10 0 10");
        // Each line gives the entity, its position, the geo model with its byte size, and the
        // texture. Red and blue terminals share one model and differ only in texture.
        assertTrue(out.contains("TerminalBlockEntity at 0,0,3 model brinovio:geo/terminal.geo.json (319 B) texture brinovio:textures/block/red_terminal.png"), out);
        assertTrue(out.contains("TerminalBlockEntity at 0,0,6 model brinovio:geo/terminal.geo.json (319 B) texture brinovio:textures/block/blue_terminal.png"), out);
        assertTrue(out.contains("RepairContainerBlockEntity at 10,0,10 model brinovio:geo/container.geo.json (320 B) texture brinovio:textures/block/container.png"), out);
        // Emptied before the restart so the assertion sees only what setup registers again.
        ItemBlockRenderTypes.LAYERS.clear();
        restart();
        assertSame(RenderType.m_110463_(), ItemBlockRenderTypes.LAYERS.get(ModBlocks.REPAIR_CONTAINER.get()));
    }

    @Test
    void previewsDrawTheEntryPartsElseTheDefaultParts() {
        // The jeep is worn before /vt add_looked stores it, so the entry's NBT holds three of its
        // four wheels.
        run("place red_ground_terminal 2 0 0", "vehicle examplepack:jeep 0 0 -8", "look 0 1 -8", "wear", "/vt add_looked 30 2");
        String out = run("use 2 0 0");
        // Each model appears twice, once on the card and once in the detail panel, so every count
        // is doubled.
        assertEquals(2, count(out, MODELS + "jeep.obj texture /assets/examplepack/textures/jeep.png"), "card and detail panel");
        // Three wheels drawn twice gives six.
        assertEquals(6, count(out, MODELS + "wheel.obj"), "three wheels each: the entry's NBT");
        for (String part : List.of("engine", "seat", "mg", "crate")) assertEquals(2, count(out, MODELS + part + ".obj"), part);
        // The added default entry has no NBT, so its previews draw four default wheels each: 4 × 2
        // = 8.
        out = run("/vt add examplepack:jeep default 30 2");
        assertEquals(8, count(out, MODELS + "wheel.obj"), "no NBT: four default wheels each");
    }

    @Test
    void nbtPreviewDrawsOnlyTheStoredPartsInTheVehicleSkin() {
        String out = run("place blue_ground_terminal 2 0 0", "use 2 0 0");
        assertEquals(2, count(out, MODELS + "jeep.obj texture /assets/examplepack/textures/jeepcamo.png"), out);
        assertEquals(2, count(out, MODELS + "seat.obj texture /assets/examplepack/textures/jeepcamo.png"), out);
        // Four model lines in all, jeep and seat twice each, so no default part fills the other
        // slots.
        assertEquals(4, count(out, MODELS), "no default parts in the other slots");
    }

    @Test
    void defaultPreviewTakesAConditionalDefaultPart() {
        String out = run("place blue_air_terminal 2 0 0", "use 2 0 0");
        // The texture file name joins the vehicle name heli and the skin name default.
        assertEquals(2, count(out, MODELS + "heli.obj texture /assets/examplepack/textures/helidefault.png"), out);
        assertEquals(2, count(out, MODELS + "mg.obj texture /assets/examplepack/textures/mg.png"), out);
        // Four models drawn twice gives eight; the gun is a default part taken on a condition.
        assertEquals(8, count(out, MODELS), "heli, engine, seat and gun, twice");
    }
}

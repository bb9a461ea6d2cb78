/*
 * Client-side Forge handlers for the terminal's screen and an in-world HUD. A scroll over a
 * BuilderGUI whose inner gui is a GUIBrinoVio is passed to that gui and cancelled. After the game
 * GUI is drawn, a centred panel shows the team and category of the TerminalBlock under the
 * crosshair as translated text. This happens only when the block is within five blocks and no
 * screen is open.
 */
package com.brinovio.client;

import com.brinovio.block.TerminalBlock;
import com.brinovio.client.gui.GUIBrinoVio;

import mcinterface1201.BuilderGUI;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public class HUDOverlayHandler {

    @SubscribeEvent
    public static void onMouseScroll(ScreenEvent.MouseScrolled.Pre event) {
        if (event.getScreen() instanceof BuilderGUI) {
            BuilderGUI builderGui = (BuilderGUI) event.getScreen();
            if (builderGui.gui instanceof GUIBrinoVio) {
                GUIBrinoVio terminalGui = (GUIBrinoVio) builderGui.gui;
                terminalGui.handleMouseScroll(event.getScrollDelta());
                // Cancelling stops the event from going on to other handlers and to the screen
                // itself.
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        // Nothing is drawn without f_91073_ or f_91074_, or while f_91080_ holds a screen.
        if (mc.f_91073_ == null || mc.f_91074_ == null || mc.f_91080_ != null) {
            return;
        }

        HitResult hitResult = mc.f_91077_;
        if (hitResult instanceof BlockHitResult) {
            BlockHitResult blockHit = (BlockHitResult) hitResult;
            BlockPos pos = blockHit.m_82425_();
            
            // 检查玩家与方块的距离在 5 格以内
            if (mc.f_91074_.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) > 25) {
                // m_20275_ to the block centre is compared with 25, the square of the five-block
                // limit.
                return;
            }

            BlockState state = mc.f_91073_.m_8055_(pos);
            if (state.m_60734_() instanceof TerminalBlock) {
                TerminalBlock block = (TerminalBlock) state.m_60734_();
                // Team and category come from the block type, not from the block entity.
                String team = block.getTeam();
                String category = block.getCategory();

                GuiGraphics guiGraphics = event.getGuiGraphics();
                Font font = mc.f_91062_;
                int screenWidth = mc.m_91268_().m_85445_();
                int width = 160;
                int height = 35;
                // Centres the 160-wide panel: on a 480-wide screen, x = (480 - 160) / 2 = 160.
                int x = (screenWidth - width) / 2;
                int y = 20;

                // 背景半透明深灰色 ARGB: 0xBF141414
                guiGraphics.m_280509_(x, y, x + width, y + height, 0xBF141414);
                // 边框 ARGB: 0xFF2A2A2A
                guiGraphics.m_280637_(x, y, width, height, 0xFF2A2A2A);

                // 阵营本地化映射
                Component teamComp = Component.m_237115_("hud.brinovio.team." + team.toLowerCase());

                // 作战兵种类型本地化映射
                Component catComp = Component.m_237115_("hud.brinovio.category." + category.toLowerCase());

                // 颜色映射
                int teamColor = team.equalsIgnoreCase("RED") ? 0xFFD32F2F : 0xFF1E88E5; // 红色 / 蓝色
                int catColor = 0xFFCCCCCC; // 浅灰白色

                // 绘制第一行：阵营
                int teamWidth = font.m_92852_(teamComp);
                // Text is centred in the panel, so team text 40 wide starts at x + 60. Keys come
                // from the lowercase name, for example "RED" gives hud.brinovio.team.red. Any team
                // other than RED, in any case, is drawn blue.
                guiGraphics.m_280614_(font, teamComp, x + (width - teamWidth) / 2, y + 6, teamColor, false);

                // 绘制第二行：兵种类型
                int catWidth = font.m_92852_(catComp);
                // The second line sits 12 pixels below the first and is centred the same way.
                guiGraphics.m_280614_(font, catComp, x + (width - catWidth) / 2, y + 18, catColor, false);
            }
        }
    }
}

// Stand-in for Minecraft (net.minecraft.client): the client singleton with its level, player, screen, look hit and a log of what was drawn.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance;
    public Level f_91073_;
    public Player f_91074_;
    public Screen f_91080_;
    public HitResult f_91077_;
    public final Font f_91062_ = new Font();
    private final Window window = new Window(480, 270);
    // Every draw appends one line; the host prints and clears it.
    public final List<String> drawn = new ArrayList<>();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public Window m_91268_() {
        return window;
    }

    // Single-threaded host: the task runs now.
    public void execute(Runnable task) {
        task.run();
    }
}

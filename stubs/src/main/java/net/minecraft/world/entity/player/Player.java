// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.player): a player, with game mode and team.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Team;

public class Player extends LivingEntity {
    public static final EntityType<Player> TYPE = new EntityType<>(new ResourceLocation("minecraft", "player"), 0.6F, 1.8F);
    private Team team;
    private boolean creative;

    public Player(Level level) { super(TYPE, level); }

    public boolean m_7500_() { return creative; }
    public void setCreative(boolean creative) { this.creative = creative; }
    @Override public boolean m_6087_() { return !m_5833_(); }
    @Override public float m_20192_() { return 1.62F; }
    @Override public Team m_5647_() { return team; }
    /** What the scoreboard does on /team join (null leaves the team). */
    public void setTeam(Team team) { this.team = team; }
    public void m_5661_(Component message, boolean actionBar) { }
}

// Stand-in for the vehicle mod's player wrapper (mcinterface1201): one wrapper per player.
package mcinterface1201;

import java.util.Map;
import java.util.WeakHashMap;

import minecrafttransportsimulator.mcinterface.IWrapperPlayer;
import net.minecraft.world.entity.player.Player;

public class WrapperPlayer extends WrapperEntity implements IWrapperPlayer {
    private static final Map<Player, WrapperPlayer> wrappers = new WeakHashMap<>();
    private final Player player;

    private WrapperPlayer(Player player) {
        super(player);
        this.player = player;
    }

    public static WrapperPlayer getWrapperFor(Player player) {
        return player == null ? null : wrappers.computeIfAbsent(player, WrapperPlayer::new);
    }
}

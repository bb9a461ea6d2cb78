// Stand-in for Forge 47 (net.minecraftforge.network): which players a client-bound packet goes to.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(player -> List.of(player));
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>(p -> p.level.entities().stream()
            .filter(e -> e instanceof ServerPlayer && e.m_20275_(p.x, p.y, p.z) <= p.r2)
            .map(e -> (ServerPlayer) e).toList());

    private final Function<T, List<ServerPlayer>> resolver;

    private PacketDistributor(Function<T, List<ServerPlayer>> resolver) { this.resolver = resolver; }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(resolver.apply(input.get())); }

    public record PacketTarget(List<ServerPlayer> players) { }

    /**
     * Lacks Forge's excluded player and takes a level rather than a dimension key.
     */
    public record TargetPoint(double x, double y, double z, double r2, Level level) { }
}

// Stand-in for net.minecraftforge.network.PacketDistributor of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Who a server-to-client message goes to, chosen from the current server's player list when it is sent. */
public class PacketDistributor<T> {
    /** One player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(player -> List.of(player));
    /** Every player in that dimension. */
    public static final PacketDistributor<ResourceKey<Level>> DIMENSION =
        new PacketDistributor<>(dim -> players(p -> p.m_9236_().m_46472_() == dim));
    /** Players in the point's dimension within its radius. */
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>(tp -> players(p ->
        p.m_9236_().m_46472_() == tp.dim && p.m_20275_(tp.x, tp.y, tp.z) < tp.r2 * tp.r2));
    /** Players that see the entity: same level, within the server's view distance, not the entity itself. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(e -> players(p -> p != e && tracks(p, e)));
    /** TRACKING_ENTITY plus the entity itself when it is a player. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(e -> players(p -> p == e || tracks(p, e)));

    private final Function<T, List<ServerPlayer>> targets;

    private PacketDistributor(Function<T, List<ServerPlayer>> targets) { this.targets = targets; }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(() -> targets.apply(input.get())); }

    private static List<ServerPlayer> players(Predicate<ServerPlayer> filter) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        List<ServerPlayer> out = new ArrayList<>();
        if (server != null) for (ServerPlayer p : server.m_6846_().m_11314_()) if (filter.test(p)) out.add(p);
        return out;
    }

    private static boolean tracks(ServerPlayer player, Entity entity) {
        if (player.m_9236_() != entity.m_9236_()) return false;
        double range = player.f_8924_.m_6846_().m_11312_() * 16.0;
        return Math.abs(player.m_20185_() - entity.m_20185_()) <= range && Math.abs(player.m_20189_() - entity.m_20189_()) <= range;
    }

    /** The players a message is sent to, resolved at send time. */
    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;

        PacketTarget(Supplier<List<ServerPlayer>> players) { this.players = players; }

        public NetworkDirection getDirection() { return NetworkDirection.PLAY_TO_CLIENT; }

        public List<ServerPlayer> players() { return players.get(); }
    }

    public static final class TargetPoint {
        private final double x;
        private final double y;
        private final double z;
        private final double r2;
        private final ResourceKey<Level> dim;

        /** r2 is the radius. */
        public TargetPoint(double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.r2 = r2;
            this.dim = dim;
        }
    }
}

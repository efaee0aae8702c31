// Stand-in for net.minecraftforge.network.NetworkEvent of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.network;

import java.util.EnumMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;

public class NetworkEvent extends Event {
    private static final Map<LogicalSide, Queue<Runnable>> WORK = new EnumMap<>(LogicalSide.class);

    static {
        for (LogicalSide side : LogicalSide.values()) WORK.put(side, new ConcurrentLinkedQueue<>());
    }

    /** Runs the work that message handlers enqueued for that side; the host calls it on each side's tick
     *  (server: at the start of the server tick, client: at the start of the client tick). */
    public static void runQueuedWork(LogicalSide side) {
        Queue<Runnable> queue = WORK.get(side);
        for (Runnable r; (r = queue.poll()) != null; ) r.run();
    }

    /** What a message handler gets: the direction, the sending player on the server side, and the work queue of its side. */
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        /** The player who sent a client-to-server message; null on the client side. */
        public ServerPlayer getSender() { return sender; }

        public void setPacketHandled(boolean packetHandled) { this.packetHandled = packetHandled; }

        /** Queues the work for the receiving side's main thread (runQueuedWork). */
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            WORK.get(direction.getReceptionSide()).add(() -> {
                try {
                    runnable.run();
                    done.complete(null);
                } catch (RuntimeException | Error e) {
                    done.completeExceptionally(e);
                    throw e;
                }
            });
            return done;
        }
    }
}

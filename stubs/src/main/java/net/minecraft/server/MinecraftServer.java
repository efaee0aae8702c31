// Stand-in for net.minecraft.server.MinecraftServer of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

/**
 * The integrated server: its levels (one overworld), player list, advancements, registries and tick count. The host drives it:
 * m_5705_ (tickServer) once per game tick; Forge's server tick events are the host's to post around it, the level
 * tick events are posted around each level's tick here (Forge's patch of tickChildren).
 */
public class MinecraftServer {
    private final RegistryAccess.Frozen registryAccess;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final LootDataManager lootData = new LootDataManager();
    private final long[] tickTimes = new long[100];
    private int tickCount;

    public MinecraftServer(RegistryAccess.Frozen registryAccess, ChunkGenerator generator, RandomState randomState, long seed) {
        this.registryAccess = registryAccess;
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, generator, randomState, seed));
    }

    public RegistryAccess.Frozen m_206579_() { return registryAccess; }
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    public Iterable<ServerLevel> m_129785_() { return levels.values(); }
    public PlayerList m_6846_() { return playerList; }
    public ServerAdvancementManager m_129889_() { return advancements; }
    /** getLootData */
    public LootDataManager m_278653_() { return lootData; }

    /** tickServer: one game tick of every level, timed for getAverageTickTime. */
    public void m_5705_(BooleanSupplier hasTimeLeft) {
        long start = System.nanoTime();
        tickCount++;
        m_5703_(hasTimeLeft);
        tickTimes[tickCount % tickTimes.length] = System.nanoTime() - start;
    }

    /** tickChildren: ticks each level between Forge's LevelTickEvent START and END. */
    public void m_5703_(BooleanSupplier hasTimeLeft) {
        for (ServerLevel level : levels.values()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level, hasTimeLeft));
            level.m_8793_(hasTimeLeft);
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level, hasTimeLeft));
        }
    }

    /** getAverageTickTime: milliseconds per tick over the last 100 ticks. */
    public float m_129903_() {
        long sum = 0;
        int n = Math.min(tickCount, tickTimes.length);
        for (int i = 0; i < n; i++) sum += tickTimes[i];
        return n == 0 ? 0.0F : sum / (float) n / 1.0E6F;
    }
}

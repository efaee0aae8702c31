/*
 * Computes per-block light overrides for one dimension and keeps per-level caches that feed those
 * rules. Each server tick, for a level with players that CathedralSanctity counts as inside, the
 * base height is sent to those players and update runs. update spreads its work over ticks:
 * refreshFront sweeps front-wall rows under a time budget, and a probe queue built by enqueue is
 * drained 24 entries a tick. The probes record surface heights and block states and ask the light
 * engine to recheck any position that changed. emission reads the shared State these passes fill;
 * setBase must have created it first, and a new base clears every cache.
 */
package dev.brilato;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "brilato")
public final class CathedralLighting {
   /**
    * Number of z slots in one front row; slot % ACROSS - 84 maps them to z from -84 to 83.
    */
   private static final int ACROSS = 168;
   /**
    * The front sweep tests x from -29999675 down to -29999733 inclusive, so 59 blocks per row.
    */
   private static final int FRONT_DEPTH = 58;

   /**
    * Entries are created by setBase and removed on level unload or server stop.
    */
   private static final Map<Level, State> STATES = new ConcurrentHashMap<>();

   private CathedralLighting() {
   }

   /**
    * Creates the state on first call; a later call with a different base empties every cache and
    * resets cursor and timers so the next update starts full passes. informed is kept, so known
    * players get the new base only at the next 100-tick refresh.
    */
   public static void setBase(Level level, int base) {
      State s = STATES.computeIfAbsent(level, l -> new State(base));
      if (s.base != base) {
         s.base = base;
         s.surfaces.clear();
         s.checked.clear();
         s.pending.clear();
         s.nextPass = 0L;
         s.frontRows.clear();
         s.frontFaces.clear();
         s.frontCursor = 0;
         s.nextFrontPass = 0L;
      }
   }

   /**
    * Returns a light level, or -1 for no override; arguments of the wrong type also give -1. Rules
    * are tried in order and the first match wins, so moving one changes which level a block gets.
    */
   public static int emission(Object stateObj, Object levelObj, Object posObj) {
      if (!(stateObj instanceof BlockState state) || !(levelObj instanceof Level level) || !(posObj instanceof BlockPos pos)) return -1;
      // For states where m_60795_ holds, MagisterLighting is consulted in any level, before the
      // dimension check.
      if (state.m_60795_()) {
         int magister = MagisterLighting.emission(level, pos);
         if (magister >= 0) return magister;
      }
      if (level.m_46472_() != Level.f_46428_) return -1;
      State s = STATES.get(level);
      if (s == null) return -1;
      // Outermost solid block of each front-wall row, as found by the front sweep.
      if (!state.m_60795_() && s.frontFaces.contains(pos.m_121878_())) return 15;
      // depth grows toward smaller x from the fixed x -29999675, e.g. x = -29999700 gives
      // patternAlong(25); a halves |z|, so z = -85 gives a = 42.
      int depth = CathedralDesign.patternAlong(-29999675 - pos.m_123341_());
      int a = Math.abs(pos.m_123343_()) / 2;
      int y = CathedralDesign.patternY(pos.m_123342_() - s.base);

      // Material classes used by the rules below.
      boolean lantern = state.m_60713_(Blocks.f_50283_);
      boolean lamp = state.m_60713_(Blocks.f_50333_)
              || state.m_60713_(Blocks.f_50281_);
      boolean glass = lamp
              || lantern
              || state.m_60713_(Blocks.f_50472_)
              || state.m_60713_(Blocks.f_50714_)
              || state.m_60713_(Blocks.f_50282_)
              || state.m_60713_(Blocks.f_152497_);
      boolean leafBlock = state.m_204336_(BlockTags.f_13049_)
              || state.m_60713_(Blocks.f_50367_)
              || state.m_60713_(Blocks.f_50306_)
              || state.m_60713_(Blocks.f_50365_);
      boolean watchFire = state.m_60713_(Blocks.f_50413_)
              || state.m_60713_(Blocks.f_50284_)
              || state.m_60713_(Blocks.f_50228_)
              || state.m_60713_(Blocks.f_50223_)
              || state.m_60713_(Blocks.f_50411_);

      // Surface height recorded for this column by the sweep, if any.
      Integer roofY = s.surfaces.get(BlockPos.m_121882_(pos.m_123341_(), 0, pos.m_123343_()));

      // Columns the sweep has not recorded, or blocks off the recorded height, skip the surface
      // rules.
      boolean atSurface = roofY != null && roofY == pos.m_123342_();
      if (atSurface) {
         if (depth >= 0 && depth < 150 && a <= 42 && glass) return 15;
         if (depth < 0 && depth >= -400 && a <= 16 && (glass || state.m_60713_(Blocks.f_50284_))) return 9;
         // Markers on an 8-block grid outside the building footprint, dimmer with distance.
         double halo = Math.hypot(
                 Math.max(0, Math.max(-29999974 - pos.m_123341_(), pos.m_123341_() - -29999675)),
                 Math.max(0, Math.abs(pos.m_123343_()) - 84));
         boolean naturalGround = state.m_204336_(BlockTags.f_144274_)
                 || state.m_204336_(BlockTags.f_13029_)
                 || state.m_204336_(BlockTags.f_13061_)
                 || state.m_60713_(Blocks.f_49994_)
                 || state.m_60713_(Blocks.f_50127_);
         if (halo > 0 && halo <= 48 && naturalGround
                 && Math.floorMod(pos.m_123341_(), 8) == 0
                 && Math.floorMod(pos.m_123343_(), 8) == 0) {
            return Math.max(10, 15 - (int) (halo / 10));
         }
      }
      // Outside this band none of the pattern rules below apply.
      if (y < -10 || y >= 128) return -1;
      // Lights the ends (depth <= 25 or >= 127) and the outer sides (a >= 25) of the footprint
      // from y 4 up.
      if (depth >= 0 && depth < 150 && a <= 42 && y >= 4
              && (depth <= 25 || depth >= 127 || a >= 25)
              && (glass || watchFire || leafBlock)) return 15;
      if (glass && depth >= 20 && depth <= 134 && a <= 26 && y >= 48) return 14;
      if (depth >= 0 && depth < 150 && a <= 42 && glass
              && (depth <= 25 || depth >= 128 || a >= 28)) return 15;
      if (depth >= 106 && depth <= 132 && a <= 12 && glass) return 15;
      // Offset from the nearest of the lamp bays spaced 12 apart from depth 29.
      int bayOffset = depth - (29 + Math.max(0,
              Math.min(8, (int) Math.round((depth - 29) / 12.0)))
              * 12);
      // Squared distance to a bay point at a = 12 or a = 26; e.g. offset 2 with a = 13 gives 4 + 1
      // = 5, which lights a lantern; lamps allow up to 36.
      if (lantern && bayOffset * bayOffset + Math.min(Math.abs(a - 12), Math.abs(a - 26))
              * Math.min(Math.abs(a - 12), Math.abs(a - 26)) <= 5) return 15;
      if (lamp && bayOffset * bayOffset + Math.min(Math.abs(a - 12), Math.abs(a - 26))
              * Math.min(Math.abs(a - 12), Math.abs(a - 26)) <= 36) return 15;
      if (depth >= 24
              && depth <= 130
              && a <= 14
              && y == 3
              && lamp) {
         // Yields 12 to 14: depth 29 gives floorMod 0, 6 / 3 = 2, so 12; depth 35 gives floorMod
         // 6, so 14.
         return 12 + Math.max(0, 2 - Math.abs(Math.floorMod(depth - 5, 12) - 6) / 3);
      }
      if (depth >= 24 && depth <= 133 && a <= 16 && y >= 47 && y <= 74 && glass) {
         return 14;
      }
      return -1;
   }

   @SubscribeEvent
   public static void tick(TickEvent.LevelTickEvent event) {
      // Runs only in the END phase and only on server levels.
      if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
      if (level.m_46472_() != Level.f_46428_) return;
      List<ServerPlayer> inside = level.m_6907_().stream()
              .filter(p -> CathedralSanctity.inside(level, p.m_20183_()))
              .toList();
      // With nobody inside, no state is created and no sweep advances.
      if (inside.isEmpty()) return;
      if (!STATES.containsKey(level)) setBase(level, CathedralSanctuary.base(level));
      State s = STATES.get(level);
      // Newly seen players get the base at once; everyone inside is refreshed every 100 ticks.
      for (ServerPlayer p : inside) {
         // add is true only on first sighting, so new players are sent the base at once and others
         // only when game time is a multiple of 100.
         if (!s.informed.add(p.m_20148_()) && level.m_46467_() % 100L != 0L) continue;
         SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p),
                 new SpellNetwork.CathedralLightState(s.base));
      }
      update(level);
   }

   public static void update(Level level) {
      State s = STATES.get(level);
      if (s == null) return;
      long now = level.m_46467_();
      // nextFrontPass moves only when a front pass completes, so an unfinished pass continues
      // every tick.
      if (now >= s.nextFrontPass) refreshFront(level, s, now);
      // A new probe pass starts only once the queue is empty and 200 ticks have passed since the
      // last fill.
      if (s.pending.isEmpty() && now >= s.nextPass) {
         enqueue(s);
         s.nextPass = now + 200L;
      }
      // An unloaded chunk is simply skipped; the next pass queues it again.
      int budget = 24;
      while (budget-- > 0 && !s.pending.isEmpty()) {
         Work w = s.pending.removeFirst();
         LevelChunk chunk = loaded(level, w.x, w.z);
         if (chunk == null) continue;
         // Surface probes ignore w.y and read the heightmap; & 15 gives the chunk-local 0..15
         // index for negative coordinates too.
         int y = w.surface
                 ? chunk.m_5885_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, w.x & 15, w.z & 15)
                 : w.y;
         BlockPos pos = new BlockPos(w.x, y, w.z);
         if (w.surface) {
            long column = BlockPos.m_121882_(w.x, 0, w.z);
            Integer prevY = s.surfaces.put(column, y);
            // The old surface is rechecked as well, so light at the former height is recomputed.
            if (prevY != null && prevY != y) level.m_5518_().m_7174_(new BlockPos(w.x, prevY, w.z));
            // A new or moved surface needs its light rechecked.
            if (prevY == null || prevY != y) level.m_5518_().m_7174_(pos);
         }
         BlockState current = chunk.m_8055_(pos);
         // Compared by reference; a first sighting returns null, which also triggers a recheck.
         BlockState prev = s.checked.put(pos.m_121878_(), current);
         // Only a changed probe is rechecked.
         if (prev != current) level.m_5518_().m_7174_(pos);
      }
   }

   // Walks the front wall row by row, within a small time budget per tick, and
   // records the outermost solid block of each row; rows whose face moved get
   // their light rechecked.
   private static void refreshFront(Level level, State s, long now) {
      // If base is at or above m_151558_, rows is zero or negative, nothing is scanned and the
      // cursor resets at once.
      int rows = Math.min(252, level.m_151558_() - s.base);
      // Each call stops after 1.5 ms or 256 slots, whichever comes first.
      long deadline = System.nanoTime() + 1_500_000L;
      BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
      for (int n = 0; n < 256 && s.frontCursor < rows * ACROSS && System.nanoTime() < deadline; n++) {
         // Slot packs row and z: slot 170 gives z = 2 - 84 = -82 and y = base + 1.
         int slot = s.frontCursor++;
         int z = slot % ACROSS - 84;
         int y = s.base + slot / ACROSS;
         boolean chunkLoaded = true;
         Long surface = null;
         LevelChunk chunk = null;
         // The sentinel forces a chunk lookup for the first x.
         int cx = Integer.MAX_VALUE;
         for (int j = 0; j <= FRONT_DEPTH; j++) {
            int x = -29999675 - j;
            if (x >> 4 != cx) {
               cx = x >> 4;
               chunk = loaded(level, x, z);
               if (chunk == null) {
                  chunkLoaded = false;
                  break;
               }
            }
            p.m_122178_(x, y, z);
            BlockState bs = chunk.m_8055_(p);
            // The first block for which neither m_60795_ nor m_247087_ holds is the face; if none
            // of the 59 qualifies, surface stays null.
            if (!bs.m_60795_() && !bs.m_247087_()) {
               surface = p.m_121878_();
               break;
            }
         }
         // A row crossing an unloaded chunk keeps its old record and is retried on the next pass.
         if (!chunkLoaded) continue;
         Long prev = surface == null ? s.frontRows.remove(Integer.valueOf(slot))
                 : s.frontRows.put(Integer.valueOf(slot), surface);
         // Both the old and the new face are rechecked so light moves with the wall.
         if (!Objects.equals(prev, surface)) {
            if (prev != null) {
               s.frontFaces.remove(prev);
               level.m_5518_().m_7174_(BlockPos.m_122022_(prev));
            }
            if (surface != null) {
               s.frontFaces.add(surface);
               level.m_5518_().m_7174_(BlockPos.m_122022_(surface));
            }
         }
      }
      // A completed pass waits 200 ticks before the next begins.
      if (s.frontCursor >= rows * ACROSS) {
         s.frontCursor = 0;
         s.nextFrontPass = now + 200L;
      }
   }

   private static LevelChunk loaded(Level level, int x, int z) {
      int cx = Math.floorDiv(x, 16);
      int cz = Math.floorDiv(z, 16);
      // Server levels ask the chunk source through m_7131_; others go through m_7587_ with
      // ChunkStatus.f_62326_ and false, accepting only a LevelChunk.
      if (level instanceof ServerLevel sl) {
         return sl.m_7726_().m_7131_(cx, cz);
      }
      return level.m_7726_().m_7587_(cx, cz, ChunkStatus.f_62326_, false)
              instanceof LevelChunk c ? c : null;
   }

   /**
    * The list order sets processing order; this first loop alone adds 5 × 39 × 22 = 4290 probes,
    * about 179 ticks at 24 per tick.
    */
   private static void enqueue(State s) {
      int b = s.base;
      for (int depth : new int[]{258, 264, 270, 276, 284}) {
         for (int z = -76; z <= 76; z += 4)
            for (int y = 8; y <= 156; y += 7)
               s.pending.add(new Work(-29999675 - depth, b + y, z, false));
      }
      for (int depth = 48; depth <= 258; depth += 7)
         for (int z : new int[]{-79, -76, -70, -65, -60, -58, -54, -50, 50, 54, 58, 60, 65, 70, 76, 79})
            for (int y = 7; y <= 104; y += 7)
               s.pending.add(new Work(-29999675 - depth, b + y, z, false));
      // Floor probes and a band around the curved roof line.
      for (int depth = 48; depth <= 266; depth += 6)
         for (int z : new int[]{-24, -16, -8, 0, 8, 16, 24}) {
            int cx = -29999675 - depth;
            int rz = Math.abs(z) / 2;
            s.pending.add(new Work(cx, b + 3, z, false));
            // rz never exceeds 12, keeping the root real: z = 0 gives roofY 67 and probes at b +
            // 130 ± 2, z = ±24 gives roofY 50.
            int roofY = 50 + (int) Math.round(Math.sqrt(144 - rz * rz) * 1.4);
            for (int dy = -2; dy <= 2; dy++) {
               s.pending.add(new Work(cx, b + 2 * roofY - 4 + dy, z, false));
            }
         }
      // 3x3 floor grids and a vertical column at each lamp bay.
      for (int depth = 29; depth <= 125; depth += 12) {
         for (int side : new int[]{-26, -12, 12, 26}) {
            for (int dx : new int[]{-4, 0, 4})
               for (int dz : new int[]{-4, 0, 4}) {
                  // Depths and sides are doubled when turned into x and z; rows map to y = b + 2 *
                  // row - 4.
                  s.pending.add(new Work(-29999675 - 2 * depth + dx, b + 3, 2 * side + dz, false));
               }
            for (int row : new int[]{7, 14, 22, 30}) {
               s.pending.add(new Work(-29999675 - 2 * depth, b + 2 * row - 4, 2 * side, false));
            }
         }
      }
      for (int depth = 106; depth <= 132; depth += 4) {
         for (int z = -12; z <= 12; z += 4) {
            for (int row : new int[]{3, 5, 7}) {
               s.pending.add(new Work(-29999675 - 2 * depth, b + 2 * row - 4, 2 * z, false));
            }
         }
      }
      // Surface probes around the building and along the approach in front of it.
      for (int x = Math.floorDiv(-30000022, 8) * 8; x <= -29999627; x += 8)
         for (int z = -132; z <= 132; z += 8)
            s.pending.add(new Work(x, 0, z, true));
      // The approach probes run toward larger x from -29999674 at z 0, 4 and 8.
      for (int depth = 0; depth < 400; depth += 4)
         for (int z : new int[]{0, 4, 8})
            s.pending.add(new Work(-29999674 + depth, 0, z, true));
   }

   @SubscribeEvent
   public static void unload(LevelEvent.Unload event) {
      // Only Level instances have entries, so other accessors are ignored.
      if (event.getLevel() instanceof Level level) STATES.remove(level);
   }

   @SubscribeEvent
   public static void stopped(ServerStoppedEvent event) {
      STATES.clear();
   }

   /**
    * When surface is true, y is unused and the height comes from the heightmap.
    */
   private record Work(int x, int y, int z, boolean surface) {
   }

   private static final class State {
      /**
       * volatile so a base written by setBase is seen by threads that read it.
       */
      volatile int base;
      /**
       * Keyed by the column packed with y = 0, the same key emission builds.
       */
      final Map<Long, Integer> surfaces = new ConcurrentHashMap<>();
      final Map<Long, BlockState> checked = new HashMap<>();
      /**
       * Maps a front slot to its packed face position; frontFaces holds the same values for
       * emission's lookup.
       */
      final Map<Integer, Long> frontRows = new HashMap<>();
      final Set<Long> frontFaces = ConcurrentHashMap.newKeySet();
      final ArrayDeque<Work> pending = new ArrayDeque<>();
      final Set<UUID> informed = new HashSet<>();
      /**
       * Game-time ticks at which the next probe fill is allowed.
       */
      long nextPass;
      long nextFrontPass;
      int frontCursor;

      State(int base) {
         this.base = base;
      }
   }
}

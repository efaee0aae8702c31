/*
 * Builds a fixed 200 by 200 maze at a hard-coded spot in the Level.f_46428_ dimension, writing it
 * into chunks column by column as they load, and keeps its progress in a saved Site record. Chunk
 * load events queue a Job per chunk for each level. The end-of-tick handler drains that queue
 * within a time budget, using a wall layout built once per level from the seed and a floor height
 * fixed the first time site() runs. When the four shaft corner chunks are finished it spawns a
 * lich and stores its UUID, so only that entity can later mark the maze defeated. Defeat is sent
 * to players as a MazeState packet, which is also sent at login and on dimension change.
 */
package dev.brilato;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "brilato")
public final class AncientMaze {
   /**
    * X and Z are the minimum corner of the maze, which covers x in [X, X + SIZE) and z in [Z, Z +
    * SIZE).
    */
   public static final int X = -100;
   public static final int Z = -29_999_950;
   public static final int SIZE = 200;
   /**
    * Room origins are STAIRS (12) apart and each room is FOUNDATION (10) wide, which leaves
    * 2-block wall bands between rooms. The last room of a row ends at 4 + 15 * 12 + 9 = 193,
    * inside SIZE. FOUNDATION is also the height of the floor above the landing.
    */
   private static final int STAIRS = 12, GRID = 16, FOUNDATION = 10, WALL_HEIGHT = 30, REVISION = 2, CENTER = 100;
   /**
    * Gives an 8-wide entrance, gx or gz from 96 to 103, the same span that shaft() clears.
    */
   private static final int ENTRANCE_MIN = CENTER - 4;
   private static final int ENTRANCE_MAX = CENTER + 3;
   /**
    * Per-level FIFO of chunks waiting to be built. The map is keyed by level identity and is
    * emptied on level unload.
    */
   private static final Map<ServerLevel, ArrayDeque<Job>> TASKS = new IdentityHashMap<>();
   /**
    * Cached wall layout per level, where true means wall. It is rebuilt from the seed after an
    * unload, so the walls come out the same.
    */
   private static final Map<ServerLevel, boolean[][]> LAYOUTS = new IdentityHashMap<>();

   private AncientMaze() {
   }

   /**
    * Bounds are half-open and ignore y.
    */
   public static boolean inside(Level level, BlockPos pos) {
      return level.m_46472_() == Level.f_46428_ && pos.m_123341_() >= X && pos.m_123341_() < X + SIZE && pos.m_123343_() >= Z && pos.m_123343_() < Z + SIZE;
   }

   /**
    * Reads the record without creating it, so a level with no saved Site counts as not purified.
    * Unlike site(), it never initializes the floor.
    */
   static boolean purified(ServerLevel level) {
      if (level.m_46472_() != Level.f_46428_) return false;
      Site site = level.m_8895_().m_164858_(Site::load, "stm_ancient_maze");
      return site != null && site.defeated;
   }

   /**
    * Returns true only once, and only for the lich whose UUID matches site.lichId. The new state
    * is then sent to every player in this level.
    */
   static boolean defeat(ServerLevel level, AncientLich lich) {
      if (level.m_46472_() != Level.f_46428_ || !lich.hasMazeHome()) return false;
      Site site = site(level);
      if (site.defeated || !lich.m_20148_().equals(site.lichId)) return false;
      site.defeated = true;
      site.m_77762_();
      for (ServerPlayer p : level.m_6907_())
         SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new SpellNetwork.MazeState(purified(p.m_284548_())));
      return true;
   }

   private static void syncLight(ServerPlayer player) {
      SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
              new SpellNetwork.MazeState(purified(player.m_284548_())));
   }

   @SubscribeEvent
   public static void login(PlayerEvent.PlayerLoggedInEvent event) {
      if (event.getEntity() instanceof ServerPlayer player) syncLight(player);
   }

   @SubscribeEvent
   public static void travel(PlayerEvent.PlayerChangedDimensionEvent event) {
      if (event.getEntity() instanceof ServerPlayer player) syncLight(player);
   }

   /**
    * Horizontal distance from the nearest maze block, fading linearly to zero at 192 blocks.
    * Inside the maze the value is 1, at 96 blocks out it is 0.5, and from 192 blocks on it is 0.
    */
   static double zombieSpawnInfluence(BlockPos pos) {
      int dx = Math.max(0, Math.max(X - pos.m_123341_(), pos.m_123341_() - (X + SIZE - 1)));
      int dz = Math.max(0, Math.max(Z - pos.m_123343_(), pos.m_123343_() - (Z + SIZE - 1)));
      return Math.max(0D, 1D - Math.hypot(dx, dz) / 192D);
   }

   @SubscribeEvent
   public static void mazeSpawnWeight(LevelEvent.PotentialSpawns event) {
      if (!(event.getLevel() instanceof ServerLevel level) || level.m_46472_() != Level.f_46428_ || !level.m_46462_()
              || event.getMobCategory() != net.minecraft.world.entity.MobCategory.MONSTER
              || !AncientConfig.NATURAL.get() || purified(level)) return;
      // For example, a position 96 blocks outside gives round(100 * 0.5) = 50.
      int weight = (int) Math.round(100D * zombieSpawnInfluence(event.getPos()));
      var type = AncientZombieRegistry.ANCIENT_ZOMBIE.get();
      // Extra weight is added only when the biome list already holds an ancient zombie entry, so a
      // second entry for the same type raises its share.
      if (weight > 0 && event.getSpawnerDataList().stream().anyMatch(data -> data.f_48404_ == type))
         event.addSpawnerData(new net.minecraft.world.level.biome.MobSpawnSettings.SpawnerData(type, weight, 1, 3));
   }

   /**
    * Signed distance to the nearest edge, positive inside and negative outside. tick() treats
    * values of -40 or more as near.
    */
   public static double edge(double x, double z) {
      return Math.min(Math.min(x - X, X + SIZE - x), Math.min(z - Z, Z + SIZE - z));
   }

   /**
    * An 8 by 8 square from 96 to 103 on both axes, cleared down to the minimum build height by
    * place().
    */
   static boolean shaft(int x, int z) {
      int entrance = CENTER - 4;
      return x >= entrance && x < entrance + 8 && z >= entrance && z < entrance + 8;
   }

   /**
    * Calls site(), so the first call may compute the floor height. The home point is the centre
    * column, one block above the floor.
    */
   static BlockPos home(ServerLevel level) {
      return new BlockPos(X + SIZE / 2, site(level).floor + 1, Z + SIZE / 2);
   }

   /**
    * A lich that already owns the site gets home back directly. Otherwise it is adopted only if a
    * lich was spawned, none is recorded yet, and it stands within 8 blocks of (0, Z + 50) with
    * foundNest set, or within 12 blocks (squared distance under 144) of a saved centre position.
    * In every other case it returns null.
    */
   static BlockPos validateHome(ServerLevel level, AncientLich lich, BlockPos saved, boolean foundNest) {
      if (level.m_46472_() != Level.f_46428_) return null;
      Site site = site(level);
      if (lich.m_20148_().equals(site.lichId)) return home(level);
      boolean nest = foundNest && Math.abs(lich.m_20185_()) < 8 && Math.abs(lich.m_20189_() - (Z + 50)) < 8;
      boolean memory = saved != null && saved.m_123341_() == X + SIZE / 2 && saved.m_123343_() == Z + SIZE / 2
              && lich.m_20275_(saved.m_123341_(), saved.m_123342_(), saved.m_123343_()) < 144;
      if (!site.spawned || site.lichId != null || !(nest || memory)) return null;
      site.lichId = lich.m_20148_();
      site.m_77762_();
      return home(level);
   }

   static boolean legacyHome(BlockPos pos) {
      return pos.m_123341_() == 0 && pos.m_123343_() == Z + 50;
   }

   // Carves a maze of GRID x GRID rooms with a depth-first walk, then adds extra openings, the entrance and the central hall.
   static boolean[][] layout(long seed) {
      // Every cell starts as wall, and open() clears cells to false.
      boolean[][] open = new boolean[SIZE][SIZE], cells = new boolean[GRID][GRID];
      for (boolean[] row : open) java.util.Arrays.fill(row, true);
      // The random source depends only on the seed, so the same seed always produces the same
      // layout.
      java.util.Random random = new java.util.Random(seed ^ 0x4c494348L);
      ArrayDeque<Integer> stack = new ArrayDeque<>();
      int[] dx = {1, -1, 0, 0}, dz = {0, 0, 1, -1};
      // Cells are encoded as x * GRID + z, so the walk starts at room x = 8, z = 15, the south
      // room directly above the entrance corridor.
      stack.push((FOUNDATION - 2) * GRID + GRID - 1);
      cells[FOUNDATION - 2][GRID - 1] = true;
      while (!stack.isEmpty()) {
         int cell = stack.peek(), x = cell / GRID, z = cell % GRID;
         // For x = 8 the room spans gx 100 to 109.
         int left = 4 + x * STAIRS, top = 4 + z * STAIRS;
         int right = left + FOUNDATION - 1, bottom = top + FOUNDATION - 1;
         open(open, left, top, right, bottom);
         int[] choices = new int[4];
         int count = 0;
         for (int i = 0; i < 4; i++) {
            int nx = x + dx[i], nz = z + dz[i];
            if (nx >= 0 && nx < GRID && nz >= 0 && nz < GRID && !cells[nx][nz]) choices[count++] = i;
         }
         if (count == 0) {
            stack.pop();
            continue;
         }
         int direction = choices[random.nextInt(count)], nx = x + dx[direction], nz = z + dz[direction];
         cells[nx][nz] = true;
         stack.push(nx * GRID + nz);
         // Clears the union of the current room and the room STAIRS away in the chosen direction,
         // which removes the wall band between them. Going +x from left = 100, this clears 100 to
         // 121.
         open(open, Math.min(left, left + STAIRS * dx[direction]),
                 Math.min(top, top + STAIRS * dz[direction]),
                 Math.max(right, right + STAIRS * dx[direction]),
                 Math.max(bottom, bottom + STAIRS * dz[direction]));
      }
      // Twenty random gaps between horizontally neighbouring rooms, which adds loops. x + 9 to x +
      // STAIRS covers the wall band, and z + 2 to z + 7 makes the gap 6 wide. A gap that hits an
      // existing passage changes nothing.
      for (int i = 0; i < 20; i++) {
         int x = 4 + STAIRS * random.nextInt(GRID - 1);
         int z = 4 + STAIRS * random.nextInt(GRID);
         open(open, x + 9, z + 2, x + STAIRS, z + 7);
      }
      // The entrance corridor runs from gz 184 to the south edge at 199.
      open(open, ENTRANCE_MIN, SIZE - 16, ENTRANCE_MAX, SIZE - 1);
      // The central hall covers 94 to 105 and encloses the shaft.
      open(open, CENTER - 6, CENTER - 6, CENTER + 5, CENTER + 5);
      return open;
   }

   /**
    * Bounds are inclusive and are not clipped, so callers must stay within 0 to SIZE - 1.
    */
   private static void open(boolean[][] grid, int left, int top, int right, int bottom) {
      for (int x = left; x <= right; x++)
         for (int z = top; z <= bottom; z++) grid[x][z] = false;
   }

   @SubscribeEvent
   public static void load(ChunkEvent.Load event) {
      if (!(event.getLevel() instanceof ServerLevel level) || level.m_46472_() != Level.f_46428_
              || !(event.getChunk() instanceof LevelChunk chunk)) return;
      ChunkPos pos = chunk.m_7697_();
      // The z range reaches STAIRS past the maze so that the chunks holding the staircase strip
      // are queued too. The same chunk can be queued twice; later copies are dropped once it is
      // finished.
      if (pos.m_45608_() < X || pos.m_45604_() >= X + SIZE || pos.m_45609_() < Z
              || pos.m_45605_() >= Z + SIZE + STAIRS) return;
      TASKS.computeIfAbsent(level, key -> new ArrayDeque<>()).add(new Job(chunk, event.isNewChunk()));
   }

   @SubscribeEvent
   public static void unload(LevelEvent.Unload event) {
      // Dropping both maps releases the level's chunks and layout, so nothing is built into a
      // stale level.
      if (event.getLevel() instanceof ServerLevel level) {
         TASKS.remove(level);
         LAYOUTS.remove(level);
      }
   }

   @SubscribeEvent
   public static void tick(TickEvent.LevelTickEvent event) {
      if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)
              || level.m_46472_() != Level.f_46428_) return;
      ArrayDeque<Job> queue = TASKS.get(level);
      boolean near = level.m_6907_().stream().anyMatch(player -> edge(player.m_20185_(), player.m_20189_()) >= -40);
      // Work happens only while chunks are queued or a player is within 40 blocks of the maze
      // edge.
      boolean active = queue != null && !queue.isEmpty() || near;
      if (!active) return;
      Site site = site(level);
      if (queue != null && !queue.isEmpty()) {
         boolean[][] layout = LAYOUTS.computeIfAbsent(level, key -> layout(level.m_7328_()));
         // Builds one column per step until the time budget for this tick runs out.
         long deadline = System.nanoTime() + StructureWorkBudget.nanos(level, 4_500_000L, 2_400_000L);
         // At most 192 columns per tick, which is fewer than the 256 in one chunk, so a chunk can
         // take several ticks.
         for (int steps = 0; steps < 192 && !queue.isEmpty() && System.nanoTime() < deadline; steps++) {
            Job job = queue.peek();
            ChunkPos pos = job.chunk.m_7697_();
            // A freshly generated chunk loses its finished mark, so it is built again from column
            // 0.
            if (job.regenerated) {
               job.regenerated = false;
               if (site.finished.remove(pos.m_45588_())) site.m_77762_();
            }
            // Drops the job if the chunk is done, or if the level no longer returns this same
            // chunk object at that position, for example after it unloads.
            if (site.finished.contains(pos.m_45588_())
                    || level.m_7726_().m_7131_(pos.f_45578_, pos.f_45579_) != job.chunk) {
               queue.remove();
               continue;
            }
            place(level, job.chunk, site, layout, job.column++);
            // All 16 * 16 columns are placed, so the chunk is recorded as finished and saved with
            // the site.
            if (job.column == GRID * GRID) {
               queue.remove();
               site.finished.add(pos.m_45588_());
               site.m_77762_();
               job.chunk.m_8092_(true);
            }
         }
      }
      // Everything after this runs every 20 ticks, and only while a player is near.
      if (!near || level.m_46467_() % 20 != 0) return;
      BlockPos home = home(level);
      // spawned is set only after the add succeeds, so a failed attempt is retried 20 ticks later.
      if (!site.defeated && !site.spawned && level.m_46791_() != Difficulty.PEACEFUL && shaftReady(level, site, home)) {
         AncientLich lich = AncientZombieRegistry.LICH.get().m_20615_(level);
         if (lich != null) {
            lich.anchorToMaze(home);
            lich.m_7678_(home.m_123341_(), home.m_123342_(), home.m_123343_(), 0, 0);
            if (level.m_7967_(lich)) {
               site.spawned = true;
               site.lichId = lich.m_20148_();
               site.m_77762_();
            }
         }
      }
      // Counts players inside the horizontal bounds and within WALL_HEIGHT + 4 = 34 blocks of the
      // floor vertically.
      for (ServerPlayer player : level.m_6907_()) if (inside(level, player.m_20183_())
              && !(Math.abs(player.m_20186_() - site.floor) > WALL_HEIGHT + 4)) {
         // The persistent flag limits the message and sound to a player's first entry. The
         // advancements are forced on every check.
         if (!player.getPersistentData().m_128471_("stmAncientMazeEntered")) {
            player.getPersistentData().m_128379_("stmAncientMazeEntered", true);
            player.m_213846_(Component.m_237115_("message.brilato.ancient_maze"));
            player.m_6330_(SoundEvents.f_12554_, SoundSource.AMBIENT, 0.75F, 0.55F);
         }
         MagicAdvancements.force(player, "root");
         MagicAdvancements.force(player, "ancient_maze");
      }
      // Since 100 is a multiple of 20, this runs every fifth pass of the 20-tick block.
      if (!site.defeated && level.m_46467_() % 100 == 0) spawnWanderer(level, site);
   }

   private static boolean shaftReady(ServerLevel level, Site site, BlockPos home) {
      // Offsets -4 and 3 from the centre at gx 100 reach the shaft corners at 96 and 103. Each
      // corner chunk must be finished and pass the m_46805_ check.
      for (int dx : new int[]{-4, 3}) for (int dz : new int[]{-4, 3}) {
         BlockPos pos = home.m_7918_(dx, 0, dz);
         if (!site.finished.contains(new ChunkPos(pos).m_45588_()) || !level.m_46805_(pos)) return false;
      }
      return true;
   }

   private static void place(ServerLevel level, LevelChunk chunk, Site site, boolean[][] layout, int column) {
      // column / 16 gives the x offset and column % 16 gives the z offset within the chunk.
      int x = chunk.m_7697_().m_45604_() + column / 16;
      int z = chunk.m_7697_().m_45605_() + column % 16;
      int gx = x - X, gz = z - Z;
      if (gx < 0 || gx >= SIZE || gz < 0 || gz >= SIZE + STAIRS) return;
      int topY = chunk.m_5885_(Heightmap.Types.WORLD_SURFACE, x & 15, z & 15);
      BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, site.floor, z);
      // Rows at SIZE and beyond form the staircase strip, which is up to STAIRS rows long and
      // covers the entrance columns only.
      if (gz >= SIZE) {
         // Staircase leading from the surface landing down to the maze floor.
         if (gx >= ENTRANCE_MIN && gx <= ENTRANCE_MAX) {
            // progress runs from 0 at gz 200 to 1 at gz 211. With floor 74 and landing 64, center
            // goes from 74 to 64, about one block per row.
            double progress = (gz - SIZE) / DESCENT;
            int center = (int) Math.round(site.floor + (site.landing - site.floor) * progress);
            // Each column covers from the step, or lower terrain, up to at least 4 blocks above
            // the step, or past taller terrain. Above the step becomes air, below becomes solid,
            // and the step itself gets a stair block when the next row is lower.
            int from = Math.max(level.m_141937_(), Math.min(center, topY));
            int to = Math.min(level.m_151558_(), Math.max(center + 4, topY + 1));
            for (int y = from; y < to; y++) {
               pos.m_142448_(y);
               BlockState state = y > center ? Blocks.f_50016_.m_49966_()
                       : y < center ? Blocks.f_152550_.m_49966_() : Blocks.f_152551_.m_49966_();
               int next = (int) Math.round(site.floor + (site.landing - site.floor) * Math.min(1D, progress + 1D / DESCENT));
               if (y == center && next < center) state = Blocks.f_152552_.m_49966_().m_61124_(
                       net.minecraft.world.level.block.StairBlock.f_56841_, net.minecraft.core.Direction.NORTH);
               write(level, chunk, pos, state);
            }
         }
         return;
      }
      boolean shaft = shaft(gx, gz), wall = layout[gx][gz];
      // The shaft is air all the way down to the minimum build height. Other columns start
      // FOUNDATION_NATURAL_DEPTH below the floor, or lower at the terrain surface.
      int from = shaft ? level.m_141937_() : Math.max(level.m_141937_(), Math.min(site.floor - FOUNDATION_NATURAL_DEPTH, topY));
      int to = Math.min(level.m_151558_() - 1, Math.max(site.floor + WALL_HEIGHT, topY));
      for (int y = from; y <= to; y++) {
         pos.m_142448_(y);
         // Everything at or below the floor is solid, and wall cells stay solid up to WALL_HEIGHT
         // above it. Any terrain above that, up to the surface, is cleared to air.
         BlockState state = shaft || !(y <= site.floor || wall && y <= site.floor + WALL_HEIGHT)
                 ? Blocks.f_50016_.m_49966_() : Blocks.f_152550_.m_49966_();
         write(level, chunk, pos, state);
      }
   }

   /**
    * Solid depth under the floor. site() also subtracts it when capping the floor height.
    */
   private static final int FOUNDATION_NATURAL_DEPTH = 3;
   /**
    * Equals STAIRS - 1, so progress reaches exactly 1 on the last strip row.
    */
   private static final double DESCENT = 11.0;

   private static void write(ServerLevel level, LevelChunk chunk, BlockPos pos, BlockState state) {
      BlockState old = chunk.m_8055_(pos);
      // Skipping unchanged states avoids needless light and chunk updates when a chunk is rebuilt.
      if (old == state) return;
      // Any old block entity is removed before the state is replaced.
      if (old.m_155947_()) chunk.m_8114_(pos);
      chunk.m_6978_(pos, state, false);
      // Copied as immutable because callers pass a mutable cursor that they move on to the next y.
      BlockPos stored = pos.m_7949_();
      level.m_5518_().m_7174_(stored);
      chunk.m_8092_(true);
      level.m_7726_().m_8450_(stored);
   }

   private static void spawnWanderer(ServerLevel level, Site site) {
      // No wanderers in peaceful, or while the f_46134_ game rule is off.
      if (level.m_46791_() == Difficulty.PEACEFUL || !level.m_46469_().m_46207_(GameRules.f_46134_)) return;
      AABB area = new AABB(X, site.floor, Z, X + SIZE, site.floor + WALL_HEIGHT + 2, Z + SIZE);
      // Stops once 24 ancient zombies are already in the maze volume.
      if (level.m_45976_(AncientZombie.class, area).size() >= 8 * 3) return;
      // Up to 8 random tries, kept 2 blocks inside the edge at floor + 1. Each spot must be in a
      // finished, loaded chunk, clear at foot and head height, on top of the maze's floor block,
      // and at least 14 blocks from any player. The method returns after the first spot that
      // qualifies, even if the spawn is then refused.
      for (int tries = 0; tries < 8; tries++) {
         BlockPos pos = new BlockPos(X + 2 + level.f_46441_.m_188503_(SIZE - 4), site.floor + 1, Z + 2 + level.f_46441_.m_188503_(SIZE - 4));
         if (!site.finished.contains(new ChunkPos(pos).m_45588_()) || !level.m_46805_(pos) || !level.m_46859_(pos)
                 || !level.m_46859_(pos.m_7494_()) || !level.m_8055_(pos.m_7495_()).m_60713_(Blocks.f_152550_)
                 || level.m_45924_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), 14.0, false) != null) continue;
         AncientZombie zombie = AncientZombieRegistry.ANCIENT_ZOMBIE.get().m_20615_(level);
         if (zombie != null) {
            zombie.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, 0, 0);
            if (level.m_45786_(zombie)) level.m_7967_(zombie);
         }
         return;
      }
   }

   private static Site site(ServerLevel level) {
      // Creates the record if it is missing, then initializes it once.
      Site site = level.m_8895_().m_164861_(Site::load, Site::new, "stm_ancient_maze");
      if (!site.initialized) {
         ChunkGenerator generator = level.m_7726_().m_8481_();
         RandomState random = level.m_7726_().m_214994_();
         // The landing is taken from the generator's surface height at the far end of the
         // staircase, so edited terrain does not change it. For landing 64 the floor is 74, capped
         // so that the foundation and walls fit under the build limit.
         site.landing = generator.m_214096_(X + CENTER, Z + SIZE + STAIRS - 1,
                 Heightmap.Types.WORLD_SURFACE_WG, level, random) - 1;
         site.floor = Math.min(level.m_151558_() - WALL_HEIGHT - FOUNDATION_NATURAL_DEPTH, site.landing + FOUNDATION);
         site.initialized = true;
         site.m_77762_();
      }
      return site;
   }

   private static final class Job {
      final LevelChunk chunk;
      /**
       * Next column to place, from 0 to 256.
       */
      int column;
      /**
       * True for newly generated chunks, so tick() clears their old finished mark.
       */
      boolean regenerated;

      Job(LevelChunk chunk, boolean regenerated) {
         this.chunk = chunk;
         this.regenerated = regenerated;
      }
   }

   /**
    * Saved per level. finished holds packed ChunkPos longs.
    */
   private static final class Site extends SavedData {
      int floor, landing;
      boolean initialized, spawned, defeated;
      UUID lichId;
      final Set<Long> finished = new HashSet<>();

      static Site load(CompoundTag tag) {
         Site site = new Site();
         site.spawned = tag.m_128471_("Lich");
         site.defeated = tag.m_128471_("Defeated");
         if (tag.m_128403_("LichId")) site.lichId = tag.m_128342_("LichId");
         // Spawn and ownership data always survive. On a REVISION mismatch, initialized stays
         // false and finished stays empty, so the floor is recomputed and every chunk is built
         // again.
         if (tag.m_128451_("Revision") != REVISION) return site;
         site.initialized = tag.m_128471_("Initialized");
         site.floor = tag.m_128451_("Floor");
         site.landing = tag.m_128451_("Landing");
         for (long chunk : tag.m_128467_("Finished")) site.finished.add(chunk);
         return site;
      }

      @Override
      public CompoundTag m_7176_(CompoundTag tag) {
         if (lichId != null) tag.m_128362_("LichId", lichId);
         tag.m_128405_("Revision", REVISION);
         tag.m_128379_("Initialized", initialized);
         tag.m_128379_("Lich", spawned);
         tag.m_128379_("Defeated", defeated);
         tag.m_128405_("Floor", floor);
         tag.m_128405_("Landing", landing);
         tag.m_128388_("Finished", finished.stream().mapToLong(Long::longValue).toArray());
         return tag;
      }
   }
}

/*
 * Provides an operator command to start, report on and cancel a cathedral build, and carries the
 * build out across level ticks. The job's origin, column cursor and active flag persist in level
 * saved data, so a build resumes after a restart. Each tick, within a time budget, the generator
 * walks block columns in chunk order over x from the origin to +299 and z from -84 to +83. For
 * each column it reads blueprint keys through CathedralDesign, resolves them into rotated block
 * states, writes changed blocks straight into the chunk, and resends each chunk once all its 256
 * columns are done.
 */
package dev.brilato;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brilato")
public final class CathedralGenerator {
    /**
     * The blueprint is built on the first active tick and then reused for every later job.
     */
    private static Map<Integer, String> blueprint;
    /**
     * Parsed states are cached by their string id, so each id is parsed and rotated only once.
     */
    private static final Map<String, BlockState> PALETTE = new HashMap<>();

    private static final class Job extends SavedData {
        /**
         * The column field is a linear cursor: chunk index times 256 plus the column's position
         * inside that chunk.
         */
        int x, y, z, column;
        boolean active;

        static Job load(CompoundTag tag) {
            var job = new Job();
            job.x = tag.m_128451_("x");
            job.y = tag.m_128451_("y");
            job.z = tag.m_128451_("z");
            job.column = tag.m_128451_("column");
            job.active = tag.m_128471_("active");
            return job;
        }

        @Override public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128405_("x", x);
            tag.m_128405_("y", y);
            tag.m_128405_("z", z);
            tag.m_128405_("column", column);
            tag.m_128379_("active", active);
            return tag;
        }
    }

    private static Job job(ServerLevel level) {
        // One job exists per level, stored under "stm_cathedral" and created empty when absent.
        return level.m_8895_().m_164861_(Job::load, Job::new, "stm_cathedral");
    }

    @SubscribeEvent public static void register(RegisterCommandsEvent event) {
        // Without a position, the origin is the caller's position shifted 315 blocks toward
        // negative x and 4 down.
        event.getDispatcher().register(Commands.m_82127_("stm_cathedral").requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("build")
                        .executes(ctx -> start(ctx.getSource().m_81375_().m_284548_(),
                                ctx.getSource().m_81375_().m_20183_().m_7918_(-315, -4, 0)))
                        .then(Commands.m_82129_("position", BlockPosArgument.m_118239_())
                                .executes(ctx -> start(ctx.getSource().m_81372_(), BlockPosArgument.m_264582_(ctx, "position")))))
                .then(Commands.m_82127_("status").executes(ctx -> {
                    var job = job(ctx.getSource().m_81372_());
                    // The percentage uses the same column total as the tick. Example: origin (0,
                    // y, 0) gives 19 chunks on x and 12 on z, so 58368 columns in all, and a
                    // cursor of 29184 shows 50.
                    ctx.getSource().m_288197_(() -> Component.m_237110_(job.active
                            ? "cathedral.brilato.progress" : "cathedral.brilato.idle",
                            Math.min(100, job.column * 100
                                    / ((Math.floorDiv(job.x + 299, 16) - Math.floorDiv(job.x, 16) + 1)
                                    * (Math.floorDiv(job.z + 83, 16) - Math.floorDiv(job.z - 84, 16) + 1) * 256))), false);
                    return 1;
                }))
                .then(Commands.m_82127_("cancel").executes(ctx -> {
                    var job = job(ctx.getSource().m_81372_());
                    // Only the active flag is cleared. Start resets the cursor, so a cancelled
                    // build restarts from the first column; unchanged blocks are skipped then.
                    job.active = false;
                    job.m_77762_();
                    ctx.getSource().m_288197_(() -> Component.m_237115_("cathedral.brilato.cancelled"), false);
                    return 1;
                })));
    }

    private static int start(ServerLevel level, BlockPos pos) {
        var job = job(level);
        if (job.active) {
            announce(level, "cathedral.brilato.busy");
            return 0;
        }
        // The build needs 10 blocks below and 252 above the origin inside the level's height
        // limits. The casts to long keep Math.abs from overflowing on the minimum int value.
        if (pos.m_123342_() - 10 < level.m_141937_() || pos.m_123342_() + 252 > level.m_151558_()
                || Math.abs((long) pos.m_123341_()) > 29_999_800L || Math.abs((long) pos.m_123343_()) > 29_999_800L) {
            announce(level, "cathedral.brilato.bounds");
            return 0;
        }
        job.x = pos.m_123341_();
        job.y = pos.m_123342_();
        job.z = pos.m_123343_();
        job.column = 0;
        job.active = true;
        job.m_77762_();
        announce(level, "cathedral.brilato.started");
        return 1;
    }

    private static void announce(ServerLevel level, String key) {
        // Messages go to every player in this level, not only to the command's caller.
        level.m_6907_().forEach(player -> player.m_213846_(Component.m_237115_(key)));
    }

    private static BlockState state(ServerLevel level, String id) {
        // A null id means air.
        if (id == null) return Blocks.f_50016_.m_49966_();
        // A bad id throws from inside the tick, and the job stays active.
        return PALETTE.computeIfAbsent(id, name -> {
            try {
                return BlockStateParser
                        .m_245437_(level.m_9598_().m_255025_(Registries.f_256747_), name, false)
                        .f_234748_().m_60717_(Rotation.CLOCKWISE_90);
            } catch (CommandSyntaxException exception) {
                throw new IllegalStateException("Invalid cathedral block " + name, exception);
            }
        });
    }

    @SubscribeEvent public static void tick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        var job = job(level);
        if (!job.active) return;
        if (blueprint == null) blueprint = CathedralDesign.create();
        // The deadline comes from StructureWorkBudget, given the two nanosecond figures.
        long deadline = System.nanoTime() + StructureWorkBudget.nanos(level, 5_000_000L, 3_000_000L);
        int minimumChunkX = Math.floorDiv(job.x, 16);
        int maximumChunkX = Math.floorDiv(job.x + 299, 16);
        int minimumChunkZ = Math.floorDiv(job.z - 84, 16);
        int maximumChunkZ = Math.floorDiv(job.z + 83, 16);
        int width = maximumChunkX - minimumChunkX + 1;
        // Columns are counted over whole chunks, so edge columns outside the design are visited
        // but placed nothing.
        int columns = width * (maximumChunkZ - minimumChunkZ + 1) * 256;
        // Build one block column per step, chunk by chunk, until the tick's time budget runs out
        while (job.column < columns && System.nanoTime() < deadline) {
            int chunkIndex = job.column / 256;
            int local = job.column % 256;
            // Chunks are ordered row by row with width chunks along x. Example: with width 19,
            // column 300 is chunk index 1, local 44, so worldX = chunkX × 16 + 2 and worldZ =
            // chunkZ × 16 + 12.
            int chunkX = minimumChunkX + chunkIndex % width;
            int chunkZ = minimumChunkZ + chunkIndex / width;
            int worldX = chunkX * 16 + local / 16;
            int worldZ = chunkZ * 16 + local % 16;
            // Each blueprint row covers two blocks of world z. floorDiv maps offsets -84..83 onto
            // -42..41, so -1 becomes -1 and not 0.
            int z = Math.floorDiv(worldZ - job.z, 2);
            // The along index counts back from the far x end of the build.
            int column = CathedralDesign.patternAlong(job.x + 299 - worldX);
            // The chunk is fetched even for skipped columns, because the resend at a chunk
            // boundary uses it.
            LevelChunk chunk = level.m_6325_(chunkX, chunkZ);
            if (z >= -42 && z < 42
                    && column >= 0 && column < 150) {
                var position = new BlockPos.MutableBlockPos();
                for (int y = -10; y < 252; y++) {
                    String key = blueprint.get(CathedralDesign.key(z, CathedralDesign.patternY(y), column));
                    // The remodel receives the unhalved z offset and may replace the blueprint
                    // key.
                    String remodeled = CathedralDesign.remodeledInterior(worldZ - job.z, y,
                            job.x + 299 - worldX, key);
                    // Below the origin, blocks are placed only where the remodel yields one, so
                    // existing ground there stays. From the origin upward, a null key clears the
                    // block to air.
                    if (y < 0 && remodeled == null) continue;
                    position.m_122178_(worldX, job.y + y, worldZ);
                    BlockState desired = state(level, remodeled);
                    BlockState current = chunk.m_8055_(position);
                    // Writing only differing states makes a rerun over finished ground cheap.
                    if (!current.equals(desired)) {
                        // Any block entity is removed first, so it does not outlive the block it
                        // belonged to.
                        if (current.m_155947_()) chunk.m_8114_(position);
                        // The block is set on the chunk rather than the level, and clients learn
                        // of it from the chunk resend below.
                        chunk.m_6978_(position, desired, false);
                        level.m_5518_().m_7174_(position.m_7949_());
                    }
                }
                // The chunk is marked unsaved so the edits reach disk.
                chunk.m_8092_(true);
            }
            job.column++;
            // The job is marked dirty after every column, so a restart resumes from the next
            // column.
            job.m_77762_();
            // A chunk is complete: resend it to players within view distance
            if (job.column % 256 == 0) {
                var packet = new ClientboundLevelChunkWithLightPacket(chunk, level.m_5518_(), null, null);
                level.m_6907_().forEach(player -> {
                    // A player receives the chunk only when their chunk's chessboard distance to
                    // it is within the server view distance.
                    if (player.m_146902_().m_45594_(chunk.m_7697_())
                            <= level.m_7654_().m_6846_().m_11312_()) {
                        player.f_8906_.m_9829_(packet);
                    }
                });
            }
        }
        // The cursor stays at the total, so status reports 100 after completion.
        if (job.column >= columns) {
            job.active = false;
            job.m_77762_();
            announce(level, "cathedral.brilato.finished");
        }
    }
}

/*
 * Defines a statue block that has a 16-step rotation and a block entity, Sculpture, which may hold
 * a home position. leave turns a nearby free spot into a statue facing a given yaw and stores the
 * home in it. thaw reverses this: it reads the rotation and home, creates a queen, removes the
 * block and spawns her, restoring the statue and home if spawning fails. thawIn and thawAlong find
 * statues in loaded chunks within a box or near a segment. strike runs thaw when a player starts a
 * left click holding BLADE.
 */
package dev.brilato;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** The frozen statue that thaws back into the Snow Queen and remembers her cottage home. */
@Mod.EventBusSubscriber(modid = "brilato")
public final class SnowStatue extends BaseEntityBlock {
    /**
     * Sixteen values, 0 to 15, each worth 22.5 degrees of yaw; rotation and thaw convert between
     * the two.
     */
    public static final IntegerProperty ROTATION = BlockStateProperties.f_61390_;
    /**
     * One box used for every state. It is 29 units tall against 10 across, so it reaches past a
     * single block's height.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(3, 0, 3, 13, 29, 13);

    SnowStatue() {
        super(BlockBehaviour.Properties.m_60926_(Blocks.f_50354_).m_60913_(3.0F, 6.0F).m_60999_().m_60955_());
        // The default state faces rotation 0, which is also what leave and thaw fall back on
        // before they set a value.
        m_49959_(f_49792_.m_61090_().m_61124_(ROTATION, 0));
    }

    /**
     * ROTATION must be added here, or every state call that sets it would fail.
     */
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(ROTATION);
    }

    /**
     * The placer's yaw from the context is snapped to the nearest of the 16 steps.
     */
    @Override public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(ROTATION, rotation(context.m_7074_()));
    }

    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new Sculpture(pos, state);
    }

    /**
     * Holds the optional home. It is null unless leave stored one or it was loaded from the
     * "CottageHome" long tag.
     */
    public static final class Sculpture extends BlockEntity {
        private BlockPos home;

        public Sculpture(BlockPos pos, BlockState state) {
            super(SnowRegistry.SCULPTURE.get(), pos, state);
        }

        /**
         * The box is extended by one along y, so the render bounds cover a statue taller than its
         * own block.
         */
        @Override public AABB getRenderBoundingBox() {
            return new AABB(m_58899_()).m_82363_(0, 1, 0);
        }

        /**
         * The home is written only when set, packed into a single long; an absent home leaves no
         * key.
         */
        @Override protected void m_183515_(CompoundTag tag) {
            super.m_183515_(tag);
            if (home != null) tag.m_128356_("CottageHome", home.m_121878_());
        }

        /**
         * A missing or differently typed key resets home to null, so loading never keeps a stale
         * value.
         */
        @Override public void m_142466_(CompoundTag tag) {
            super.m_142466_(tag);
            // 4 is the long tag type
            home = tag.m_128425_("CottageHome", 4)
                    ? BlockPos.m_122022_(tag.m_128454_("CottageHome")) : null;
        }
    }

    /**
     * Rounds yaw to the nearest 22.5 degree step and wraps it into 0 to 15. For example, -30
     * becomes -1.33, rounds to -1 and wraps to 15, and 350 becomes 15.56, rounds to 16 and wraps
     * to 0.
     */
    private static int rotation(float yaw) {
        return Math.floorMod(Math.round(yaw / 22.5F), 16);
    }

    /**
     * Returns true only when a statue was placed; the first acceptable candidate in the 7 by 7 by
     * 7 cube wins.
     */
    static boolean leave(ServerLevel level, BlockPos pos, float yaw, BlockPos home) {
        // Search around the position, clamped into the build height, for a free spot two blocks tall
        for (BlockPos candidate : BlockPos.m_121925_(pos.m_175288_(Math.max(level.m_141937_(),
                Math.min(level.m_151558_() - 2, pos.m_123342_()))), 3, 3, 3)) {
            // A candidate must be loaded, it and the block above must lie inside the build height,
            // its own state must pass the replaceability check, and the block above must have an
            // empty shape.
            if (level.m_46805_(candidate) && !level.m_151570_(candidate)
                    && !level.m_151570_(candidate.m_7494_())
                    && level.m_8055_(candidate).m_247087_()
                    && level.m_8055_(candidate.m_7494_())
                            .m_60812_(level, candidate.m_7494_()).m_83281_()) {
                BlockState statue = SnowRegistry.STATUE.get().m_49966_()
                        .m_61124_(ROTATION, rotation(yaw));
                // A failed set returns false at once; no further candidates are tried.
                if (!level.m_46597_(candidate, statue)) return false;
                // The home is stored only after placement, because the Sculpture exists only then.
                storeHome(level, candidate, home);
                return true;
            }
        }
        return false;
    }

    /**
     * A null home or a missing Sculpture leaves things unchanged. Marking the entity changed makes
     * the new home persist.
     */
    private static void storeHome(ServerLevel level, BlockPos pos, BlockPos home) {
        if (home != null && level.m_7702_(pos) instanceof Sculpture sculpture) {
            sculpture.home = home;
            sculpture.m_6596_();
        }
    }

    /**
     * Chunk indices come from floored coordinates shifted by 4; for example, x from -5 to 20 gives
     * cx from -1 to 1. Chunks that are not loaded come back null and are skipped.
     */
    static void thawIn(ServerLevel level, AABB area, LivingEntity actor,
                       Predicate<Vec3> contains) {
        for (int cz = (int) Math.floor(area.f_82290_) >> 4; cz <= (int) Math.floor(area.f_82293_) >> 4; cz++)
        for (int cx = (int) Math.floor(area.f_82288_) >> 4; cx <= (int) Math.floor(area.f_82291_) >> 4; cx++) {
            LevelChunk chunk = level.m_7726_().m_7131_(cx, cz);
            if (chunk == null) continue;
            // The matching positions are collected into a list before thawing, because thaw
            // removes blocks from the chunk whose block entity set is being scanned.
            for (BlockPos pos : chunk.m_5928_().stream()
                    .filter(p -> area.m_82390_(center(p))
                            && chunk.m_8055_(p).m_60713_(SnowRegistry.STATUE.get())).toList())
                if (contains.test(center(pos))) thaw(level, pos, actor);
        }
    }

    /**
     * The test point for the area checks and the particle origin in thaw, raised 0.9 on y.
     */
    private static Vec3 center(BlockPos pos) {
        return Vec3.m_82539_(pos).m_82520_(0, 0.9D, 0);
    }

    static void thawAlong(ServerLevel level, Vec3 from, Vec3 to, double radius,
                          LivingEntity actor) {
        // The outer box is widened by radius + 1, so every statue whose point could be near the
        // segment is scanned.
        AABB area = new AABB(from, to).m_82400_(radius + 1);
        thawIn(level, area, actor, center -> {
            // The test uses a box of half-width radius, not a sphere, so reach along the diagonals
            // is somewhat longer than radius.
            AABB near = new AABB(center, center).m_82400_(radius);
            return near.m_82390_(from) || near.m_82371_(from, to).isPresent();
        });
    }

    /**
     * Acts only on START, on the server and with BLADE in hand. The click is cancelled only when a
     * statue actually thawed.
     */
    @SubscribeEvent public static void strike(PlayerInteractEvent.LeftClickBlock event) {
        if (event.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START
                || !(event.getLevel() instanceof ServerLevel level)
                || !event.getItemStack().m_150930_(BrilaTo.BLADE.get())) return;
        if (thaw(level, event.getPos(), event.getEntity())) event.setCanceled(true);
    }

    /**
     * The queen is created and positioned before the block is removed. The block is removed before
     * the spawn checks, so the statue cannot stand in her way.
     */
    static boolean thaw(ServerLevel level, BlockPos pos, LivingEntity actor) {
        BlockState state = level.m_8055_(pos);
        if (!state.m_60713_(SnowRegistry.STATUE.get())) return false;
        SnowQueen queen = SnowRegistry.QUEEN.get().m_20615_(level);
        if (queen == null) return false;
        BlockPos home = level.m_7702_(pos) instanceof Sculpture sculpture
                ? sculpture.home : null;
        if (home != null) queen.markCottageResident(home);
        // For example, rotation 15 gives a yaw of 337.5. The same yaw is applied to the body and
        // the head so all three agree.
        float yaw = state.m_61143_(ROTATION) * 22.5F;
        queen.m_7678_(pos.m_123341_() + .5D, pos.m_123342_(), pos.m_123343_() + .5D, yaw, 0);
        queen.m_5618_(yaw);
        queen.m_5616_(yaw);
        // If removal fails, the queen was never added, so returning false leaves the world
        // unchanged.
        if (!level.m_7471_(pos, false)) return false;
        queen.beginRevival();
        // On failure the original state brings back its rotation, and storeHome puts the saved
        // home into the new Sculpture.
        if (!level.m_45786_(queen) || !level.m_7967_(queen)) {
            // Spawning failed: put the statue back with its home
            level.m_46597_(pos, state);
            storeHome(level, pos, home);
            return false;
        }
        Vec3 mouth = center(pos);
        level.m_8767_(ParticleTypes.f_123796_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_,
                52, .36D, .65D, .36D, .075D);
        level.m_8767_(ParticleTypes.f_175821_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_,
                36, .30D, .73D, .30D, .13D);
        level.m_8767_(BrilaTo.GOLD_FLAME.get(), mouth.f_82479_, mouth.f_82480_, mouth.f_82481_,
                24, .25D, .55D, .25D, .09D);
        level.m_5594_(null, pos, SoundEvents.f_11983_,
                SoundSource.BLOCKS, 1.35F, .75F);
        level.m_5594_(null, pos, SoundEvents.f_11736_,
                SoundSource.BLOCKS, 1.3F, 1.4F);
        // Only players earn the "thawed" criterion, and only if the advancement is loaded.
        if (actor instanceof ServerPlayer player) {
            var advancement = level.m_7654_().m_129889_()
                    .m_136041_(new ResourceLocation("brilato", "thaw_frozen_heart"));
            if (advancement != null) player.m_8960_().m_135988_(advancement, "thawed");
        }
        return true;
    }
}

// Stand-in for net.minecraft.world.level.block.entity.BlockEntityType of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.block.entity;

import com.google.common.collect.ImmutableSet;
import com.mojang.datafixers.types.Type;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** A kind of block entity: how to make one and on which blocks it may sit. */
public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> f_58918_ = m_58956_("chest", Builder.m_155273_(ChestBlockEntity::new, Blocks.f_50087_));
    public static final BlockEntityType<BarrelBlockEntity> f_58942_ = m_58956_("barrel", Builder.m_155273_(BarrelBlockEntity::new, Blocks.f_50618_));
    private final BlockEntityType.BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;

    /**
     * dataType is ignored here, where Minecraft stores it; validBlocks is kept but read by
     * nothing, while Minecraft's isValid tests a state's block against it.
     */
    public BlockEntityType(BlockEntityType.BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks, @Nullable Type<?> dataType) {
        this.factory = factory;
        this.validBlocks = validBlocks;
    }

    /** register: a vanilla type under its "minecraft:" id. */
    private static <T extends BlockEntity> BlockEntityType<T> m_58956_(String id, BlockEntityType.Builder<T> builder) {
        // A null data-fixer type is passed, where Minecraft fetches the one registered for the id.
        return Registry.m_122961_(BuiltInRegistries.f_257049_, id, builder.m_58966_(null));
    }

    @Nullable public T m_155264_(BlockPos pos, BlockState state) { return factory.m_155267_(pos, state); }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T m_155267_(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntityType.BlockEntitySupplier<? extends T> factory;
        private final Set<Block> validBlocks;

        private Builder(BlockEntityType.BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
            this.factory = factory;
            this.validBlocks = validBlocks;
        }

        public static <T extends BlockEntity> BlockEntityType.Builder<T> m_155273_(BlockEntityType.BlockEntitySupplier<? extends T> factory, Block... blocks) {
            return new BlockEntityType.Builder<>(factory, ImmutableSet.copyOf(blocks));
        }

        public BlockEntityType<T> m_58966_(@Nullable Type<?> dataType) { return new BlockEntityType<>(factory, validBlocks, dataType); }
    }
}

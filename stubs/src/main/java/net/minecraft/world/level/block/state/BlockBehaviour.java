// Stand-in for net.minecraft.world.level.block.state.BlockBehaviour of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.block.state;

import com.google.common.collect.ImmutableMap;
import java.util.Map;
import java.util.function.ToIntFunction;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** What a block does, with plain defaults the level and the host call (use, onPlace, onRemove, shapes, ticks ...). */
public abstract class BlockBehaviour {
    private final BlockBehaviour.Properties properties;

    public BlockBehaviour(BlockBehaviour.Properties properties) { this.properties = properties; }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) { }

    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        if (state.m_155947_() && !state.m_60713_(newState.m_60734_())) level.m_46747_(pos);
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.m_83144_(); }

    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.hasCollision ? state.m_60808_(level, pos) : Shapes.m_83040_();
    }

    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    public FluidState m_5888_(BlockState state) { return Fluids.f_76191_.m_76145_(); }

    public boolean m_6864_(BlockState state, BlockPlaceContext context) {
        return state.m_247087_() && (context.m_43722_().m_41619_() || !context.m_43722_().m_150930_(m_5456_()));
    }

    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) { return true; }

    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) { }

    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) { }

    /** rotate: turns every facing and axis property of the state (and a 16-step "rotation"). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Minecraft's default returns the state unchanged and leaves turning to each block's own
        // override; this stub turns every Direction value, swaps the X and Z axes on quarter turns
        // and steps a 16-value "rotation" integer, so every block rotates here without an
        // override.
        BlockState result = state;
        for (Map.Entry<Property<?>, Comparable<?>> e : state.m_61148_().entrySet()) {
            Property property = e.getKey();
            Object value = e.getValue();
            Object turned = value;
            if (value instanceof Direction direction) turned = rotation.m_55954_(direction);
            else if (value instanceof Direction.Axis axis && axis != Direction.Axis.Y
                    && (rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90))
                turned = axis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X;
            else if (value instanceof Integer steps && property.m_61708_().equals("rotation") && property.m_6908_().size() == 16)
                turned = rotation.m_55949_(steps, 16);
            if (turned != value && property.m_6908_().contains(turned)) result = result.m_61124_(property, (Comparable) turned);
        }
        return result;
    }

    public abstract Item m_5456_();

    public static class Properties {
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean requiresCorrectToolForDrops;
        boolean replaceable;
        boolean noLootTable;
        float destroyTime;
        float explosionResistance;
        ToIntFunction<BlockState> lightEmission = state -> 0;

        private Properties() { }

        public static BlockBehaviour.Properties m_284310_() { return new BlockBehaviour.Properties(); }

        public static BlockBehaviour.Properties m_60926_(BlockBehaviour block) {
            // Only the eight fields these Properties hold are copied; Minecraft's copy also
            // carries sound, friction, map colour and further settings.
            BlockBehaviour.Properties from = block.properties, copy = new BlockBehaviour.Properties();
            copy.hasCollision = from.hasCollision;
            copy.canOcclude = from.canOcclude;
            copy.requiresCorrectToolForDrops = from.requiresCorrectToolForDrops;
            copy.replaceable = from.replaceable;
            copy.noLootTable = from.noLootTable;
            copy.destroyTime = from.destroyTime;
            copy.explosionResistance = from.explosionResistance;
            copy.lightEmission = from.lightEmission;
            return copy;
        }

        public BlockBehaviour.Properties m_60910_() { hasCollision = false; canOcclude = false; return this; }
        public BlockBehaviour.Properties m_60955_() { canOcclude = false; return this; }
        public BlockBehaviour.Properties m_60953_(ToIntFunction<BlockState> emission) { lightEmission = emission; return this; }
        public BlockBehaviour.Properties m_60913_(float destroy, float resistance) {
            destroyTime = destroy;
            explosionResistance = Math.max(0.0F, resistance);
            return this;
        }
        public BlockBehaviour.Properties m_60978_(float strength) { return m_60913_(strength, strength); }
        public BlockBehaviour.Properties m_60966_() { return m_60978_(0.0F); }
        public BlockBehaviour.Properties m_60999_() { requiresCorrectToolForDrops = true; return this; }
        public BlockBehaviour.Properties m_222994_() { noLootTable = true; return this; }
        public BlockBehaviour.Properties m_280170_() { replaceable = true; return this; }
    }

    /** The state-dependent side of a block: every query the game makes of a block at a position. */
    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, ImmutableMap<Property<?>, Comparable<?>> values) { super(owner, values); }

        private BlockBehaviour.Properties props() { return ((BlockBehaviour) f_61112_).properties; }

        public Block m_60734_() { return f_61112_; }
        public boolean m_60713_(Block block) { return f_61112_ == block; }
        public boolean m_204336_(TagKey<Block> tag) { return BuiltInRegistries.f_256975_.m_263177_(f_61112_).m_203656_(tag); }
        public boolean m_60795_() { return f_61112_ instanceof AirBlock; }
        public boolean m_155947_() { return f_61112_ instanceof EntityBlock; }
        public boolean m_247087_() { return props().replaceable; }
        public boolean m_60629_(BlockPlaceContext context) { return f_61112_.m_6864_(m_7160_(), context); }
        public int m_60791_() { return props().lightEmission.applyAsInt(m_7160_()); }
        public float m_60800_(BlockGetter level, BlockPos pos) { return props().destroyTime; }
        public FluidState m_60819_() { return f_61112_.m_5888_(m_7160_()); }
        public BlockState m_60717_(Rotation rotation) { return f_61112_.m_6843_(m_7160_(), rotation); }
        public boolean m_60710_(LevelReader level, BlockPos pos) { return f_61112_.m_7898_(m_7160_(), level, pos); }

        public VoxelShape m_60808_(BlockGetter level, BlockPos pos) { return f_61112_.m_5940_(m_7160_(), level, pos, CollisionContext.m_82749_()); }
        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return m_60742_(level, pos, CollisionContext.m_82749_()); }
        public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext context) { return f_61112_.m_5939_(m_7160_(), level, pos, context); }

        /** isCollisionShapeFullBlock: the collision shape fills the whole cube. */
        public boolean m_60838_(BlockGetter level, BlockPos pos) {
            VoxelShape shape = m_60812_(level, pos);
            if (shape.m_83281_()) return false;
            // Only the bounding box is compared, so a shape whose bounds span the cube counts as
            // full even with gaps; Minecraft compares the shape itself with a full cube.
            AABB b = shape.m_83215_();
            return b.f_82288_ <= 0 && b.f_82289_ <= 0 && b.f_82290_ <= 0 && b.f_82291_ >= 1 && b.f_82292_ >= 1 && b.f_82293_ >= 1;
        }

        /** isFaceSturdy: the collision shape reaches the given side and covers it fully. */
        public boolean m_60783_(BlockGetter level, BlockPos pos, Direction side) {
            VoxelShape shape = m_60812_(level, pos);
            if (shape.m_83281_()) return false;
            // This uses the collision shape's bounding box, so a side with holes still counts;
            // Minecraft tests the face of the block support shape, which for eight snow layers is
            // a full cube although its collision here is 14 pixels high.
            AABB b = shape.m_83215_();
            boolean x = b.f_82288_ <= 0 && b.f_82291_ >= 1, y = b.f_82289_ <= 0 && b.f_82292_ >= 1, z = b.f_82290_ <= 0 && b.f_82293_ >= 1;
            return switch (side) {
                case DOWN -> b.f_82289_ <= 0 && x && z;
                case UP -> b.f_82292_ >= 1 && x && z;
                case NORTH -> b.f_82290_ <= 0 && x && y;
                case SOUTH -> b.f_82293_ >= 1 && x && y;
                case WEST -> b.f_82288_ <= 0 && y && z;
                case EAST -> b.f_82291_ >= 1 && y && z;
            };
        }

        /** isSolid: a collision shape that is (nearly) a cube or a full block high. */
        public boolean m_280555_() {
            // Minecraft computes this once per state and lets forceSolidOn and forceSolidOff
            // properties override it, which this stub lacks; here the shape is asked on each call
            // with a null level at 0, 0, 0, so it must not read either.
            VoxelShape shape = f_61112_.m_5939_(m_7160_(), null, new BlockPos(0, 0, 0), CollisionContext.m_82749_());
            if (shape.m_83281_()) return false;
            AABB b = shape.m_83215_();
            double average = (b.f_82291_ - b.f_82288_ + b.f_82292_ - b.f_82289_ + b.f_82293_ - b.f_82290_) / 3.0;
            return average >= 0.7291666666666666 || b.f_82292_ - b.f_82289_ >= 1.0;
        }

        /** getLightBlock: how much light the block stops (15 for opaque full cubes). */
        public int m_60739_(BlockGetter level, BlockPos pos) {
            if (m_60795_()) return 0;
            if (props().canOcclude && m_60838_(level, pos)) return 15;
            return f_61112_ instanceof LeavesBlock || !m_60819_().m_76178_() ? 1 : 0;
        }

        public boolean m_60643_(BlockGetter level, BlockPos pos, EntityType<?> type) {
            return m_60783_(level, pos, Direction.UP) && m_60791_() < 14;
        }

        @Nullable public <T extends BlockEntity> BlockEntityTicker<T> m_155944_(Level level, BlockEntityType<T> type) {
            return f_61112_ instanceof EntityBlock entityBlock ? entityBlock.m_142354_(level, m_7160_(), type) : null;
        }

        public void m_60696_(Level level, BlockPos pos, BlockState oldState, boolean moved) { f_61112_.m_6807_(m_7160_(), level, pos, oldState, moved); }
        public void m_60753_(Level level, BlockPos pos, BlockState newState, boolean moved) { f_61112_.m_6810_(m_7160_(), level, pos, newState, moved); }
        public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
            return f_61112_.m_6227_(m_7160_(), level, hit.m_82425_(), player, hand, hit);
        }
        public void m_60682_(Level level, BlockPos pos, Entity entity) { f_61112_.m_7892_(m_7160_(), level, pos, entity); }
        public void m_222963_(ServerLevel level, BlockPos pos, RandomSource random) { f_61112_.m_213897_(m_7160_(), level, pos, random); }

        protected abstract BlockState m_7160_();
    }
}

// Stand-in for net.minecraft.world.level.ClipContext of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    private final Vec3 from, to;
    private final Block block;
    private final Fluid fluid;
    private final CollisionContext collisionContext;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from; this.to = to; this.block = block; this.fluid = fluid;
        this.collisionContext = entity == null ? CollisionContext.m_82749_() : CollisionContext.m_82750_(entity);
    }

    public Vec3 m_45693_() { return to; }
    public Vec3 m_45702_() { return from; }

    public VoxelShape m_45694_(BlockState state, BlockGetter level, BlockPos pos) {
        // In this stub the outline shape is taken without the entity's collision context; the game
        // passes that context for OUTLINE just as for COLLIDER.
        return block == Block.COLLIDER ? state.m_60742_(level, pos, collisionContext) : state.m_60808_(level, pos);
    }

    /** Fluids are full cubes here; NONE ignores them, SOURCE_ONLY takes source blocks, ANY every fluid. */
    public VoxelShape m_45698_(FluidState state, BlockGetter level, BlockPos pos) {
        boolean hit = switch (fluid) { case NONE -> false; case SOURCE_ONLY -> state.m_76170_(); case ANY -> !state.m_76178_(); };
        return hit ? Shapes.m_83144_() : Shapes.m_83040_();
    }

    public enum Block { COLLIDER, OUTLINE }

    public enum Fluid { NONE, SOURCE_ONLY, ANY }
}

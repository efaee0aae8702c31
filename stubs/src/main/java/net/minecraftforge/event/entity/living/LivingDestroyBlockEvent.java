// Stand-in for net.minecraftforge.event.entity.living.LivingDestroyBlockEvent of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.event.entity.living;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Cancelable;

/** Posted when a living entity is about to break a block by itself; canceling keeps the block. */
@Cancelable
public class LivingDestroyBlockEvent extends LivingEvent {
    private final BlockPos pos;

    public LivingDestroyBlockEvent(LivingEntity entity, BlockPos pos, BlockState state) {
        super(entity);
        this.pos = pos;
    }

    public BlockPos getPos() { return pos; }
}

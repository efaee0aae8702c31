// Stand-in for net.minecraftforge.event.level.BlockEvent of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    private final LevelAccessor level;
    private final BlockPos pos;

    /**
     * state is dropped here; Forge keeps it for getState().
     */
    public BlockEvent(LevelAccessor level, BlockPos pos, BlockState state) {
        this.pos = pos;
        this.level = level;
    }

    public LevelAccessor getLevel() { return level; }

    public BlockPos getPos() { return pos; }

    /** Posted before a player breaks a block; canceling keeps it. */
    @Cancelable
    public static class BreakEvent extends BlockEvent {
        private final Player player;

        public BreakEvent(Level level, BlockPos pos, BlockState state, Player player) {
            super(level, pos, state);
            this.player = player;
        }

        public Player getPlayer() { return player; }
    }

    /** Posted after an entity placed a block (the snapshot holds the replaced state); canceling makes the placer restore it. */
    @Cancelable
    public static class EntityPlaceEvent extends BlockEvent {
        private final Entity entity;
        private final BlockState placedBlock;

        /**
         * placedAgainst and the snapshot are dropped here; Forge keeps them (getPlacedAgainst(),
         * getBlockSnapshot()).
         */
        public EntityPlaceEvent(BlockSnapshot blockSnapshot, BlockState placedAgainst, Entity entity) {
            super(blockSnapshot.getLevel(), blockSnapshot.getPos(), !(entity instanceof Player) ? blockSnapshot.getReplacedBlock() : blockSnapshot.getCurrentBlock());
            this.entity = entity;
            this.placedBlock = !(entity instanceof Player) ? blockSnapshot.getReplacedBlock() : blockSnapshot.getCurrentBlock();
        }

        public Entity getEntity() { return entity; }

        public BlockState getPlacedBlock() { return placedBlock; }
    }
}

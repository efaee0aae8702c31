// Stand-in for net.minecraft.world.entity.ai.goal.OpenDoorGoal of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

// A mob walking into a wooden door opens it, and closes it again a little later when asked to.
public class OpenDoorGoal extends Goal {
    private final Mob opener;
    private final boolean closeAfter;
    private BlockPos door;
    private int forget;

    public OpenDoorGoal(Mob mob, boolean closeDoor) {
        this.opener = mob;
        this.closeAfter = closeDoor;
    }

    @Override public boolean m_8036_() {
        if (!(opener.m_21573_() instanceof GroundPathNavigation navigation) || !navigation.m_26576_()
                || navigation.m_26571_() || !opener.f_19862_) return false;
        // Minecraft looks for the door among the next nodes of the mob's path; this stub probes
        // ahead of its facing instead.
        double yaw = Math.toRadians(opener.m_146908_());
        BlockPos feet = opener.m_20183_();
        BlockPos ahead = BlockPos.m_274561_(opener.m_20185_() - Math.sin(yaw) * 0.8, opener.m_20186_(), opener.m_20189_() + Math.cos(yaw) * 0.8);
        for (BlockPos candidate : new BlockPos[] { ahead, ahead.m_7494_(), feet }) {
            if (wooden(opener.m_9236_().m_8055_(candidate))) {
                door = candidate;
                return true;
            }
        }
        return false;
    }

    /**
     * Minecraft also stops once the mob has walked past the door.
     */
    @Override public boolean m_8045_() { return closeAfter && forget > 0; }

    @Override public void m_8056_() {
        forget = 20;
        swing(true);
    }

    @Override public void m_8041_() {
        if (closeAfter) swing(false);
    }

    @Override public void m_8037_() { forget--; }

    private void swing(boolean open) {
        Level level = opener.m_9236_();
        for (BlockPos part : new BlockPos[] { door, door.m_7494_(), door.m_7495_() }) {
            BlockState state = level.m_8055_(part);
            if (wooden(state)) level.m_46597_(part, state.m_61124_(BlockStateProperties.f_61446_, open));
        }
    }

    private static boolean wooden(BlockState state) {
        if (!state.m_61138_(BlockStateProperties.f_61446_)) return false;
        String name = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).m_135815_();
        return name.endsWith("_door") && !name.equals("iron_door");
    }
}

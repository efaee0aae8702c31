// Stand-in for net.minecraft.world.entity.animal.SnowGolem of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.animal;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityMobGriefingEvent;
import net.minecraftforge.eventbus.api.Event;

public class SnowGolem extends PathfinderMob {
    public SnowGolem(EntityType<? extends SnowGolem> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder m_29934_() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 4.0D).m_22268_(Attributes.f_22279_, 0.2D);
    }

    /**
     * Minecraft's golem also has a snowball attack goal and a goal targeting enemy mobs; this stub
     * has neither.
     */
    @Override protected void m_8099_() {
        f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 6.0F));
        f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
    }

    /** aiStep: where mob griefing is allowed, the golem leaves snow layers on the air blocks it stands in. */
    @Override public void m_8107_() {
        super.m_8107_();
        // Minecraft also hurts the golem in hot biomes first.
        if (m_9236_().f_46443_ || !griefingAllowed()) return;
        BlockState snow = Blocks.f_50125_.m_49966_();
        for (int i = 0; i < 4; ++i) {
            int x = (int) Math.floor(m_20185_() + (double) ((float) (i % 2 * 2 - 1) * 0.25F));
            int y = (int) Math.floor(m_20186_());
            int z = (int) Math.floor(m_20189_() + (double) ((float) (i / 2 % 2 * 2 - 1) * 0.25F));
            BlockPos pos = new BlockPos(x, y, z);
            BlockPos below = pos.m_7495_();
            // Minecraft instead asks whether snow can survive there, which has more rules than a
            // sturdy top face.
            if (m_9236_().m_8055_(pos).m_60795_() && m_9236_().m_8055_(below).m_60783_(m_9236_(), below, Direction.UP))
                m_9236_().m_46597_(pos, snow);
        }
    }

    private boolean griefingAllowed() {
        EntityMobGriefingEvent event = new EntityMobGriefingEvent(this);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() != Event.Result.DEFAULT) return event.getResult() == Event.Result.ALLOW;
        return m_9236_().m_46469_().m_46207_(GameRules.f_46132_);
    }
}

// Stand-in for net.minecraft.world.entity.LightningBolt of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightningRodBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import standin.Sink;

// A strike: thunders and powers a lightning rod it lands on, then for its few flashes burns and hurts (5)
// each entity within 3 blocks once and lights fire around (unless visual only), and goes.
public class LightningBolt extends Entity {
    private int flash = 2;
    private int flashesLeft;
    private boolean visualOnly;
    private final Set<Entity> struck = new HashSet<>();

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        flashesLeft = f_19796_.m_188503_(3) + 1;
    }

    protected void m_8097_() {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        Level level = m_9236_();
        if (flash == 2 && !level.f_46443_) {
            Sink.emit("sound", "entity.lightning_bolt.thunder");
            BlockPos below = BlockPos.m_274561_(m_20185_(), m_20186_() - 1.0E-6, m_20189_());
            BlockState state = level.m_8055_(below);
            if (state.m_60713_(Blocks.f_152587_)) ((LightningRodBlock) state.m_60734_()).m_153760_(state, level, below);
            if (!visualOnly && (level.m_46791_() == Difficulty.NORMAL || level.m_46791_() == Difficulty.HARD)) ignite(4);
        }
        flash--;
        if (flash < 0) {
            if (flashesLeft == 0) m_146870_();
            else if (flash < -f_19796_.m_188503_(10)) {
                flashesLeft--;
                flash = 1;
                if (!visualOnly) ignite(0);
            }
        }
        if (flash >= 0 && level instanceof ServerLevel server && !visualOnly) {
            AABB area = new AABB(m_20185_() - 3.0, m_20186_() - 3.0, m_20189_() - 3.0, m_20185_() + 3.0, m_20186_() + 9.0, m_20189_() + 3.0);
            DamageSource source = new DamageSource(server.m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_268450_),
                    (Entity) null, (Entity) null);
            for (Entity entity : server.m_6249_(this, area, Entity::m_6084_)) {
                // Each entity is struck only once and gets fire and 5 damage directly, unlike
                // Minecraft, which calls each entity's own thunderHit (charging creepers,
                // converting pigs and villagers) on every tick of a flash.
                if (!struck.add(entity)) continue;
                entity.m_20254_(8);
                entity.m_6469_(source, 5.0F);
            }
        }
    }

    // Fire where the bolt stands, plus up to `extra` more within a block of it, wherever fire can stay.
    private void ignite(int extra) {
        Level level = m_9236_();
        // The doFireTick game rule is not checked, unlike Minecraft, where fire spawns only while
        // that rule is on.
        if (level.f_46443_) return;
        BlockPos at = m_20183_();
        place(level, at);
        for (int i = 0; i < extra; i++) place(level, at.m_7918_(f_19796_.m_188503_(3) - 1, f_19796_.m_188503_(3) - 1, f_19796_.m_188503_(3) - 1));
    }

    private static void place(Level level, BlockPos pos) {
        BlockState fire = BaseFireBlock.m_49245_(level, pos);
        if (level.m_8055_(pos).m_60795_() && fire.m_60710_(level, pos)) level.m_46597_(pos, fire);
    }

    protected void m_7380_(CompoundTag tag) {}

    protected void m_7378_(CompoundTag tag) {}
}

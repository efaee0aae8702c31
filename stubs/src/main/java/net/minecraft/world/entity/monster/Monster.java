// Stand-in for net.minecraft.world.entity.monster.Monster of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Monster extends PathfinderMob implements Enemy {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 5;
    }

    public static AttributeSupplier.Builder m_33035_() { return Mob.m_21552_().m_22266_(Attributes.f_22281_); }

    @Override public SoundSource m_5720_() { return SoundSource.HOSTILE; }
    @Override protected boolean m_8028_() { return true; }

    /** isDarkEnoughToSpawn: no sky light beyond a random share, no block light, a dim enough raw brightness. */
    public static boolean m_219009_(ServerLevelAccessor level, BlockPos pos, RandomSource random) {
        // This stub fixes the block-light limit at 0 and ignores thunder, unlike the game, which
        // takes the limit and the brightness test from the dimension type and widens the light
        // check during thunderstorms.
        if (level.m_45517_(LightLayer.SKY, pos) > random.m_188503_(32)) return false;
        if (level.m_45517_(LightLayer.BLOCK, pos) > 0) return false;
        return level.m_46803_(pos) <= random.m_188503_(8);
    }

    public static boolean m_219013_(EntityType<? extends Monster> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        return level.m_46791_() != Difficulty.PEACEFUL && m_219009_(level, pos, random) && Mob.m_217057_(type, level, reason, pos, random);
    }
}

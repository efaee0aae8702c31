// Stand-in for net.minecraft.world.entity.ExperienceOrb of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import standin.Sink;

// Experience lying in the world: drifts toward the nearest player within 8 blocks and is absorbed on touch.
public class ExperienceOrb extends Entity {
    private static final int DESPAWN_AGE = 6000;
    private static final int[] SIZES = { 2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3, 1 };
    private int value;
    private int age;
    private Player drawnTo;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int amount) {
        this(EntityType.f_20570_, level);
        m_6034_(x, y, z);
        m_146922_(f_19796_.m_188501_() * 360.0F);
        m_20334_((f_19796_.m_188500_() * 0.2 - 0.1) * 2.0, f_19796_.m_188500_() * 0.4, (f_19796_.m_188500_() * 0.2 - 0.1) * 2.0);
        this.value = amount;
    }

    // The largest orb size not above the amount.
    public static int m_20782_(int amount) {
        for (int size : SIZES) if (amount >= size) return size;
        return 1;
    }

    protected void m_8097_() {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 motion = m_20184_();
        if (!m_20068_()) motion = motion.m_82520_(0.0, -0.03, 0.0);
        if (f_19797_ % 20 == 1 || drawnTo == null || !drawnTo.m_6084_() || drawnTo.m_20280_(this) > 64.0) drawnTo = nearestPlayer();
        if (drawnTo != null) {
            // The pull aims at half the player's bounding-box height, while Minecraft aims at half
            // its eye height.
            Vec3 pull = new Vec3(drawnTo.m_20185_() - m_20185_(), drawnTo.m_20186_() + drawnTo.m_20206_() / 2.0 - m_20186_(),
                    drawnTo.m_20189_() - m_20189_()).m_82490_(1.0 / 8.0);
            double closeness = 1.0 - pull.m_82553_();
            if (closeness > 0.0) motion = motion.m_82549_(pull.m_82541_().m_82490_(closeness * closeness * 0.1));
        }
        m_20256_(motion);
        m_6478_(MoverType.SELF, motion);
        motion = m_20184_();
        // Ground drag uses a fixed 0.6, unlike Minecraft, which takes the friction of the block
        // beneath the orb.
        double slide = m_20096_() ? 0.6 * 0.98 : 0.98;
        motion = new Vec3(motion.f_82479_ * slide, motion.f_82480_ * 0.98, motion.f_82481_ * slide);
        if (m_20096_() && motion.f_82480_ < 0.0) motion = new Vec3(motion.f_82479_, motion.f_82480_ * -0.9, motion.f_82481_);
        m_20256_(motion);
        if (!m_9236_().f_46443_ && ++age >= DESPAWN_AGE) m_146870_();
    }

    private Player nearestPlayer() {
        Player best = null;
        double bestDistance = 64.0;
        for (Player player : m_9236_().m_6443_(Player.class, m_20191_().m_82400_(8.0), p -> p.m_6084_() && !p.m_5833_())) {
            double distance = player.m_20280_(this);
            if (distance < bestDistance) {
                best = player;
                bestDistance = distance;
            }
        }
        return best;
    }

    // A touching player whose pickup delay is over takes the experience (and waits 2 ticks for the next orb).
    public void m_6123_(Player player) {
        if (m_9236_().f_46443_ || m_213877_() || player.f_36101_ != 0) return;
        player.f_36101_ = 2;
        // All of the value goes to the player here, while Minecraft first spends it repairing
        // Mending items and gives only the rest.
        player.m_6756_(value);
        Sink.emit("sound", "entity.experience_orb.pickup");
        m_146870_();
    }

    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", age);
        tag.m_128405_("Value", value);
    }

    protected void m_7378_(CompoundTag tag) {
        age = tag.m_128451_("Age");
        value = tag.m_128451_("Value");
    }
}

// Stand-in for net.minecraft.world.entity.item.ItemEntity of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.jetbrains.annotations.Nullable;
import standin.Sink;

// A dropped stack: falls and slides, can be picked up once its delay has run out, despawns after five minutes.
public class ItemEntity extends Entity {
    private static final int DESPAWN_AGE = 6000;
    private static final int NEVER = 32767;
    private ItemStack stack = ItemStack.f_41583_;
    private int age;
    private int delay;
    private int health = 5;
    @Nullable private UUID reservedFor;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_146922_(f_19796_.m_188501_() * 360.0F);
        m_20334_(f_19796_.m_188500_() * 0.2 - 0.1, 0.2, f_19796_.m_188500_() * 0.2 - 0.1);
        m_32045_(item);
    }

    public ItemStack m_32055_() { return stack; }

    public void m_32045_(ItemStack item) { stack = item; }

    public void m_32060_() { delay = 10; }

    public void m_32010_(int ticks) { delay = ticks; }

    public void m_266426_(@Nullable UUID target) { reservedFor = target; }

    protected void m_8097_() {}

    // Fire-resistant items make the entity fire immune; an item that can't be hurt by the source (Item.m_41386_)
    // ignores it; otherwise the entity loses health and is destroyed at 0.
    @Override
    public boolean m_5825_() { return stack != null && stack.m_41720_().m_41475_() || super.m_5825_(); }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Minecraft also spares a nether star from explosions.
        if (m_6673_(source) || !stack.m_41619_() && !stack.m_41720_().m_41386_(source)) return false;
        if (m_9236_().f_46443_) return true;
        health = (int) (health - amount);
        if (health <= 0) m_146870_();
        return true;
    }

    @Override
    public void m_8119_() {
        if (stack.m_41619_()) {
            m_146870_();
            return;
        }
        super.m_8119_();
        if (delay > 0 && delay != NEVER) delay--;
        Vec3 motion = m_20184_();
        if (!m_20068_()) motion = motion.m_82520_(0.0, -0.04, 0.0);
        m_20256_(motion);
        m_6478_(MoverType.SELF, motion);
        motion = m_20184_();
        // Minecraft takes ground friction from the block below, and also floats items in liquids
        // and merges nearby stacks.
        double slide = m_20096_() ? 0.6 * 0.98 : 0.98;
        motion = new Vec3(motion.f_82479_ * slide, motion.f_82480_ * 0.98, motion.f_82481_ * slide);
        if (m_20096_() && motion.f_82480_ < 0.0) motion = new Vec3(motion.f_82479_, motion.f_82480_ * -0.5, motion.f_82481_);
        m_20256_(motion);
        // Forge despawns at the item's own lifespan and posts ItemExpireEvent, which can extend
        // it; here it is always 6000 ticks.
        if (!m_9236_().f_46443_ && ++age >= DESPAWN_AGE) m_146870_();
    }

    // Called when a player touches it: what fits goes into the inventory (PlayerEvent.ItemPickupEvent reports it).
    public void m_6123_(Player player) {
        if (m_9236_().f_46443_ || delay > 0 || stack.m_41619_()) return;
        if (reservedFor != null && !reservedFor.equals(player.m_20148_())) return;
        ItemStack before = stack.m_41777_();
        // Forge first posts the cancelable EntityItemPickupEvent; Minecraft then also plays the
        // pickup animation and awards the stat.
        if (!player.m_150109_().m_36054_(stack)) return;
        before.m_41774_(stack.m_41613_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemPickupEvent(player, this, before));
        Sink.emit("sound", "entity.item.pickup");
        if (stack.m_41619_()) m_146870_();
    }

    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", age);
        tag.m_128405_("Health", health);
        tag.m_128405_("PickupDelay", delay);
        if (reservedFor != null) tag.m_128362_("Owner", reservedFor);
        if (!stack.m_41619_()) tag.m_128365_("Item", stack.m_41739_(new CompoundTag()));
    }

    protected void m_7378_(CompoundTag tag) {
        age = tag.m_128451_("Age");
        if (tag.m_128441_("Health")) health = tag.m_128451_("Health");
        if (tag.m_128441_("PickupDelay")) delay = tag.m_128451_("PickupDelay");
        reservedFor = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        stack = ItemStack.m_41712_(tag.m_128469_("Item"));
        if (stack.m_41619_()) m_146870_();
    }
}

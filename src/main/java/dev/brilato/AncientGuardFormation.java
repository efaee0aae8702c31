/*
 * Turns tagged zombies into guards that ring a target at one of four cardinal slots. bind stores
 * owner, target and slot in the guard's persistent data and installs a formation goal, and the
 * join hook reinstalls that goal for bound guards when they are loaded. Each tick the goal
 * re-resolves the target from the owner, or from the stored target once the owner is gone. It
 * shrinks its ring radius, asks ground for a standable spot at its slot, and calls m_6674_ and
 * m_7327_ on the target when in reach.
 */
package dev.brilato;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brilato")
public final class AncientGuardFormation {
    /**
     * These persistent-data keys are shared by bind, the join hook and the goal; renaming one
     * loses the binding of guards already saved.
     */
    private static final String OWNER = "AncientGuardOwner";
    private static final String TARGET = "AncientGuardTarget";
    private static final String SLOT = "AncientGuardSlot";

    public static void bind(Zombie guard, AncientZombie owner, LivingEntity target, int slot) {
        CompoundTag data = guard.getPersistentData();
        data.m_128362_(OWNER, owner.m_20148_());
        data.m_128362_(TARGET, target.m_20148_());
        data.m_128405_(SLOT, slot);
        guard.m_6710_(target);
        install(guard);
        // Even slots get Items.f_42396_ and odd slots get Items.f_42393_, so the opposite slot
        // pairs 0/2 and 1/3 carry the same weapon.
        Item weapon = slot % 2 == 0 ? Items.f_42396_ : Items.f_42393_;
        if (!guard.m_21205_().m_150930_(weapon)) guard.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(weapon));
    }

    private static void install(Zombie guard) {
        // Install is idempotent: a guard that already runs a FormationGoal is left as it is, so
        // bind and the join hook can both call it.
        if (guard.f_21345_.m_148105_().stream().anyMatch(w -> w.m_26015_() instanceof FormationGoal)) return;
        guard.f_21346_.m_262460_(w -> true);
        guard.f_21345_.m_25352_(1, new FormationGoal(guard));
        guard.m_21051_(Attributes.f_22279_).m_22100_(0.38);
    }

    @SubscribeEvent
    public static void joined(EntityJoinLevelEvent event) {
        // Joins for which m_5776_ is true, and non-zombies, are skipped; the tag plus a stored
        // owner limits reinstalling to guards that bind has already set up.
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof Zombie guard)) return;
        if (guard.m_19880_().contains("brilato_ancient_guard") && guard.getPersistentData().m_128403_(OWNER)) install(guard);
    }

    private static final class FormationGoal extends Goal {
        private final Zombie guard;
        private LivingEntity target;
        /**
         * Counts down the ticks until the next slot search; because it starts at zero, the first
         * tick searches at once.
         */
        private int repath;
        private int attackCooldown;
        private double closingRadius = 1.9;

        FormationGoal(Zombie guard) { this.guard = guard; m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK)); }

        // Follows the living owner's target; falls back to the remembered target once the owner is gone.
        private LivingEntity target() {
            if (!(guard.m_9236_() instanceof ServerLevel level)) return null;
            CompoundTag data = guard.getPersistentData();
            LivingEntity found = null;
            if (data.m_128403_(OWNER) && level.m_8791_(data.m_128342_(OWNER)) instanceof AncientZombie zombie && zombie.m_6084_()) {
                found = zombie.m_5448_();
                if (found != null) data.m_128362_(TARGET, found.m_20148_());
            } else if (data.m_128403_(TARGET) && level.m_8791_(data.m_128342_(TARGET)) instanceof LivingEntity retained) {
                found = retained;
            }
            // A target is dropped when it fails m_6084_ or passes m_5833_, and a player is dropped
            // while m_7500_ holds; when the owner resolves and passes m_6084_ but has no m_5448_
            // target, the stored TARGET is not consulted.
            return found != null && found.m_6084_() && !found.m_5833_()
                    && (!(found instanceof Player player) || !player.m_7500_()) ? found : null;
        }

        @Override public boolean m_8036_() { target = target(); return target != null; }
        @Override public boolean m_8045_() { return m_8036_(); }
        @Override public boolean m_183429_() { return true; }

        @Override public void m_8056_() { repath = 0; closingRadius = 1.9; guard.m_21561_(true); }
        @Override public void m_8041_() { guard.m_21573_().m_26573_(); guard.m_21561_(false); guard.m_6710_(null); }

        @Override public void m_8037_() {
            LivingEntity current = target();
            if (current == null) return;
            // With two 0.6-wide hitboxes the floor is 0.7, so a fresh 1.9 ring shrinks by 0.045
            // per tick and bottoms out after 27 ticks.
            if (current != target) closingRadius = 1.9;
            target = current;
            guard.m_6710_(target);
            guard.m_21563_().m_24960_(target, 30.0F, 30.0F);
            // Tighten the ring gradually, but never closer than the two hitboxes allow.
            closingRadius = Math.max((target.m_20205_() + guard.m_20205_()) * 0.5 + 0.1, closingRadius - 0.045);
            if (attackCooldown > 0) attackCooldown--;
            // The slot search runs on the first tick and then every third tick, since repath is
            // reset to 3 after each run.
            if (--repath <= 0) {
                repath = 3;
                Vec3 slot = ground((ServerLevel) guard.m_9236_(), guard, target,
                        guard.getPersistentData().m_128451_(SLOT), closingRadius);
                if (slot != null) {
                    double dx = slot.f_82479_ - guard.m_20185_(), dz = slot.f_82481_ - guard.m_20189_();
                    // The guard moves only when it is more than about 0.16 blocks off horizontally
                    // (0.025 squared) or 0.6 off vertically; otherwise navigation is stopped.
                    if (dx * dx + dz * dz > 0.025 || Math.abs(slot.f_82480_ - guard.m_20186_()) > 0.6) {
                        guard.m_21573_().m_26519_(slot.f_82479_, slot.f_82480_, slot.f_82481_, 1.5);
                    } else {
                        guard.m_21573_().m_26573_();
                    }
                } else {
                    guard.m_21573_().m_26573_();
                }
            }
            // Reach grows by half of the target's width beyond 0.6: a 1.4-wide target gives 2.6 +
            // 0.4 = 3.0, which is compared as 9.0 against the squared distance.
            double reach = 2.6 + Math.max(0.0, target.m_20205_() - 0.6) * 0.5;
            if (attackCooldown == 0 && guard.m_20280_(target) <= reach * reach && guard.m_21574_().m_148306_(target)) {
                attackCooldown = 20;
                guard.m_6674_(InteractionHand.MAIN_HAND);
                guard.m_7327_(target);
            }
        }
    }

    // Finds a standable spot at the slot's cardinal offset around the target, scanning downward from the target's height.
    static Vec3 ground(ServerLevel level, Zombie guard, LivingEntity target, int slot, double radius) {
        // Slot 0 lies on +x, 1 on +z, 2 on -x and 3 on -z, and floorMod maps a negative slot such
        // as -1 to 3.
        double angle = Math.floorMod(slot, 4) * Math.PI / 2.0;
        double x = target.m_20185_() + Math.cos(angle) * radius, z = target.m_20189_() + Math.sin(angle) * radius;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // The scan starts at the target's floored height, but no higher than 3 below m_151558_.
        int top = Math.min(level.m_151558_() - 3, (int) Math.floor(target.m_20186_()));
        for (int y = top; y >= level.m_141937_(); y--) {
            cursor.m_122169_(x, y, z);
            if (!level.m_46805_(cursor) || !level.m_6857_().m_61937_(cursor)) return null;
            if (!level.m_8055_(cursor).m_60783_(level, cursor, Direction.UP)) continue;
            if (level.m_6425_(cursor.m_7494_()).m_76178_() && level.m_6425_(cursor.m_6630_(2)).m_76178_()) {
                Vec3 result = new Vec3(x, y + 1, z);
                if (level.m_45756_(guard, guard.m_20191_().m_82383_(result.m_82546_(guard.m_20182_())))) return result;
            }
            // Only the first block that passes the m_60783_ upward-face check is a candidate: if
            // the two blocks above it fail the m_6425_ test or the guard's shifted box fails
            // m_45756_, the result is null rather than a lower floor.
            return null;
        }
        return null;
    }

    private AncientGuardFormation() {}
}

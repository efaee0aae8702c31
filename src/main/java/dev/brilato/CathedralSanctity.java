/*
 * Guards the cathedral area in one level against players and hostile mobs. interior is the exact
 * protected box used to cancel block breaking and explosions. inside is a wider area, reaching up
 * to 128 blocks around it on x and z at any height, used to stop hostile spawns and to damage
 * hostiles every second. Trespassing turns nearby Hierophants on the player, and the tick handler
 * also tracks when a player first walks into a marked region.
 */
package dev.brilato;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Protects the sanctuary from block breaking, explosions and hostile mobs. */
@Mod.EventBusSubscriber(modid = "brilato")
public final class CathedralSanctity {
    public static boolean inside(Level level, BlockPos pos) {
        if (level.m_46472_() != Level.f_46428_) return false;
        // x and z are the distances outside the rectangle, zero within it; 67108864 / 4096 is
        // 16384, or 128 squared. Example: 100 blocks east of the edge at z 0 gives 10000, which
        // counts as inside.
        double x = Math.max(0, Math.max(-29999974 - pos.m_123341_(), pos.m_123341_() - -29999675));
        double z = Math.max(0, Math.abs(pos.m_123343_()) - 84);
        return x * x + z * z <= 67108864.0 / 4096;
    }

    public static boolean interior(Level level, BlockPos pos) {
        if (!(level instanceof ServerLevel server) || level.m_46472_() != Level.f_46428_) return false;
        if (pos.m_123341_() < -29999974 || pos.m_123341_() > -29999675 || Math.abs(pos.m_123343_()) > 84) return false;
        int base = CathedralSanctuary.base(server);
        // Height is bounded only here, from ten below the base to 252 above it.
        return pos.m_123342_() >= base - 10 && pos.m_123342_() <= base + 252;
    }

    private static void trespass(ServerPlayer player, BlockPos pos) {
        long time = player.m_9236_().m_46467_();
        CompoundTag data = player.getPersistentData();
        // A missing key also shows the message, so the first trespass always warns; after that it
        // shows at most once per 40 ticks.
        if (time - data.m_128454_("stmSanctuaryWarning") >= 40 || !data.m_128441_("stmSanctuaryWarning")) {
            data.m_128356_("stmSanctuaryWarning", time);
            player.m_5661_(Component.m_237115_("message.brilato.sanctuary_protected"), true);
        }
        // Every live Hierophant that is not a clone within 128 blocks of the block targets the
        // player.
        for (Hierophant caster : player.m_9236_().m_6443_(Hierophant.class, new AABB(pos).m_82400_(128.0),
                caster -> caster.m_6084_() && !caster.isClone())) caster.m_6710_(player);
    }

    /**
     * Highest priority cancels before other handlers act; players for whom m_7500_ is true are
     * exempt.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void mine(PlayerInteractEvent.LeftClickBlock event) {
        if (event.getEntity() instanceof ServerPlayer player && !player.m_7500_()
                && interior(player.m_9236_(), event.getPos())) {
            event.setCanceled(true);
            trespass(player, event.getPos());
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void breakBlock(BlockEvent.BreakEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player && !player.m_7500_()
                && interior(player.m_9236_(), event.getPos())) {
            event.setCanceled(true);
            trespass(player, event.getPos());
        }
    }

    @SubscribeEvent
    public static void explosion(ExplosionEvent.Detonate event) {
        // Only an explosion whose m_252906_ is a player with m_7500_ true keeps interior blocks;
        // all others have those blocks removed from the affected list.
        if (!(event.getExplosion().m_252906_() instanceof Player player) || !player.m_7500_())
            event.getAffectedBlocks().removeIf(pos -> interior(event.getLevel(), pos));
    }

    @SubscribeEvent
    public static void finalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        // Both spawn hooks use the wider inside area, so hostiles also cannot appear near the
        // outer walls.
        if (event.getEntity() instanceof Enemy && inside(event.getEntity().m_9236_(), event.getEntity().m_20183_()))
            event.setSpawnCancelled(true);
    }

    @SubscribeEvent
    public static void spawn(MobSpawnEvent.PositionCheck event) {
        if (event.getEntity() instanceof Enemy && inside(event.getEntity().m_9236_(), event.getEntity().m_20183_()))
            event.setResult(Event.Result.DENY);
    }

    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)
                || level.m_46472_() != Level.f_46428_ || level.m_46467_() % 20 != 0) return;
        for (Entity entity : level.m_8583_()) {
            // Each hostile inside takes 10 through WardManager.forceLoss on every 20-tick run.
            if (entity instanceof LivingEntity living && entity instanceof Enemy && inside(level, living.m_20183_()))
                WardManager.forceLoss(living, 10.0f, living.m_269291_().m_269425_());
        }
        for (ServerPlayer player : level.m_6907_()) {
            CompoundTag data = player.getPersistentData();
            boolean grantedVision = data.m_128471_("stmCathedralVision");
            // Counted westward from the east edge: a player 48 to 258 blocks in, within 56 of z 0,
            // and from three to below 54 blocks above base counts as entered.
            int distance = -29999675 - player.m_146903_();
            boolean entered = distance >= 48
                    && distance <= 258
                    && Math.abs(player.m_20189_()) <= 56.0
                    && player.m_20186_() >= CathedralSanctuary.base(level) + 3
                    && player.m_20186_() < CathedralSanctuary.base(level) + 54;
            // The message shows only on the change from outside to inside, since the flag is
            // rewritten every run.
            if (entered && !data.m_128471_("stmCathedralEntered"))
                player.m_213846_(Component.m_237115_("message.brilato.cathedral_enter"));
            data.m_128379_("stmCathedralEntered", entered);
            MobEffectInstance vision = player.m_21124_(MobEffects.f_19611_);
            // The vision flag is cleared on this run either way; the effect is removed only when
            // m_19557_ is at most 400 and m_19564_ is 0.
            if (grantedVision) {
                if (vision != null && vision.m_19557_() <= 400 && vision.m_19564_() == 0)
                    player.m_21195_(MobEffects.f_19611_);
                data.m_128473_("stmCathedralVision");
            }
        }
    }

    @SubscribeEvent
    public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Clearing the flag on a dimension change lets the enter message show again on return.
        event.getEntity().getPersistentData().m_128473_("stmCathedralEntered");
    }
}

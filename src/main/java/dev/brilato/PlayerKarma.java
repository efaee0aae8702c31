/*
 * Tracks a per-player spirit score in persistent data, rewards or penalises it on kills, and
 * spawns extra hostile mobs near players whose score is negative. Kills are routed through killer
 * to find the credited player, then spirit and change update the stored score, crossing thresholds
 * that trigger messages and a one-time awakening. value turns negative spirit into a capped karma
 * level that the player tick uses as spawn odds. Spawned mobs are tagged with EXTRA and OWNER, and
 * the join handler plus the tick caps bound how many tagged mobs live per level and per player.
 */
package dev.brilato;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brilato")
public final class PlayerKarma {

    /**
     * EXTRA marks a mob spawned by the tick handler and OWNER holds the UUID of the player it was
     * spawned for.
     */
    private static final String VALUE = "stmKarma", EXTRA = "stmKarmaSpawn", OWNER = "stmKarmaSpawnOwner";

    // Falls back to the older karma counter when no spirit value has been stored yet.
    public static double spirit(ServerPlayer player) {
        // A stored counter of 4 gives -4 * 50 = -200.
        return player.getPersistentData().m_128441_("stmRighteousSpirit") ? player.getPersistentData().m_128459_("stmRighteousSpirit")
                : -player.getPersistentData().m_128451_(VALUE) * 50.0;
    }

    public static int value(ServerPlayer player) {
        // Only negative spirit counts, in steps of 5 rounded up: spirit -1200 gives 240 and -3
        // gives 1, while any positive spirit gives 0; the result is capped at MAXIMUM.
        return (int) Math.min(KarmaConfig.MAXIMUM.get(), Math.ceil(Math.max(0, -spirit(player)) / 5.0));
    }

    private static ServerPlayer killer(LivingDeathEvent event, LivingEntity dead) {
        // Credit goes first to a player source, then to the owner of a guardian or summoned saint
        // ally, looked up by UUID among the server's players, and last to dead.m_21232_() when
        // there is no source at all.
        Entity source = event.getSource().m_7639_();
        if (source instanceof ServerPlayer player) return player;
        if (dead.m_9236_() instanceof ServerLevel level) {
            UUID owner = source instanceof VoidArts.Guardian guard ? guard.owner
                    : SaintSummoning.summoned(source) ? source.getPersistentData().m_128342_("stmSaintAlly") : null;
            if (owner != null) return level.m_7654_().m_6846_().m_11259_(owner);
        }
        return source == null && dead.m_21232_() instanceof ServerPlayer player ? player : null;
    }

    public static void change(ServerPlayer player, double spirit) {
        // NaN and infinite values are dropped, so the stored score never becomes non-finite.
        if (!Double.isFinite(spirit)) return;
        double safe = Math.max(-1E09, Math.min(1E09, spirit));
        player.getPersistentData().m_128347_("stmRighteousSpirit", safe);
        // The message compares against the value last reported, not the previous value, so small
        // changes add up: from 0, a new value of 499 sends nothing, then 1000 sends "+1000" and
        // 1000 becomes the new baseline.
        double last = player.getPersistentData().m_128459_("stmSpiritReported");
        if (Math.abs(safe - last) >= 500.0) {
            player.m_213846_(Component.m_237110_("message.brilato.spirit_changed", String.format(Locale.ROOT, "%+.0f", safe - last), String.format(Locale.ROOT, "%.0f", safe)));
            player.getPersistentData().m_128347_("stmSpiritReported", safe);
        }
        // The stored flag makes the advancements and awakening fire once per player, even if
        // spirit falls below 10000 and rises again.
        if (safe > 10000.0 && !player.getPersistentData().m_128471_("stmSpiritAwakened")) {
            player.getPersistentData().m_128379_("stmSpiritAwakened", true);
            MagicAdvancements.grant(player, "root");
            MagicAdvancements.grant(player, "righteous_spirit");
            SaintSummoning.awaken(player);
        }
    }

    /**
     * Lowest priority lets other handlers cancel the death before spirit changes; kills credited
     * to players outside survival mode are ignored.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void death(LivingDeathEvent event) {
        if (!KarmaConfig.ENABLED.get()) return;
        LivingEntity dead = event.getEntity();
        ServerPlayer player = killer(event, dead);
        if (player == null || player.f_8941_.m_9290_() != GameType.SURVIVAL) return;
        // Slaying a SwordLord runs the whole score through saintSlain, while other hostile mobs
        // add a reward based on dead.m_21233_(); guardians give nothing.
        if (dead instanceof SwordLord) change(player, SpiritMath.saintSlain(spirit(player)));
        else if (((dead instanceof Enemy || dead.m_6095_().m_20674_() == MobCategory.MONSTER) && !(dead instanceof VoidArts.Guardian))) change(player, spirit(player) + SpiritMath.monsterReward(dead.m_21233_()));
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        // Spirit keys are copied only if present, so a player with none keeps the fallback counter
        // path in spirit.
        for (String key : new String[]{"stmRighteousSpirit", "stmSpiritReported"}) {
            if (event.getOriginal().getPersistentData().m_128441_(key)) event.getEntity().getPersistentData().m_128347_(key, event.getOriginal().getPersistentData().m_128459_(key));
        }
        event.getEntity().getPersistentData().m_128379_("stmSpiritAwakened", event.getOriginal().getPersistentData().m_128471_("stmSpiritAwakened"));
        event.getEntity().getPersistentData().m_128405_(VALUE, event.getOriginal().getPersistentData().m_128451_(VALUE));
    }

    @SubscribeEvent
    public static void join(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !event.getEntity().getPersistentData().m_128471_(EXTRA)) return;
        int alive = 0;
        // Counts live tagged entities in this level and cancels the joining tagged entity once the
        // count reaches DIMENSION_CAP.
        for (Entity entity : level.m_8583_()) if (entity.m_6084_() && entity.getPersistentData().m_128471_(EXTRA) && ++alive >= KarmaConfig.DIMENSION_CAP.get()) {
            event.setCanceled(true);
            return;
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        // Runs at most once per tick per player, only for living survival players while the
        // feature is enabled.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || !KarmaConfig.ENABLED.get()
                || player.f_8941_.m_9290_() != GameType.SURVIVAL || !player.m_6084_()) return;
        ServerLevel level = player.m_284548_();
        if (!TimeMagic.step(level) || !level.m_46472_().equals(Level.f_46428_) || !level.m_46462_() || level.m_46791_() == Difficulty.PEACEFUL || !level.m_46469_().m_46207_(GameRules.f_46134_)
                || player.f_19797_ % KarmaConfig.INTERVAL.get() != 0) return;
        int value = value(player);
        // A karma level of 0 never spawns; otherwise the random roll must fall below the chance
        // derived from the level and MAXIMUM.
        if (value == 0 || level.f_46441_.m_188500_() >= KarmaMath.chance(value, KarmaConfig.MAXIMUM.get())) return;
        List<Monster> nearby = level.m_6443_(Monster.class, player.m_20191_().m_82400_(48.0D), LivingEntity::m_6084_);
        // Skips when too many live monsters are within 48 blocks or when enough of them already
        // belong to this player.
        if (nearby.size() >= KarmaConfig.NEARBY_CAP.get() || nearby.stream().filter(monster -> monster.getPersistentData().m_128403_(OWNER) && monster.getPersistentData().m_128342_(OWNER).equals(player.m_20148_())).count() >= KarmaConfig.PLAYER_CAP.get()) return;
        int alive = 0;
        for (Entity entity : level.m_8583_()) if (entity.m_6084_() && entity.getPersistentData().m_128471_(EXTRA)) if (++alive >= KarmaConfig.DIMENSION_CAP.get()) return;
        List<EntityType<? extends Monster>> kinds = List.of(EntityType.f_20501_, EntityType.f_20524_, EntityType.f_20479_, EntityType.f_20558_);
        // Tries up to 8 points on a ring 16 to 32 blocks out, at the player's height before
        // snapping to the heightmap top; angle 0 and distance 20 gives a point 20 blocks along x.
        for (int attempt = 0; attempt < 8; attempt++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D, distance = 16.0D + level.f_46441_.m_188500_() * 16.0D;
            BlockPos pos = BlockPos.m_274561_(player.m_20185_() + Math.cos(angle) * distance, player.m_20186_(), player.m_20189_() + Math.sin(angle) * distance);
            if (!level.m_46805_(pos) || !level.m_6857_().m_61937_(pos)) continue;
            pos = new BlockPos(pos.m_123341_(), level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
            EntityType<? extends Monster> type = kinds.get(level.f_46441_.m_188503_(kinds.size()));
            // Rejects the point on biome, floor, fluid and natural spawn rules, or when a player
            // is within 12 blocks.
            if (level.m_204166_(pos).m_203565_(Biomes.f_48215_) || !level.m_8055_(pos.m_7495_()).m_60643_(level, pos.m_7495_(), type) || !level.m_6425_(pos).m_76178_()
                    || !Monster.m_219013_(type, level, MobSpawnType.NATURAL, pos, level.f_46441_) || level.m_45924_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, 12.0D, false) != null) continue;
            Monster monster = type.m_20615_(level);
            // A failed creation ends the whole attempt instead of trying another point.
            if (monster == null) return;
            monster.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, level.f_46441_.m_188501_() * 360.0F, 0.0F);
            if (!level.m_45786_(monster)) continue;
            monster.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
            // Tags are set before the mob is added so the join handler counts and caps it like any
            // other tagged mob.
            monster.getPersistentData().m_128379_(EXTRA, true);
            monster.getPersistentData().m_128362_(OWNER, player.m_20148_());
            level.m_7967_(monster);
            return;
        }
    }

    private PlayerKarma() {
    }
}

/*
 * Tracks which player's artifact last hurt a living entity so that, if the entity dies within a
 * short window, its experience can be scaled and handed straight to that player. Skill damage goes
 * through hurt, which sets per-thread state so the damage listener can tell a skill hit from other
 * damage and mark the target; a direct hit with a listed weapon marks it too. On death a mark that
 * is still current and whose owner matches the killer becomes a kill tag. The drops and experience
 * listeners read that tag: sword kills of vanilla mobs lose their item drops, and the experience
 * can be boosted for monsters and then absorbed by the player as orbs.
 */
package dev.brilato;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brilato")
public final class ArtifactExperience {
    /**
     * Keys in the entity's persistent data: OWNER holds the marking player's UUID, UNTIL the game
     * tick after which the mark stops counting, and KILL the owner UUID copied over at death.
     */
    private static final String OWNER = "stmArtifactXpOwner";
    private static final String UNTIL = "stmArtifactXpUntil";
    private static final String KILL = "stmArtifactXpKill";
    /**
     * Holds the damage source that hurt is applying on this thread, so listeners fired inside that
     * call can recognise it; SWORD records whether that call came through the sword variant.
     */
    private static final ThreadLocal<DamageSource> SKILL = new ThreadLocal<>();
    private static final ThreadLocal<Boolean> SWORD = ThreadLocal.withInitial(() -> false);

    /**
     * The check is by reference, so only the exact source object passed to hurt matches, not an
     * equal one.
     */
    static boolean isSkillSource(DamageSource source) { return SKILL.get() == source; }
    static boolean swordSkillSource(DamageSource source) { return SKILL.get() == source && SWORD.get(); }
    /**
     * True when the stack is one of the ten listed artifact items; the damage listener uses it to
     * decide whether a direct hit from the player counts.
     */
    static boolean weapon(ItemStack stack) { return stack.m_150930_(BrilaTo.TALISMAN.get())
        || stack.m_150930_(BrilaTo.BLADE.get())
        || stack.m_150930_(BrilaTo.LIGHTNING_SHARD.get())
        || stack.m_150930_(BrilaTo.LIGHTNING_TALISMAN.get())
        || stack.m_150930_(BrilaTo.THUNDER_BLADE.get())
        || stack.m_150930_(BrilaTo.SWORD_INTENT.get())
        || stack.m_150930_(BrilaTo.AIR_TALISMAN.get())
        || stack.m_150930_(BrilaTo.PRIORI_INCANTATEM.get())
        || stack.m_150930_(BrilaTo.GUARDIAN_CHARM.get())
        || stack.m_150930_(BrilaTo.HEART_OF_SWORDS.get()); }
    static void mark(LivingEntity entity, ServerPlayer player) { mark(entity, player, false); }
    static void markSword(LivingEntity entity, ServerPlayer player) { mark(entity, player, true); }
    /**
     * Runs only on the server and overwrites any earlier owner, so the last player to mark wins.
     * Example: marked at game time 1000 gives UNTIL 1300; a death at 1300 still counts, but one at
     * 1301 does not.
     */
    private static void mark(LivingEntity entity, ServerPlayer player, boolean sword) {
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;
        CompoundTag data = entity.getPersistentData();
        data.m_128362_(OWNER, player.m_20148_());
        // Uses the same server-wide clock that death reads, so the two times compare directly.
        data.m_128356_(UNTIL, level.m_7654_().m_129783_().m_46467_() + 300L);
        data.m_128379_("stmArtifactXpSword", sword);
    }

    public static boolean hurt(LivingEntity entity, DamageSource source, float amount) {
        return hurt(entity, source, amount, false);
    }

    static boolean hurtSword(LivingEntity entity, DamageSource source, float amount) {
        return hurt(entity, source, amount, true);
    }

    /**
     * Returns false without hurting when SaintSummoning.blocks refuses. The previous thread-local
     * values are restored in finally, so a nested skill hit gives the outer source back and an
     * exception cannot leave stale state that would make later, unrelated damage look like skill
     * damage.
     */
    private static boolean hurt(LivingEntity entity, DamageSource source, float amount, boolean sword) {
        if (SaintSummoning.blocks(entity, source)) return false;
        DamageSource oldSource = SKILL.get(); boolean oldSword = SWORD.get();
        SKILL.set(source); SWORD.set(sword);
        try { return entity.m_6469_(source, amount); } finally { SKILL.set(oldSource); SWORD.set(oldSword); }
    }

    static void qiOwner(LivingEntity entity, ServerPlayer player) { qiOwner(entity, player, true); }
    /**
     * Stores the qi owner and whether loot stays ordinary (the inverse of sword), then marks the
     * entity at once; qiPulse later renews the mark from these tags.
     */
    static void qiOwner(LivingEntity entity, ServerPlayer player, boolean sword) {
        entity.getPersistentData().m_128362_("stmSwordQiOwner", player.m_20148_());
        entity.getPersistentData().m_128379_("stmSwordQiOrdinaryLoot", !sword);
        mark(entity, player, sword);
    }
    /**
     * Meant to be called repeatedly. It looks the owner up among online players by UUID, renews
     * the 300-tick mark with the stored sword flag and passes the player to the entity. If the
     * owner is offline nothing happens, and the existing mark simply runs out.
     */
    static void qiPulse(LivingEntity entity) {
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;
        CompoundTag data = entity.getPersistentData();
        if (!data.m_128403_("stmSwordQiOwner")) return;
        ServerPlayer player = level.m_7654_().m_6846_().m_11259_(data.m_128342_("stmSwordQiOwner"));
        if (player != null) { mark(entity, player, !data.m_128471_("stmSwordQiOrdinaryLoot")); entity.m_6598_(player); }
    }

    /**
     * Lowest priority, so it sees the final amount. A player hit counts if it is the source
     * currently inside hurt, or if the player is the direct entity and holds a listed weapon in
     * the main hand. For skill hits the sword flag comes from SWORD; for direct hits it comes from
     * whether the held item is SWORD_INTENT. Any other hit with a causing entity clears the mark,
     * while damage with no causing entity leaves it alone.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void damage(LivingDamageEvent event) {
        if (event.getAmount() <= 0.0F || !(event.getEntity().m_9236_() instanceof ServerLevel)) return;
        DamageSource source = event.getSource();
        if (source.m_7639_() instanceof ServerPlayer player) {
            if (SKILL.get() == source || (source.m_7640_() == player && weapon(player.m_21205_())))
                mark(event.getEntity(), player, SKILL.get() == source
                    ? SWORD.get() : player.m_21205_().m_150930_(BrilaTo.SWORD_INTENT.get()));
            else clear(event.getEntity());
        } else if (source.m_7639_() != null) clear(event.getEntity());
    }

    /**
     * Removes only the mark tags; KILL and the qi tags stay.
     */
    private static void clear(LivingEntity entity) {
        entity.getPersistentData().m_128473_(OWNER);
        entity.getPersistentData().m_128473_(UNTIL);
        entity.getPersistentData().m_128473_("stmArtifactXpSword");
    }

    /**
     * Removes the kill tags first, so a tag left from an earlier death cannot carry over. A kill
     * is credited only when a mark exists, has not expired, and the killer is either absent or has
     * the owner's UUID.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void death(LivingDeathEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        CompoundTag data = event.getEntity().getPersistentData();
        data.m_128473_(KILL);
        data.m_128473_("stmArtifactSwordKill");
        if (!data.m_128403_(OWNER) || data.m_128454_(UNTIL) < level.m_7654_().m_129783_().m_46467_()
            || (event.getSource().m_7639_() != null
            && !event.getSource().m_7639_().m_20148_().equals(data.m_128342_(OWNER)))) return;
        data.m_128362_(KILL, data.m_128342_(OWNER));
        data.m_128379_("stmArtifactSwordKill", data.m_128471_("stmArtifactXpSword"));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void drops(LivingDropsEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_ || !(entity instanceof Mob)
            || !entity.getPersistentData().m_128471_("stmArtifactSwordKill")) return;
        if (BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()).m_135827_().equals("minecraft"))
            event.getDrops().clear();
    }

    /**
     * Acts only when death has set KILL, so experience from unmarked or expired kills is left
     * untouched.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void experience(LivingExperienceDropEvent event) {
        if (event.getDroppedExperience() <= 0 || !(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        CompoundTag data = event.getEntity().getPersistentData();
        if (!data.m_128403_(KILL)) return;
        // The bonus applies only when the config enables it and the entity is an Enemy or in the
        // monster category; the dropped amount, the entity's maximum health and the config values
        // go to KillExperienceMath.reward.
        if (ArtifactConfig.KILL_XP_BONUS.get() && (event.getEntity() instanceof Enemy
            || event.getEntity().m_6095_().m_20674_() == MobCategory.MONSTER))
            event.setDroppedExperience(KillExperienceMath.reward(event.getDroppedExperience(),
                event.getEntity().m_21233_(), ArtifactConfig.KILL_XP_THRESHOLD.get(), ArtifactConfig.KILL_XP_SCALE.get(),
                ArtifactConfig.KILL_XP_EXPONENT.get(), ArtifactConfig.KILL_XP_CAP.get(),
                ArtifactConfig.KILL_XP_MAXIMUM.get()));
        if (!ArtifactConfig.REMOTE_XP.get()) return;
        ServerPlayer player = level.m_7654_().m_6846_().m_11259_(data.m_128342_(KILL));
        if (player == null || !player.m_6084_() || player.m_5833_()) return;
        // The amount is split into standard orb sizes, largest first; for example 10 becomes an
        // orb of 7 and then one of 3. Each orb is built at the player's position and touched at
        // once, without being added to the world.
        int dropped = event.getDroppedExperience(); int remaining = dropped; int uncollected = 0;
        int invulnerableTime = player.f_36101_;
        try {
            while (remaining > 0) {
                int orbValue = ExperienceOrb.m_20782_(remaining);
                ExperienceOrb orb = new ExperienceOrb(player.m_284548_(), player.m_20185_(), player.m_20186_(),
                    player.m_20189_(), orbValue);
                // The saved player field is set to 0 before every touch so each orb in the loop
                // gets the same chance, and the finally block restores it even if a touch throws.
                player.f_36101_ = 0;
                orb.m_6123_(player);
                // orbs the player did not absorb stay in the normal drop
                if (!orb.m_213877_()) { uncollected += orbValue; orb.m_146870_(); }
                remaining -= orbValue;
            }
        } finally {
            player.f_36101_ = invulnerableTime;
        }
        // Whatever was not absorbed drops in the normal way, so nothing is lost when the player
        // cannot take it.
        event.setDroppedExperience(uncollected);
        // The sound plays only if something was absorbed, and at most once per game tick per
        // player, even when several kills land in the same tick. The pitch is 0.9 plus the
        // difference of two random floats times 0.35, so it stays strictly between 0.55 and 1.25.
        if (uncollected < dropped) {
            long now = level.m_7654_().m_129783_().m_46467_();
            CompoundTag playerData = player.getPersistentData();
            if (!playerData.m_128441_("stmRemoteXpSoundTick") || playerData.m_128454_("stmRemoteXpSoundTick") != now) {
                playerData.m_128356_("stmRemoteXpSoundTick", now);
                player.m_6330_(SoundEvents.f_11871_, SoundSource.PLAYERS, 0.4F,
                    0.9F + (player.m_217043_().m_188501_() - player.m_217043_().m_188501_()) * 0.35F);
            }
        }
    }

    private ArtifactExperience() {}
}

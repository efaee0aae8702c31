/*
 * Handles the cathedral ascension: a one-time unlock that players earn by dropping five specific
 * items inside an area around the sanctuary cross. Once unlocked, a player can cast any of
 * thirteen skills without holding the matching item. The toss handler tags eligible drops with the
 * dropper's UUID. A server player tick then runs every ten ticks: it sends the arrival message,
 * tries the ritual, which collects only that player's tagged drops, and syncs the state to the
 * client. The unlock lives in the player's persistent data and is mirrored by an advancement, so
 * it survives death through the clone handler and is re-sent on login, respawn and dimension
 * change.
 */
package dev.brilato;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "brilato")
public final class CathedralAscension {
    private static final String UNLOCKED = "stmCathedralAscension";
    private static final String OWNER = "stmCathedralOffering";

    /**
     * The cached flag is checked first; failing that, a server player with the completed
     * advancement gets the flag written, so later calls skip the lookup. Client-side players rely
     * only on the flag.
     */
    public static boolean unlocked(Player player) {
        if (player.getPersistentData().m_128471_(UNLOCKED)) return true;
        if (player instanceof ServerPlayer server) {
            var advancement = server.f_8924_.m_129889_().m_136041_(new ResourceLocation("brilato", "cathedral_ascension"));
            if (advancement != null && server.m_8960_().m_135996_(advancement).m_8193_()) {
                player.getPersistentData().m_128379_(UNLOCKED, true);
                return true;
            }
        }
        return false;
    }

    /**
     * The ritual picks one drop per entry in this order, so the length here must stay in step with
     * the count of five it demands.
     */
    private static Item[] offerings() {
        return new Item[] {
                BrilaTo.AIR_TALISMAN.get(), BrilaTo.BLADE.get(), BrilaTo.THUNDER_BLADE.get(),
                BrilaTo.GUARDIAN_CHARM.get(), BrilaTo.PRIORI_INCANTATEM.get()
        };
    }

    /**
     * Only the overworld counts. The x interval spans about 299 blocks and z spans 84 either side
     * of zero; the test is a Euclidean distance of 128 outside that rectangle. Example: x =
     * -29999600, z = 0 gives dx = 0 and dz = 0, which is near; x = -29999500 gives dx = 175, which
     * is not.
     */
    public static boolean near(Player player) {
        if (player.m_9236_().m_46472_() != Level.f_46428_) return false;
        double x = player.m_20185_(), z = player.m_20189_();
        // Horizontal distance from the cathedral's footprint near the western world border
        double dx = Math.max(0, Math.max(-2.9999974E07 - x, x - -2.9999675E07));
        double dz = Math.max(0, Math.abs(z) - 84.0);
        return dx * dx + dz * dz <= 128D * 128D;
    }

    @SubscribeEvent public static void toss(ItemTossEvent event) {
        // Tosses are ignored once unlocked or when far away, so ordinary drops elsewhere are never
        // tagged.
        if (!(event.getPlayer() instanceof ServerPlayer player) || unlocked(player) || !near(player)) return;
        var center = CathedralSanctuary.cross(player.m_284548_());
        var area = offeringArea(center);
        for (Item item : offerings()) {
            if (!event.getEntity().m_32055_().m_150930_(item)) continue;
            // A matching item dropped from outside the area is left untagged. The hint is shown
            // only within 32 blocks of the cross, since 1024 is that distance squared.
            if (!area.m_82390_(player.m_20182_())) {
                if (player.m_20182_().m_82557_(center) < 1_024) {
                    player.m_5661_(Component.m_237115_("message.brilato.cathedral_offering_area"), true);
                }
                return;
            }
            // The owner UUID is stored in the entity's own data because the ritual filters on it.
            // The 600-tick pickup delay keeps the offering from being picked straight back up.
            event.getEntity().getPersistentData().m_128362_(OWNER, player.m_20148_());
            event.getEntity().m_266426_(player.m_20148_());
            event.getEntity().m_32010_(600);
            return;
        }
    }

    /**
     * The box is asymmetric around the cross: -4 to +25 on x, -11 to +4 on y and -9 to +10 on z.
     */
    static AABB offeringArea(Vec3 center) {
        return new AABB(
                center.f_82479_ - 4, center.f_82480_ - 11, center.f_82481_ - 9,
                center.f_82479_ + 25, center.f_82480_ + 4, center.f_82481_ + 10);
    }

    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        // Every ten ticks the stored near flag is compared with the fresh value, so the arrival
        // message fires only on the tick the player enters range.
        if (player.f_19797_ % 10 == 0) {
            boolean near = near(player);
            boolean wasNear = player.getPersistentData().m_128471_("stmCathedralNear");
            player.getPersistentData().m_128379_("stmCathedralNear", near);
            if (near && !wasNear) player.m_213846_(Component.m_237115_("message.brilato.cathedral_arrival"));
            if (near && !unlocked(player)) ritual(player);
            // The state is re-sent on every check, whether or not the player is near.
            sync(player);
        }
        // The ritual sets a 120-tick countdown. It drops by one each tick, and only even values
        // spawn a burst, which gives 60 bursts.
        int remaining = player.getPersistentData().m_128451_("stmAscensionParticles");
        if (remaining > 0) {
            player.getPersistentData().m_128405_("stmAscensionParticles", remaining - 1);
            if (remaining % 2 == 0) {
                // Rising spiral of particles around the ascended player
                for (int i = 0; i < 24; i++) {
                    double angle = i * Math.PI / 12 + remaining * 0.12;
                    // The radius widens from 3 blocks at 120 remaining to 3 + 118 × 0.08 = 12.44
                    // at 2 remaining. The height wraps every 28 blocks.
                    double radius = 3 + (120 - remaining) * 0.08;
                    player.m_284548_().m_8767_(i % 2 == 0 ? ParticleTypes.f_123810_ : BrilaTo.GOLD_FLAME.get(),
                            player.m_20185_() + Math.cos(angle) * radius, player.m_20186_() + (i * 0.8 + (120 - remaining) * 0.22) % 28,
                            player.m_20189_() + Math.sin(angle) * radius, 1, 0.05, 0.05, 0.05, 0.03);
                }
            }
        }
    }

    private static void ritual(ServerPlayer player) {
        var level = player.m_284548_();
        var center = CathedralSanctuary.cross(level);
        var area = offeringArea(center);
        // The player must stand inside the area. Items are searched in the box widened by 2 on x
        // and z, and only this player's live tagged drops count.
        if (!area.m_82390_(player.m_20182_())) return;
        var entities = level.m_6443_(ItemEntity.class, area.m_82377_(2, 0, 2), item -> item.m_6084_() && item.getPersistentData().m_128403_(OWNER) && item.getPersistentData().m_128342_(OWNER).equals(player.m_20148_()));
        if (entities.isEmpty()) return;
        var cross = BlockPos.m_274446_(center);
        // If the sanctuary is not ready, the offering is pushed to the front and nothing is
        // consumed, so the drops stay for a later check.
        if (!CathedralSanctuary.ready(level, cross)) {
            CathedralSanctuary.prioritizeOffering(level, cross);
            player.m_5661_(Component.m_237115_("message.brilato.cathedral_offering_wait"), true);
            return;
        }
        var chosen = new ArrayList<ItemEntity>();
        for (Item required : offerings()) {
            // Each required item takes the first unused matching entity. A stack holding several
            // items still fills only one slot here.
            var entity = entities.stream().filter(item -> item.m_32055_().m_150930_(required) && !chosen.contains(item)).findFirst().orElse(null);
            if (entity != null) chosen.add(entity);
        }
        // A partial set reports how many of the five are present and consumes nothing.
        if (chosen.size() < 5) {
            player.m_5661_(Component.m_237110_("message.brilato.cathedral_offering_progress", chosen.size()), true);
            return;
        }
        for (ItemEntity entity : chosen) {
            level.m_8767_(ParticleTypes.f_123810_, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), 100, 0.7, 1, 0.7, 0.15);
            // Only one item is taken from each chosen stack; the entity is removed only when its
            // stack becomes empty.
            entity.m_32055_().m_41774_(1);
            if (entity.m_32055_().m_41619_()) entity.m_146870_();
        }
        // The flag is set before the advancements are forced, so the ascension and the four item
        // advancements are granted together. The particle countdown starts at 120.
        player.getPersistentData().m_128379_(UNLOCKED, true);
        player.getPersistentData().m_128405_("stmAscensionParticles", 120);
        MagicAdvancements.force(player, "cathedral_ascension");
        for (String advancement : new String[] {"get_air_talisman", "get_flame_blade", "get_thunderclap_blade", "get_guardian_charm"}) {
            MagicAdvancements.force(player, advancement);
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11894_, SoundSource.PLAYERS, 3, 0.65f);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11860_, SoundSource.PLAYERS, 2, 0.8f);
        SpellNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new SpellNetwork.BossEffect(13, 1_500_000_000 + player.m_19879_(), player.m_20182_(), 0, 120, true, player.m_19879_(), 0));
        player.m_213846_(Component.m_237115_("message.brilato.ascended"));
        sync(player);
    }

    public static void cast(ServerPlayer player, int skill) {
        // Skills run from 0 to 12. Spectators, dead players and players without the unlock are
        // ignored silently.
        if (!unlocked(player) || !player.m_6084_() || player.m_5833_() || skill < 0 || skill >= 13) return;
        // Item mapping: 0–1 talisman, 2–4 blade, 6 lightning talisman, 5/7/8 thunder blade, 9–11
        // air talisman, 12 priori incantatem. Skill 6 is tested before the skill < 9 range, so it
        // is taken out of the thunder-blade group.
        Item type = skill == 12 ? BrilaTo.PRIORI_INCANTATEM.get() : skill < 2 ? BrilaTo.TALISMAN.get()
                : skill < 5 ? BrilaTo.BLADE.get() : skill == 6 ? BrilaTo.LIGHTNING_TALISMAN.get()
                : skill < 9 ? BrilaTo.THUNDER_BLADE.get() : BrilaTo.AIR_TALISMAN.get();
        var stack = new ItemStack(type);
        // The temporary stack is unbreakable and enchanted, so the spell managers see a fully
        // equipped item.
        stack.m_41784_().m_128379_("Unbreakable", true);
        stack.m_41663_(Enchantments.f_44986_, 3);
        if (type == BrilaTo.BLADE.get()) stack.m_41663_(Enchantments.f_44981_, 2);
        if (type == BrilaTo.THUNDER_BLADE.get()) stack.m_41663_(Enchantments.f_44977_, 5);
        // Temporarily hold the spell's item and sneak state so the regular spell managers can run
        var previous = player.m_21205_();
        boolean previousCrouch = player.m_6144_();
        // The sneak state selects each manager's alternate mode. For example, skills 5 and 7 both
        // call the thunder manager with true and differ only in this flag.
        boolean alternate = skill == 1 || skill == 3 || skill == 4 || skill == 7 || skill == 8 || skill == 10 || skill == 11;
        try {
            player.m_21008_(InteractionHand.MAIN_HAND, stack);
            player.m_20260_(alternate);
            boolean accepted = switch (skill) {
                case 0 -> SpellManager.cast(player, false);
                case 1 -> SpellManager.cast(player, true);
                case 2 -> BladeSpellManager.cast(player, false);
                case 3 -> FlameBarrageManager.cast(player);
                case 4 -> BladeSpellManager.cast(player, true);
                case 5 -> ThunderManager.cast(player, true);
                case 6 -> ThunderManager.cast(player, false);
                case 7 -> ThunderManager.cast(player, true);
                case 8 -> ThunderManager.cast(player, false);
                case 9 -> AirManager.cast(player, true);
                case 10 -> AirManager.cast(player, false);
                case 11 -> AirManager.cast(player, true);
                case 12 -> AnnulmentManager.cast(player);
                default -> false;
            };
            // The cue is sent only for accepted casts. Its group is 0 for skills 0–4, 2 for 5–8
            // and 1 for 9–12.
            if (accepted) {
                SpellNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                        new SpellNetwork.MageCastCue(player.m_19879_(), skill < 5 ? 0 : skill < 9 ? 2 : 1, skill, 18));
            }
        } finally {
            // The finally block restores the real main-hand item and crouch state even if a
            // manager throws, so the borrowed stack never stays in the inventory.
            player.m_21008_(InteractionHand.MAIN_HAND, previous);
            player.m_20260_(previousCrouch);
        }
    }

    public static void sync(ServerPlayer player) {
        // Only the player's own client receives the state.
        SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SpellNetwork.AscensionState(unlocked(player)));
    }

    @SubscribeEvent public static void clone(PlayerEvent.Clone event) {
        // The original entity is still consulted through unlocked, so a flag earned only through
        // the advancement is carried over as well.
        event.getEntity().getPersistentData().m_128379_(UNLOCKED, unlocked(event.getOriginal()));
    }

    @SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) sync(player);
    }

    @SubscribeEvent public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) sync(player);
    }

    @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) sync(player);
    }
}

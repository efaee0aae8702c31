// Tests of the core jobs on the stand-in host: loading, cast routing, flame talisman, priori incantatem, guardian charm, costs, kill XP, immunities, anvil repairs.
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brilato.BrilaTo;
import dev.brilato.SpellNetwork;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.client.KeyMapping;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Uses one host for all the jobs. Each job relies on fresh() for its starting state, not on the
 * job before it.
 */
class CoreItemsTest {
    @TempDir static Path gameDir;
    static Host host;

    @BeforeAll
    static void start() { host = Host.start(gameDir); }

    /** Each job starts from a survival player alone at 0 64 0 at night, with an empty inventory, full health and no XP. */
    @BeforeEach
    void fresh() {
        ServerPlayer p = host.player();
        // Removes every entity except the player, so mobs left by an earlier job can neither hit
        // the player nor be hit.
        for (Entity e : host.level().m_8583_()) if (e != p) e.m_146870_();
        host.run("/gamemode survival");
        host.run("/time set night");
        host.run("/tp 0.5 64 0.5");
        host.run("sneak off");
        host.run("slot 0");
        p.m_150109_().m_6211_();
        // Iterates over a copy of the effects, so removing an effect does not change the
        // collection being walked.
        for (var effect : List.copyOf(p.m_21220_())) p.m_21195_(effect.m_19544_());
        p.m_20095_();
        // Zeroes the XP fields so that the cost and kill-XP checks count from nothing.
        p.f_36078_ = p.f_36079_ = 0;
        p.f_36080_ = 0;
        // Lets 40 ticks pass before health is topped up, so damage still landing after the
        // teleport has already been taken and healing covers it.
        host.tick(40);
        p.m_21153_(p.m_21233_());
    }

    /** A zombie summoned at x 64 z; a still one has no AI (it neither walks nor attacks). */
    static LivingEntity zombie(String x, String z) { return zombie(x, z, false); }

    static LivingEntity zombie(String x, String z, boolean still) {
        // Takes the entity id from the "#<digits>" in the summon output and looks the mob up by
        // that id. The still flag is passed straight to m_21557_.
        Matcher m = Pattern.compile("#(\\d+)").matcher(String.join("\n", host.run("/summon minecraft:zombie " + x + " 64 " + z)));
        assertTrue(m.find());
        Mob mob = (Mob) host.level().m_6815_(Integer.parseInt(m.group(1)));
        mob.m_21557_(still);
        return mob;
    }

    /**
     * True when any output line contains the text anywhere in it, not just when a line equals it.
     */
    static boolean printed(List<String> out, String text) { return out.stream().anyMatch(l -> l.contains(text)); }

    @Test
    void a1TheModRegistersItsContentConfigChannelAndKeys() throws Exception {
        // Each mod id must be present in the registry it is checked against.
        assertTrue(BuiltInRegistries.f_256974_.m_7804_(new ResourceLocation("brilato", "sword_qi")));
        for (String particle : new String[] {"time_rune", "gold_flame"})
            assertTrue(BuiltInRegistries.f_257034_.m_7804_(new ResourceLocation("brilato", particle)), particle);
        assertTrue(BuiltInRegistries.f_256894_.m_7804_(new ResourceLocation("brilato", "finale")));
        // The spells channel must register exactly 27 message types.
        assertEquals(27, NetworkRegistry.standinChannels().get(new ResourceLocation("brilato", "spells")).standinMessageCount());
        // The config written at start must hold the healthCost and windPower values and must not
        // keep configRevision.
        String config = Files.readString(gameDir.resolve("config/super-tier-magic-common.toml"));
        assertTrue(config.contains("healthCost = true") && config.contains("windPower = 1.0"), config);
        assertFalse(config.contains("configRevision"), "CompactConfig prunes what it does not keep");
        for (String key : new String[] {"cloud_flight", "sword_mastery", "ascension"}) assertNotNull(KeyMapping.standinByName("key.brilato." + key), key);
        // assertFalse of noneMatch means at least one creative tab holds a guardian charm.
        assertFalse(host.creativeTabs().values().stream().noneMatch(tab -> tab.keySet().stream().anyMatch(s -> s.m_150930_(BrilaTo.GUARDIAN_CHARM.get()))));
    }

    @Test
    void a2ClicksWithAModItemBecomeItsSpell() {
        host.run("/give Dev brilato:guardian_charm");
        // The charm is given first, so it is in slot 0. The flame talisman lands in slot 1, which
        // is why "slot 1" comes next.
        host.run("attack");
        assertFalse(printed(host.run("tick 2"), "[sound]"), "the charm's left click is a plain swing");
        host.run("/give Dev brilato:flame_talisman");
        host.run("slot 1");
        host.run("attack");
        assertTrue(printed(host.run("tick 2"), "entity.blaze.shoot"), "left click: fire wave");
        host.tick(6);
        // Aims 60 degrees down so the right click has ground to target with its rain.
        host.run("look 0 60");
        host.run("use");
        assertTrue(printed(host.run("tick 2"), "entity.evoker.prepare_summon"), "right click: fire rain");
    }

    @Test
    void a3FlameTalismanWaveAndFireRain() {
        host.run("/give Dev brilato:flame_talisman");
        LivingEntity ahead = zombie("0.5", "8.5");
        host.run("lookat 0.5 64 8.5");
        host.run("attack");
        host.run("tick 10");
        assertTrue(ahead.m_6060_(), "the wave sets it on fire");
        // The zombie starts at 20 health, so below 11 means the wave did more than 9 damage.
        assertTrue(ahead.m_21223_() < 11.0F, "and hurts it: " + ahead.m_21223_());
        ahead.m_146870_();

        // Two zombies with no AI stand 3 blocks to each side of the cast point. The stone at -3 66
        // 3 sits above the one at -2.5, roofing it.
        LivingEntity open = zombie("3.5", "3.5", true), roofed = zombie("-2.5", "3.5", true);
        host.run("/setblock -3 66 3 minecraft:stone");
        host.tick(10);
        host.run("useon 0 63 3");
        // Health is read at tick 79 and again 2 ticks later. This brackets the 80-tick charge, so
        // only the first strike is measured; the open zombie must lose more than 9.
        host.tick(79);
        float openBefore = open.m_21223_(), roofedBefore = roofed.m_21223_();
        host.tick(2);
        assertTrue(open.m_21223_() < openBefore - 9.0F, "the circle hurts under open sky after its 80 ticks' charge");
        assertEquals(roofedBefore, roofed.m_21223_(), 0.01F, "not under a roof");

        host.run("tick 10");
        // A cast 40 blocks away is refused with "No valid target".
        host.run("useon 0 63 40");
        assertTrue(printed(host.run("tick 2"), "[actionbar] No valid target"));
    }

    @Test
    void a4PrioriIncantatemAnnulsSpellsAndSwordQi() {
        host.run("/give Dev brilato:sword_intent");
        host.run("/give Dev brilato:priori_incantatem");
        host.run("/give Dev brilato:flame_talisman");
        LivingEntity target = zombie("0.5", "2.5", true);
        // With sword intent in slot 0, the attack by entity id leaves qi on the still zombie.
        host.run("attack " + target.m_19879_());
        host.tick(2);
        assertTrue(target.m_21023_(BrilaTo.SWORD_QI.get()), "sword intent leaves qi");
        // Give order puts priori incantatem in slot 1 and the flame talisman in slot 2. The rain
        // is cast first, then priori annuls both the qi and the pending circle, and 100 quiet
        // ticks confirm the circle never falls.
        host.run("slot 2");
        host.run("useon 0 63 2");
        host.tick(2);
        host.run("slot 1");
        host.run("use");
        assertFalse(target.m_21023_(BrilaTo.SWORD_QI.get()), "qi removed");
        // From 20 health, a 10-point cost leaves at most 10.
        assertTrue(host.player().m_21223_() <= 10.0F, "annulment costs 10 health at level 0 in survival");
        assertFalse(printed(host.run("tick 100"), "entity.evoker.cast_spell"), "the rain circle never falls");
    }

    @Test
    void a5GuardianCharmShieldReflectsAndCarriedCharmCapsHits() {
        host.run("/give Dev brilato:guardian_charm");
        host.run("use");
        Mob attacker = (Mob) zombie("0.5", "1.5");
        attacker.m_6710_(host.player());
        // Over 40 ticks the shielded player must stay at 20 health while the zombie beside them
        // drops below 20 from the reflected hits.
        host.tick(40);
        assertEquals(20.0F, host.player().m_21223_(), 0.01F, "the shield takes the hits");
        assertTrue(attacker.m_21223_() < 20.0F, "and returns them");
        attacker.m_146870_();

        // Waits 200 ticks before checking what the carried charm gives on its own.
        host.tick(200);
        assertTrue(host.player().m_21051_(Attributes.f_22284_).m_22135_() >= 15.0, "carried: armour");
        // A 20-block drop to y 64 is a 17-point fall (20 minus 3). Capped at 6, it leaves 14
        // health, or 15 if regeneration ticks once.
        host.run("/tp 0.5 84 0.5");
        host.tick(40);
        float health = host.player().m_21223_();
        assertTrue(health >= 14.0F && health <= 15.0F, "carried: a 17-point fall is capped at 6 (regeneration may add 1): " + health);
    }

    @Test
    void a6CostsAreTakenInSurvivalOnly() {
        host.run("/give Dev brilato:flame_talisman");
        // Gives 6 XP points against the rain's 10-point cost, so all 6 are taken and the missing 4
        // are not charged.
        host.run("/xp add Dev 6");
        host.run("look 0 60");
        host.run("use");
        host.tick(10);
        ItemStack talisman = host.player().m_21205_();
        assertEquals(3, talisman.m_41773_(), "rain: 3 durability");
        assertTrue(host.player().m_21223_() < 20.0F, "and health");
        assertEquals(0, host.player().f_36079_, "and XP (10 points; what is missing is not charged)");
        // Two rains have now each cost 3 durability, so the third is refused.
        host.run("use");
        host.tick(10);
        host.run("use");
        assertTrue(printed(host.run("tick 2"), "[actionbar] Not enough durability: 3 needed"));

        // In creative, a second talisman lands in slot 1. Its cast must leave damage at 0, health
        // at 20 and the XP unchanged.
        host.run("/gamemode creative");
        host.run("/give Dev brilato:flame_talisman");
        host.run("slot 1");
        host.player().m_21153_(20.0F);
        int xp = host.player().f_36079_;
        host.run("use");
        assertTrue(printed(host.run("tick 2"), "entity.evoker.prepare_summon"));
        assertEquals(0, host.player().m_21205_().m_41773_());
        assertEquals(20.0F, host.player().m_21223_(), 0.01F);
        assertEquals(xp, host.player().f_36079_);
    }

    @Test
    void a7ArtifactKillsPayTheirExperienceToTheKiller() {
        host.run("/give Dev brilato:flame_talisman");
        LivingEntity target = zombie("0.5", "8.5");
        for (int i = 0; i < 2; i++) {
            // Re-aims at the zombie's current z before each wave, because this zombie has AI and
            // may have moved.
            host.run("lookat 0.5 64 " + target.m_20189_());
            host.run("attack");
            host.tick(20);
        }
        // Gives the burning 60 more ticks after the two waves' 40 to finish the kill.
        host.tick(60);
        assertFalse(target.m_6084_());
        assertTrue(host.player().f_36079_ >= 5, "a zombie's XP reaches the caster 8 blocks away: " + host.player().f_36079_);
        for (Entity e : host.level().m_8583_())
            assertFalse(BuiltInRegistries.f_256780_.m_7981_(e.m_6095_()).m_135815_().equals("experience_orb"), "no orb is left behind");
    }

    @Test
    void a8CarriedArtifactsStopFallAndFireDamage() {
        host.run("/give Dev brilato:air_talisman");
        // Carrying the air talisman, the player falls 20 blocks without damage.
        host.run("/tp 0.5 84 0.5");
        host.tick(40);
        assertEquals(20.0F, host.player().m_21223_(), 0.01F, "air talisman: no fall damage");
        host.run("/give Dev brilato:flame_blade");
        host.run("/setblock 0 64 0 minecraft:fire");
        host.tick(30);
        assertEquals(20.0F, host.player().m_21223_(), 0.01F, "flame blade: no fire damage");
        // Clears the inventory and sets the fire again, so the same 30 ticks must now cost health.
        host.player().m_150109_().m_6211_();
        host.run("/setblock 0 64 0 minecraft:fire");
        host.tick(30);
        assertTrue(host.player().m_21223_() < 20.0F, "without it, fire hurts");
    }

    @Test
    void a9AnvilRepairsEachArtifactWithItsMaterial() {
        // Gives 30 levels so every repair below can be paid for.
        host.run("/xp add Dev 30 levels");
        String[][] pairs = {{"air_talisman", "minecraft:elytra"}, {"flame_blade", "brilato:flame_talisman"},
            {"thunderclap_blade", "brilato:lightning_talisman"}, {"sword_intent", "brilato:heart_of_swords"},
            {"guardian_charm", "minecraft:netherite_block"}, {"priori_incantatem", "minecraft:gold_ingot"}};
        for (String[] pair : pairs) {
            host.player().m_150109_().m_6211_();
            host.run("/give Dev brilato:" + pair[0]);
            host.run("/give Dev " + pair[1]);
            ItemStack left = host.player().m_150109_().m_8020_(0);
            // Sets the artifact's damage (m_41773_) to m_41776_ − 1. One unit of material must
            // take off max(1, m_41776_ / 4); for example, with m_41776_ at 100, damage goes from
            // 99 to 74.
            left.m_41721_(left.m_41776_() - 1);
            int repair = Math.max(1, left.m_41776_() / 4);
            List<String> out = host.run("anvil 0 1");
            assertTrue(printed(out, "[anvil] took"), pair[0] + ": " + out);
            assertEquals(left.m_41776_() - 1 - repair, host.player().m_150109_().m_8020_(0).m_41773_(), pair[0]);
            assertTrue(host.player().m_150109_().m_8020_(1).m_41619_(), "one material used");
        }
        // Priori with netherite gives no result. Its gold then lands in slot 2, because slot 1
        // still holds the netherite.
        host.player().m_150109_().m_6211_();
        host.run("/give Dev brilato:priori_incantatem");
        host.run("/give Dev minecraft:netherite_block");
        host.player().m_150109_().m_8020_(0).m_41721_(3);
        assertTrue(printed(host.run("anvil 0 1"), "[anvil] no result"), "not its material");
        host.run("/give Dev minecraft:gold_ingot 3");
        int levels = host.player().f_36078_;
        // Two ingots cover a damage of 3, and the rename is included in the same 3-level cost.
        assertTrue(printed(host.run("anvil 0 2 Old Charm"), "for 3 levels"), "two ingots and the new name");
        assertEquals(levels - 3, host.player().f_36078_);
        assertEquals("Old Charm", host.player().m_150109_().m_8020_(0).m_41786_().getString());
        assertEquals(0, host.player().m_150109_().m_8020_(0).m_41773_());
        assertEquals(1, host.player().m_150109_().m_8020_(2).m_41613_(), "one ingot left");
    }
}

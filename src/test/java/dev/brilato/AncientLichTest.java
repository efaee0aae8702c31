// Tests of the ancient lich on the stand-in host: its flight, minions, blast rain and boss bar; phase 2 (rift, avatar), death and rewards.
package dev.brilato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AncientLichTest {
    @TempDir static Path gameDir;
    static Host host;

    @BeforeAll
    static void start() {
        host = Host.start(gameDir);
        // With mob spawning off, the spawned lists and the fights only involve entities the tests
        // summon themselves.
        host.run("/gamerule doMobSpawning false");
    }

    @Test @Order(1)
    void fliesSummonsMinionsRainsBlastsAndShowsItsBar() {
        int lich = Play.summon(host, "brilato:ancient_lich", 10, 3, 0);
        // All 120 ticks run in one command, and every output line is kept. The spawn, sound and
        // boss bar lines from that span can then be searched afterwards.
        List<String> out = Play.run(host, "tick 120");
        Entity boss = Play.entity(host, lich);
        // Both conditions must hold, and the height must exceed 65. The entity's text is appended
        // so a failure shows where the lich ended up.
        assertTrue(boss.m_20068_() && boss.m_20186_() > 65, "the lich does not fly: " + boss);
        List<Integer> minions = Play.spawned(out, "brilato:ancient_zombie");
        assertTrue(minions.size() >= 6, "minions: " + minions);
        for (int id : minions) {
            Entity minion = Play.entity(host, id);
            // A minion that no longer exists after the 120 ticks yields null and is skipped, not
            // failed.
            if (minion == null) continue;
            assertTrue(minion.m_19880_().contains(AncientLich.MINION));
            // The value stored under AncientLich.MINION_OWNER on each minion must equal the lich's
            // m_20148_ value.
            assertEquals(boss.m_20148_(), minion.getPersistentData().m_128342_(AncientLich.MINION_OWNER));
        }
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[sound] minecraft:entity.warden.sonic_charge")), "no blast rain");
        assertTrue(Play.printed(out, "[bossbar] Ancient Lich 100%"));
        assertTrue(host.run("render").stream().anyMatch(l -> l.startsWith("[render] gui drew: Ancient Lich")), "the client shows no boss bar");
        // A [death] line in the output passes this check too, so the player dying in the blast
        // rain counts as being hurt.
        assertTrue(host.player().m_21223_() < 20 || out.stream().anyMatch(l -> l.startsWith("[death]")), "the player was not hurt");
        Play.run(host, "tick 30", "/gamemode creative");
    }

    @Test @Order(2)
    void secondPhaseOpensARiftRaisesTheAvatarAndTheSlayerIsRewarded() {
        Play.run(host, "/give @s minecraft:netherite_sword", "/tp 600.5 64 0.5");
        // Each of the nine hotbar slots holding an Items.f_42393_ stack gets selected in turn. If
        // several match, the last one stays selected.
        for (int slot = 0; slot < 9; slot++)
            if (host.player().m_150109_().m_8020_(slot).m_150930_(net.minecraft.world.item.Items.f_42393_)) host.run("slot " + slot);
        // The lord's id is kept so that each round can find it again wherever it has moved.
        int lord = Play.summon(host, "brilato:lord_of_swords", 20, 0, 0);
        List<String> out = new ArrayList<>();
        // the lord of swords fights the lich; the player follows it and strikes when it is low, to be its slayer
        for (int fight = 0; fight < 3 && !(seen(out, "block.end_portal.spawn") && seen(out, "entity.wither.spawn")); fight++) {
            Entity foe = Play.entity(host, lord);
            // Each lich is summoned 10 blocks toward negative x and 3 up from the lord's current
            // spot. Locale.ROOT keeps a dot as the decimal separator in the command.
            List<String> summoned = host.run(String.format(Locale.ROOT, "/summon brilato:ancient_lich %.1f %.1f %.1f", foe.m_20185_() - 10, foe.m_20186_() + 3, foe.m_20189_()));
            int lich = Play.spawned(summoned, "brilato:ancient_lich").get(0);
            // Steps are 10 ticks each, so the 4000 bound caps a fight at 400 steps. It ends early
            // once the lich is gone or fails m_6084_.
            for (int t = 0; t < 4000 && Play.entity(host, lich) != null && Play.entity(host, lich).m_6084_(); t += 10) {
                LivingEntity e = (LivingEntity) Play.entity(host, lich);
                // The player is moved 1.5 blocks on the lich's negative-x side every 40 ticks.
                // Once the lich's m_21223_ value is under 60, it is moved every step, keeping it
                // within reach for the strikes.
                if (t % 40 == 0 || e.m_21223_() < 60)
                    out.addAll(host.run(String.format(Locale.ROOT, "/tp %.2f %.2f %.2f", e.m_20185_() - 1.5, e.m_20186_(), e.m_20189_())));
                // Striking only below 60 leaves the earlier damage to the lord.
                if (e.m_21223_() < 60) out.addAll(host.run("attack " + lich));
                out.addAll(host.run("tick 10"));
            }
            // The fight must be over by the end of the inner loop. A failure lists the entities
            // within 64 blocks.
            assertTrue(Play.entity(host, lich) == null || !Play.entity(host, lich).m_6084_(), "the lich outlived the fight: " + host.run("entities 64"));
            assertTrue(Play.printed(out, "[chat] The Ancient Lich has been destroyed."), "no death message");
        }
        assertTrue(seen(out, "entity.warden.roar"), "no second phase");
        assertTrue(seen(out, "block.end_portal.spawn"), "no rift");
        assertTrue(seen(out, "entity.wither.spawn"), "no avatar");
        // The first warden step sound counts as the avatar's strike, and its position is taken
        // from the text after " at ".
        String strike = out.stream().filter(l -> l.startsWith("[sound] minecraft:entity.warden.step")).findFirst().orElse(null);
        assertNotNull(strike, "the avatar never struck");
        // For example, "... at 601.3 64.0 -2.7" splits into three numbers. Index 0 floors to x 601
        // and index 2 floors to z -3, since Math.floor rounds -2.7 down, not toward zero.
        String[] at = strike.substring(strike.indexOf(" at ") + 4).split(" ");
        int x = (int) Math.floor(Double.parseDouble(at[0])), z = (int) Math.floor(Double.parseDouble(at[2]));
        // Both blocks at y 62 and 63 under the strike must be air, reported as one "[blocks] 2
        // minecraft:air" line.
        assertTrue(host.run("blocks " + x + " 62 " + z + " " + x + " 63 " + z).contains("[blocks] 2 minecraft:air"), "no crater under the strike");
        assertTrue(Play.printed(out, "[advancement] Lich Slayer"), "the slayer got no advancement");
        assertFalse(Play.spawned(out, "minecraft:experience_orb").isEmpty(), "no experience dropped");
        // A fresh render after the fight must no longer draw the lich's bar.
        assertFalse(host.run("render").stream().anyMatch(l -> l.contains("gui drew: Ancient Lich")), "the boss bar stayed");
    }

    @Test @Order(3)
    void aMobBesideAnOpenRiftStepsAsideWalkersWithAHop() {
        Play.run(host, "/tp 900.5 64 0.5", "look 0 0", "tick 1");
        AncientLich lich = (AncientLich) Play.entity(host, Play.summon(host, "brilato:ancient_lich", 0, 20, 30));
        Mob mob = (Mob) Play.entity(host, Play.summon(host, "minecraft:zombie", 3, 0, 0));
        // Opening a rift between the lich and the player means evadeRifts must report that it
        // moved the zombie summoned 3 blocks away.
        LichMagic.rift(host.level(), lich, host.player());
        assertTrue(LichMagic.evadeRifts(mob));
        // For a walker, the f_82480_ part of the new motion must be exactly 0.12, and the
        // m_165924_ length must be 0.85 within 1e-6.
        assertEquals(0.12, mob.m_20184_().f_82480_, "a walker steps aside with a hop");
        assertEquals(0.85, mob.m_20184_().m_165924_(), 1e-6);
        // The same mob is switched by m_20242_(true) and given motion (0, -0.2, 0) for the flier
        // case. The -0.2 must survive evadeRifts unchanged while the sideways push becomes 0.53.
        mob.m_20242_(true);
        mob.m_20334_(0, -0.2, 0);
        assertTrue(LichMagic.evadeRifts(mob));
        assertEquals(-0.2, mob.m_20184_().f_82480_, "a flier keeps its height");
        assertEquals(0.53, mob.m_20184_().m_165924_(), 1e-6);
        LichMagic.clearRift(lich);
    }

    private static boolean seen(List<String> out, String sound) {
        // The match is on the line's start, so any position text after the sound name is ignored.
        return out.stream().anyMatch(l -> l.startsWith("[sound] minecraft:" + sound));
    }
}

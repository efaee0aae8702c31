// Tests of the progression jobs on the stand-in host: righteous spirit, the commands, advancements, the clean-up at server stop.
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brilato.Hierophant;
import dev.brilato.PlayerKarma;
import dev.brilato.SpellShutdown;
import dev.brilato.SwordLord;
import dev.brilato.TimeMagic;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProgressionTest {
    @TempDir static Path gameDir;
    static Host host;

    @BeforeAll
    static void start() {
        host = Host.start(gameDir);
        // Night is set once for the whole class, and the negative-spirit job counts night spawns.
        host.run("/time set night");
    }

    static boolean printed(List<String> out, String text) { return out.stream().anyMatch(l -> l.contains(text)); }

    static LivingEntity summoned(List<String> out) {
        String line = out.stream().filter(l -> l.contains("Summoned new")).findFirst().orElseThrow();
        // Reads the entity id after the last '#' in the "Summoned new" line.
        return (LivingEntity) host.level().m_6815_(Integer.parseInt(line.substring(line.lastIndexOf('#') + 1)));
    }

    /** Two fire waves 20 ticks apart, then the burning finishes the target off. */
    static List<String> burnDown(LivingEntity target) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Re-aims at the target's current x and z before each wave, since it may move between
            // waves.
            host.run("lookat " + target.m_20185_() + " 64 " + target.m_20189_());
            host.run("attack");
            out.addAll(host.run("tick 20"));
        }
        out.addAll(host.run("tick 80"));
        return out;
    }

    @Test @Order(1)
    void a10SpiritRisesWithKillsAwakensAndOutlivesDeath() {
        host.run("/give Dev brilato:flame_talisman");
        burnDown(summoned(host.run("/summon minecraft:zombie 0.5 64 8.5")));
        // One kill gives exactly 1.00 Spirit.
        assertEquals(List.of("[chat] Dev has 1.00 Spirit"), host.run("/get"));

        List<String> out = host.run("/set Dev 12000");
        assertTrue(printed(out, "[advancement] Righteous Spirit") && printed(out, "[chat] Spirit +12000 (now 12000)"), out.toString());
        host.tick(1);
        assertTrue(printed(host.run("render"), "[render] stage after_particles"), "the awakening is drawn");
        // Setting 12001 brings no further advancement, because the awakening fired at 12000.
        assertFalse(printed(host.run("/set Dev 12001"), "[advancement]"), "awakened once");

        // From y 200 the player falls to their death. They must respawn within 150 ticks with the
        // 12001 Spirit still kept.
        host.run("/tp 0.5 200 0.5");
        assertTrue(printed(host.run("tick 150"), "[screen] respawned"));
        assertEquals(List.of("[chat] Dev has 12001.00 Spirit"), host.run("/get"));
    }

    @Test @Order(2)
    void a10NegativeSpiritBringsExtraNightMonsters() {
        host.run("/set Dev -20000");
        boolean extra = false;
        // Checks every 50 ticks, for at most 1200 ticks, for an entity tagged stmKarmaSpawn. Each
        // round removes all non-player entities so spawns do not pile up.
        for (int i = 0; i < 24 && !extra; i++) {
            host.tick(50);
            for (Entity e : host.level().m_8583_()) {
                extra |= e.getPersistentData().m_128471_("stmKarmaSpawn");
                if (e != host.player()) e.m_146870_();
            }
        }
        assertTrue(extra);
        // Resets Spirit to 0 so the next job starts from none.
        host.run("/set Dev 0");
    }

    @Test @Order(3)
    void a11Commands() {
        assertEquals(host.run("/get"), host.run("/get Dev"));
        // Values above 1.0E9 are rejected, so Spirit stays at the 0 left by the previous job.
        assertTrue(host.run("/set Dev 2000000000").get(0).startsWith("[chat] Double must not be more than 1.0E9"));
        assertEquals(0.0, PlayerKarma.spirit(host.player()));
        for (String[] saint : new String[][] {{"female", "li_hanyi"}, {"male", "dugu"}}) {
            host.run("/stm_saint " + saint[0]);
            // Each saint must appear within 1 block of the player, found by its name suffix, and
            // is removed before the next call.
            SwordLord lord = (SwordLord) host.level().m_6443_(SwordLord.class, host.player().m_20191_().m_82400_(1), l -> true).stream()
                .filter(l -> l.personalName().endsWith(saint[1])).findFirst().orElseThrow();
            lord.m_146870_();
        }
        for (String kind : new String[] {"male", "female"}) {
            host.run("/stm_cardinal " + kind);
            Hierophant cardinal = host.level().m_6443_(Hierophant.class, host.player().m_20191_().m_82400_(4), h -> h.cardinal() && !h.m_213877_()).get(0);
            assertEquals(kind.equals("female"), cardinal.female());
            // The cardinal must stand 3 blocks along +x from the player, and its sex must match
            // the kind asked for.
            assertEquals(3.0, cardinal.m_20185_() - host.player().m_20185_(), 0.01);
            cardinal.m_146870_();
        }
        host.tick(1);
    }

    @Test @Order(4)
    void a12AdvancementsFromPickupKillsAndTheFinale() {
        host.run("/give Dev brilato:flame_talisman");
        host.run("/give Dev brilato:guardian_charm");
        host.run("slot 1");
        host.run("look 0 0");
        // The charm in slot 1 is tossed forward. Moving 3 blocks along z then lets the player pick
        // it up.
        host.run("toss");
        host.tick(1);
        host.run("/tp 0.5 64 3.5");
        assertTrue(printed(host.run("tick 60"), "[advancement] Guardian Charm"), "picked up");

        host.run("slot 0");
        LivingEntity ancient = summoned(host.run("/summon brilato:ancient_zombie 0.5 64 10.5"));
        // Sets the ancient zombie to 1 health so the two waves and the burning surely kill it.
        ancient.m_21153_(1.0F);
        assertTrue(printed(burnDown(ancient), "[advancement] Older Than Death"));

        for (String prerequisite : new String[] {"cathedral_ascension", "sword_mastery_unity", "ancient_lich"})
            host.run("/advancement grant Dev only brilato:" + prerequisite);
        host.run("/give Dev brilato:ice_staff");
        assertTrue(printed(host.run("tick 1"), "[advancement] Staff of Winter"), "the game grants it for the staff in the inventory");
        // The finale must not come within 99 ticks but must come within 101, around its 100-tick
        // wait.
        assertFalse(printed(host.run("tick 99"), "Arcane Pinnacle"), "the finale waits 100 ticks");
        List<String> out = host.run("tick 2");
        assertTrue(printed(out, "[advancement] Arcane Pinnacle") && printed(out, "[sound] brilato:finale"), out.toString());
    }

    @Test @Order(5)
    void a13ServerStopClearsTheManagers() {
        // Clears the inventory so the time scroll is in slot 0.
        host.player().m_150109_().m_6211_();
        host.run("/give Dev brilato:time_scroll");
        host.run("slot 0");
        host.run("use");
        assertTrue(TimeMagic.remaining(host.level()) > 0);
        host.run("quit");
        // After quit, the shutdown flag is set and the time magic left running reports 0
        // remaining.
        assertTrue(SpellShutdown.stopping());
        assertEquals(0, TimeMagic.remaining(host.level()));
    }
}

// Tests of the hierophants' jobs from the console: name, dialogue and bar, cardinal, phase 2, the ultimate under its sky, clones, death message.
package dev.brilato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brilato.client.HierophantSky;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HierophantJobsTest {
    @TempDir static Path gameDir;
    static Host host;

    @BeforeAll
    static void start() {
        host = Host.start(gameDir);
    }

    static Hierophant summoned(List<String> lines) {
        // The id is the text between the first '#' and the next space, so a line with "#42 ..."
        // yields 42. The first line that resolves to a Hierophant wins.
        for (String line : lines)
            if (line.startsWith("[spawn]") && host.level().m_6815_(Integer.parseInt(line.split("#")[1].split(" ")[0])) instanceof Hierophant h) return h;
        // Listing every line makes a failed summon show what the command printed.
        throw new AssertionError("no hierophant in " + lines);
    }

    /** A creative swordsman strikes it from 3 blocks away, again and again, until it is below half health or dead. */
    static List<String> strike(Hierophant h, boolean toDeath) {
        List<String> out = new ArrayList<>();
        // At most 600 rounds of 5 ticks run, 3000 ticks in all. Without toDeath, the loop stops as
        // soon as second() turns true.
        for (int i = 0; i < 600 && h.m_6084_() && (toDeath || !h.second()); i++) {
            // Re-teleporting before every attack keeps the player 3 blocks on the +x side however
            // the hierophant moves.
            host.run(String.format(Locale.ROOT, "/tp %.2f %.2f %.2f", h.m_20185_() + 3, h.m_20186_(), h.m_20189_()));
            out.addAll(host.run("attack " + h.m_19879_()));
            out.addAll(host.run("tick 5"));
        }
        return out;
    }

    /** Brings it below half health, then sets a strong enemy beside it: its first spell of phase 2 is its ultimate. */
    static Hierophant inPhaseTwoFacingAnEnemy(String type, int x) {
        // Callers pass far-apart x values (1000, 2000), so each test's fight starts away from the
        // other's.
        host.run("/tp " + x + " 64 0");
        Hierophant h = summoned(host.run("/summon brilato:" + type + " " + (x + 3) + " 64 0"));
        host.run("tick 2");
        strike(h, false);
        assertTrue(h.second());
        // The ancient zombie, 6 blocks on the hierophant's +x side, is the enemy its first phase-2
        // spell is aimed at.
        host.run(String.format(Locale.ROOT, "/summon brilato:ancient_zombie %.1f 64 %.1f", h.m_20185_() + 6, h.m_20189_()));
        // Polling every 2 ticks, up to 60 times (120 ticks), waits for castKind 5 with windup 0. A
        // timeout then fails at the next assertion.
        for (int i = 0; i < 60 && !(h.castKind() == 5 && h.windup() == 0); i++) host.run("tick 2");
        assertEquals(5, h.castKind());
        // Two more ticks let the cast take effect before the caller checks the sky or the clones.
        host.run("tick 2");
        return h;
    }

    @Test @Order(1)
    void aHierophantIsNamedOnItsFirstTickTalksAndShowsItsBar() {
        Hierophant h = summoned(host.run("/summon brilato:thunder_hierophant 3 64 0"));
        host.run("tick 1");
        String name = h.m_7755_().getString();
        // The name must be "Hierophant" followed by one word without spaces.
        assertTrue(name.matches("Hierophant \\S+"), name);
        assertEquals(2, h.element());
        List<String> talk = host.run("use " + h.m_19879_());
        // Using the hierophant must produce exactly one chat line, spoken under its own name.
        assertTrue(talk.size() == 1 && talk.get(0).startsWith("[chat] <" + name + "> "), talk.toString());
        assertTrue(host.run("render").stream().anyMatch(l -> l.startsWith("[render] gui drew:") && l.contains(name)), "its boss bar");

        Hierophant cardinal = summoned(host.run("/stm_cardinal female"));
        host.run("tick 1");
        assertEquals("Cardinal Perpetua", cardinal.m_7755_().getString());
        // The female cardinal has a fixed name, and its m_21233_ value must be exactly 800.0F.
        assertEquals(800.0F, cardinal.m_21233_());
    }

    @Test @Order(2)
    void inPhaseTwoTheFireHierophantCastsItsUltimateUnderItsSkyThenFalls() {
        host.run("/gamemode creative");
        host.run("/give Dev brilato:sword_intent");
        Hierophant h = inPhaseTwoFacingAnEnemy("fire_hierophant", 1000);
        // The client-side sky darkness at the hierophant's position must be positive during the
        // ultimate.
        assertTrue(HierophantSky.darkness(h.m_20182_()) > 0, "the sky of the ultimate reaches the client");
        assertTrue(host.run("render").stream().anyMatch(l -> l.startsWith("[render] stage after_particles HierophantSky")), "and is drawn");
        String name = h.m_7755_().getString();
        List<String> out = strike(h, true);
        assertFalse(h.m_6084_());
        // The death message picks "Her" or "His" from female().
        assertTrue(out.contains("[chat] " + name + " has fallen. " + (h.female() ? "Her" : "His") + " prayers are silent now."), out.toString());
    }

    @Test @Order(3)
    void theWindHierophantsUltimateCallsFourClonesAndNoSky() {
        Hierophant h = inPhaseTwoFacingAnEnemy("wind_hierophant", 2000);
        List<Hierophant> clones = new ArrayList<>();
        // Clones are collected across the whole level, and each must carry the original's name.
        for (Entity e : host.level().m_8583_()) if (e instanceof Hierophant c && c.isClone()) clones.add(c);
        assertEquals(4, clones.size());
        for (Hierophant c : clones) assertEquals(h.m_7755_().getString(), c.m_7755_().getString());
        // Unlike the fire ultimate, this one leaves the darkness at exactly zero.
        assertEquals(0, HierophantSky.darkness(h.m_20182_()));
    }
}

// Tests of the sword intent spells cast from the console: melee qi, wave, celestial sword,
// converging swords, domain, the sword qi effect, and the heart of swords' torrent.
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brilato.BrilaTo;
import java.util.List;
import net.minecraft.world.effect.MobEffectInstance;
import org.junit.jupiter.api.Test;

/**
 * Each test takes its own spot, 1 to 7, at block x 1000 to 7000, so the creatures and effects of
 * one test are 1000 blocks from the next.
 */
class SwordSpellsTest extends SpellTest {
    /**
     * Null when the mob lacks the effect; it throws if the mob is already gone, since mob then
     * gives null.
     */
    static MobEffectInstance qi(int id) { return mob(id).m_21124_(BrilaTo.SWORD_QI.get()); }

    @Test
    void meleeLeavesSwordQi() {
        spot(1, "brilato:sword_intent");
        int zombie = summon("minecraft:zombie", 0, 2);
        List<String> out = run("attack " + zombie, "tick 1", "entities 4");
        // A zombie starts at 20 health, so any drop proves the hit landed.
        assertTrue(health(zombie) < 20 && qi(zombie) != null);
        assertTrue(printed(out, "brilato:sword_qi 1 ("), out.toString());
    }

    @Test
    void swordQiPulsesEachSecondAndStacksWithTheNextHit() {
        spot(2, "brilato:sword_intent");
        int zombie = summon("minecraft:zombie", 0, 2);
        run("attack " + zombie, "tick 2");
        float hit = health(zombie);
        run("tick 20");
        float pulsed = health(zombie);
        // The one second between the two readings must cost more than 1 health on top of the hit.
        assertTrue(pulsed < hit - 1, "a pulse of 2 and a share of its health");
        run("attack " + zombie, "tick 2");
        // An amplifier of 1 after the second hit means the first hit gave 0.
        assertEquals(1, qi(zombie).m_19564_(), "a second hit stacks it");
    }

    @Test
    void rightClickSendsTheWave() {
        spot(3, "brilato:sword_intent");
        // The player looks south, so the first zombie, 12 blocks to positive z, is ahead and the
        // second, 12 blocks to negative z, is behind.
        int zombie = summon("minecraft:zombie", 0, 12), behind = summon("minecraft:zombie", 0, -12);
        run("use", "tick 20");
        assertEquals(0, health(zombie));
        assertEquals(20, health(behind));
        // One wave leaves 2 damage on the item.
        assertEquals(2, hand().m_41773_());
    }

    @Test
    void celestialSwordFallsOnTheGroundAimedAt() {
        spot(4, "brilato:sword_intent");
        int zombie = summon("minecraft:zombie", 0, 30);
        // The aim point lies 16 blocks south at y 63.5, short of the zombie at 30; the second use
        // comes 2 ticks after the first.
        List<String> out = run("sneak on", "lookat " + at(0, 63.5, 16), "use", "tick 2", "use", "tick 150");
        assertTrue(printed(out, "[advancement] Celestial Sword") && out.contains("[actionbar] Sword art ready in 30 s"), out.toString());
        // The zombie is still at full health 152 ticks after the first use and dies within the
        // next 100 ticks.
        assertEquals(20, health(zombie), "still in the sky");
        run("tick 100");
        assertEquals(0, health(zombie));
        run("tick 250");
    }

    @Test
    void aimingAtACreatureConvergesSwordsOnIt() {
        spot(5, "brilato:sword_intent");
        int skeleton = summon("minecraft:skeleton", 30, 0);
        // The aim point is 1 block above the standing height at the skeleton's spot, 30 blocks
        // east; after 190 ticks the skeleton must still have its full 20 health.
        List<String> out = run("sneak on", "lookat " + at(30, 65, 0), "use", "tick 190");
        assertTrue(printed(out, "[advancement] Myriad Swords") && health(skeleton) == 20, "charging");
        run("tick 100");
        // So the converging swords land between 190 and 290 ticks after the use.
        assertEquals(0, health(skeleton));
    }

    @Test
    void sneakLeftClickOpensTheDomain() {
        spot(6, "brilato:sword_intent");
        // The near zombie is about 28.3 blocks off, the square root of 20² + 20², and the far one
        // 70, so the domain must reach the first and not the second.
        int near = summon("minecraft:zombie", 20, 20), far = summon("minecraft:zombie", -70, 0);
        List<String> out = run("sneak on", "attack", "tick 2", "render", "tick 120");
        // The render line captures a client draw, in which the swords must show up at the
        // after_particles stage.
        assertTrue(printed(out, "[render] stage after_particles"), "the client draws the swords");
        assertTrue(printed(out, "[advancement] Sword Domain") && health(near) == 0 && health(far) == 20, out.toString());
    }

    @Test
    void heartOfSwordsReleasesItsTorrent() {
        spot(7, "brilato:heart_of_swords");
        int zombie = summon("minecraft:zombie", 0, 8), behind = summon("minecraft:zombie", 0, -8);
        // The aim point is 1 block above the standing height of the zombie 8 blocks ahead.
        run("lookat " + at(0, 65, 8), "use", "tick 70");
        assertEquals(0, health(zombie));
        assertEquals(20, health(behind));
        // One torrent leaves 1 damage on the heart of swords.
        assertEquals(1, hand().m_41773_());
    }
}

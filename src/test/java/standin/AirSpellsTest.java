// Tests of the air talisman's spells cast from the console: repulsion, vortex, wind blade, cloud flight.
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brilato.ArtifactConfig;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * Each test calls spot with its own number before anything else, then drives the player through
 * console lines passed to run.
 */
class AirSpellsTest extends SpellTest {
    @Test
    void repulsionPushesEverythingOutwardAndHurtsWhatHitsAWall() {
        spot(1, "brilato:air_talisman", "minecraft:stone 2");
        // The stone from slot 1 is placed twice at x bx + 7, at y 63 and 64, making a wall two
        // blocks high; slot 0 is selected again so the talisman is held for the attack.
        run("slot 1", "useon " + (bx + 7) + " 63 0 up", "useon " + (bx + 7) + " 64 0 up", "slot 0");
        // The zombie goes on the wall's side at offset 5 and the skeleton at -5, the opposite
        // side, so only one of them can be stopped.
        int walled = summon("minecraft:zombie", 5, 0), free = summon("minecraft:skeleton", -5, 0);
        // Sneaking while attacking casts the repulsion; 30 ticks give the push time to finish.
        List<String> out = run("sneak on", "attack", "tick 30");
        assertTrue(printed(out, "[advancement] Repulsion"), out.toString());
        // With the wall at bx + 7 the zombie must stay below bx + 9, and health under the starting
        // 20 shows the impact hurt it.
        assertTrue(mob(walled).m_20185_() < bx + 9 && health(walled) < 20, "stopped by the wall and hurt");
        // The skeleton has nothing in its way, so it must end more than 25 blocks past bx on the
        // negative side with all 20 health.
        assertTrue(mob(free).m_20185_() < bx - 25 && health(free) == 20, "thrown far, unhurt");
        // The cast leaves 10 on the counter the message calls durability.
        assertEquals(10, hand().m_41773_(), "durability");
    }

    @Test
    void vortexNeedsGroundThenLiftsAndSlams() {
        spot(2, "brilato:air_talisman");
        // With no mob summoned yet, the sneaking use aimed steeply downward reports that no target
        // is in range.
        assertTrue(run("sneak on", "look 0 -60", "use", "tick 2").contains("[actionbar] No target in range"));
        int zombie = summon("minecraft:zombie", 0, 12);
        // The player aims at offset 10, height 63.5, just in front of the zombie at 12; after 40
        // ticks the zombie must be above y 80.
        run("lookat " + at(0, 63.5, 10), "use", "tick 40");
        assertTrue(mob(zombie).m_20186_() > 80, "lifted: " + mob(zombie).m_20186_());
        // 260 more ticks, 300 in all, let the lift end and the fall take the zombie to 0 health.
        run("tick 260");
        assertEquals(0, health(zombie), "slammed down");
    }

    @Test
    void windBladeHitsWhatIsAheadAndCostsDurability() {
        spot(3, "brilato:air_talisman");
        int zombie = summon("minecraft:zombie", 0, 12);
        // Rendering one tick after the use catches the blade while the client still has it to
        // draw.
        List<String> out = run("use", "tick 1", "render", "tick 4");
        assertTrue(printed(out, "[render] stage after_particles"), "the client draws the blade");
        // Health under 14 means at least 6 damage from 20; the second check is what the message
        // calls thrown up.
        assertTrue(health(zombie) < 14 && mob(zombie).m_20184_().f_82480_ > 0, "cut and thrown up");
        // A single blade leaves the counter at 1, against 10 after the repulsion.
        assertEquals(1, hand().m_41773_());
    }

    @Test
    void cloudFlightHasUpkeepAndNeedsTheTalismanUnlessTheConfigAllows() {
        spot(4, "brilato:air_talisman");
        // 30 xp gives the upkeep something to take, and 200 ticks of flight drain both xp and
        // health.
        run("/xp add Dev 30", "key key.brilato.cloud_flight", "tick 200");
        assertTrue(host.player().m_150110_().f_35935_ && host.client().f_91074_.getPersistentData().m_128471_("stmAirCloudFlight"));
        // Health must have dropped from 20 but not below 8, the floor the upkeep stops at.
        assertTrue(host.player().m_21223_() < 20 && host.player().m_21223_() >= 8, "health upkeep down to the floor");
        assertTrue(host.player().f_36079_ < 30, "xp upkeep");
        // The key toggles: the first press ends the flight, toss drops the held talisman, and the
        // next press must be refused.
        run("key key.brilato.cloud_flight", "tick 2", "toss", "key key.brilato.cloud_flight", "tick 2");
        assertFalse(host.player().m_150110_().f_35935_, "refused without the talisman");
        // FLIGHT_CHEAT is static config seen by every later test, so the finally block sets it
        // back to false even when an assertion fails.
        ArtifactConfig.FLIGHT_CHEAT.set(true);
        try {
            run("key key.brilato.cloud_flight", "tick 2");
            assertTrue(host.player().m_150110_().f_35935_, "flightCheat allows it");
            // This press turns flight off again so the player is not left flying.
            run("key key.brilato.cloud_flight", "tick 2");
        } finally {
            ArtifactConfig.FLIGHT_CHEAT.set(false);
        }
    }
}

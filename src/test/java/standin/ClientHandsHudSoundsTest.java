// Tests of the client's hand poses, cooldown HUD, lord music and particles.
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ordered tests share one host and player, so the flame blade given in the first stays in the
 * inventory and the advancements granted in the second stay granted.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientHandsHudSoundsTest {
    @TempDir static Path gameDir;
    static Host host;

    @BeforeAll
    static void start() { host = Host.start(gameDir); }

    /**
     * Keeps only the mod's own sound lines, so other sounds in the same ticks do not break the
     * equality checks.
     */
    static List<String> sounds(List<String> out) { return out.stream().filter(l -> l.startsWith("[sound] brilato:")).toList(); }

    @Test @Order(1)
    void theFireRitualPosesTheHandAndShowsItsCooldown() {
        host.run("/give Dev brilato:flame_blade");
        List<String> before = host.run("render");
        // Before the ritual the blade is drawn without the hand transform, as one translucent cull
        // batch of 8 on the block atlas.
        assertTrue(before.contains("[render] hand main_hand brilato:flame_blade: {rendertype_entity_translucent_cull[minecraft:textures/atlas/blocks.png]=8}"), before.toString());
        // Looking down 45 degrees while sneaking and using starts the fire ritual; three ticks let
        // its pose and cooldown reach the client.
        host.run("look 0 45");
        host.run("sneak on");
        host.run("use");
        host.run("tick 3");
        List<String> frame = host.run("render");
        assertTrue(frame.stream().anyMatch(l -> l.startsWith("[render] hand main_hand brilato:flame_blade (posed by the item's hand transform):")), frame.toString());
        // The HUD line shows the ritual's 30 s cooldown.
        assertTrue(frame.contains("[render] gui drew: Fire ritual: 30 s"), frame.toString());
        // Sneak is released so later uses are not sneaking ones.
        host.run("sneak off");
    }

    /** The mod's sounds while a lord of swords summoned without health goes through its whole death presentation. */
    static List<String> aLordFalls() {
        // Summoned with health 0, the lord goes straight into its death, and 380 ticks cover the
        // whole presentation.
        host.run("/summon brilato:lord_of_swords ~ ~ ~4 {Health:0f}");
        return sounds(host.run("tick 380"));
    }

    @Test @Order(2)
    void theRequiemPlaysOnceAndNeverReplacesTheFinale() {
        // The first fall plays the requiem exactly once.
        assertEquals(List.of("[sound] brilato:sword_lord_requiem music"), aLordFalls());
        // Granting these four advancements makes the finale play within 101 ticks; after that, a
        // second fall plays no mod sound at all.
        for (String earned : List.of("cathedral_ascension", "sword_mastery_unity", "ice_staff", "ancient_lich"))
            host.run("/advancement grant Dev only brilato:" + earned);
        assertEquals(List.of("[sound] brilato:finale music"), sounds(host.run("tick 101")));
        assertEquals(List.of(), aLordFalls());
    }

    @Test @Order(3)
    void theTimeAltarRaisesRunesAndTheFlameTalismanGoldFlames() {
        host.run("/give Dev brilato:time_altar");
        host.run("slot 1");
        // The altar is placed from slot 1 on the block at 0 63 3, and the player is then moved
        // beside it so its runes are close by.
        host.run("useon 0 63 3");
        host.run("/tp 0.5 65 3.5");
        host.run("tick 4");
        List<String> frame = host.run("render");
        // At least one translucent particle must be alive in the frame.
        assertTrue(frame.stream().anyMatch(l -> l.matches("\\[render] particles \\(\\d+ alive\\): \\{.*particles particle_sheet_translucent=[1-9]\\d*}")), frame.toString());
        host.run("/tp 0.5 64 20");
        host.run("/give Dev brilato:flame_talisman");
        host.run("slot 1");
        // Attacking with the flame talisman casts its fire wave, whose gold flames must show as
        // opaque particles.
        host.run("attack");
        host.run("tick 2");
        frame = host.run("render");
        assertTrue(frame.stream().anyMatch(l -> l.matches("\\[render] particles \\(\\d+ alive\\): \\{.*particles particle_sheet_opaque=[1-9]\\d*.*")), frame.toString());
    }
}

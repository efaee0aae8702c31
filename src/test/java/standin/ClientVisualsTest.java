// Tests of the world visuals: each draws in its render stage from what the server sends, and all clear on logout.
package standin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brilato.SwordLord;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientVisualsTest {
    @TempDir static Path gameDir;
    static Host host;

    @BeforeAll
    static void start() { host = Host.start(gameDir); }

    /**
     * Returns the first line that starts with "[render] ", then the name, then a colon, or null if
     * the frame has none. For example, "stage after_particles BladeRenderer" matches a line
     * "[render] stage after_particles BladeRenderer: ...".
     */
    static String drawn(List<String> frame, String what) {
        return frame.stream().filter(l -> l.startsWith("[render] " + what + ":")).findFirst().orElse(null);
    }

    static void assertDrawn(List<String> frame, String... what) {
        // Stops at the first name that is missing, and the failure message prints the whole frame
        // so you can see what was drawn instead.
        for (String w : what) assertTrue(drawn(frame, w) != null, w + " not drawn in " + frame);
    }

    @Test @Order(1)
    void playerSpellsDrawInTheirStage() {
        host.run("/give Dev brilato:flame_talisman");
        host.run("useon 0 63 5");
        host.run("tick 2");
        List<String> frame = host.run("render");
        assertDrawn(frame, "stage after_particles MagicCircleRenderer");
        // The flame circle's particle line must show one or more particles alive and an
        // opaque-sheet count. The pattern [1-9]\d* rejects "0 alive".
        assertTrue(frame.stream().anyMatch(l -> l.matches("\\[render] particles \\([1-9]\\d* alive\\): \\{particles particle_sheet_opaque=\\d+}")), frame.toString());
        host.run("look 0 0");
        List<String> spells = List.of("lightning_talisman", "sword_intent", "air_talisman", "priori_incantatem");
        List<String> drawers = List.of("ElectricRenderer", "SwordRenderer", "WindRenderer", "ArcaneVisuals");
        // The flame talisman was given first, so the four spells fill slots 1 to 4 in the order
        // given. Slot i+1 therefore holds spells[i], and each one's renderer is found at the same
        // index in drawers.
        for (int i = 0; i < spells.size(); i++) {
            host.run("/give Dev brilato:" + spells.get(i));
            host.run("slot " + (i + 1));
            host.run("use");
            host.run("tick 2");
            assertDrawn(host.run("render"), "stage after_particles " + drawers.get(i));
        }
    }

    @Test @Order(2)
    void lordsArrivingAndFlyingDrawTheirTrails() {
        // Two lords stand four blocks apart so that one can be made to arrive while the other is
        // made to fly.
        host.run("/summon brilato:lord_of_swords 0.5 64 12");
        host.run("/summon brilato:lord_of_swords 4.5 64 12");
        host.run("tick 1");
        List<SwordLord> lords = new java.util.ArrayList<>();
        // Keeps each SwordLord in the order the loop meets it. The first one gets the arrival and
        // the second one gets the low health.
        for (var e : host.level().m_8583_()) if (e instanceof SwordLord lord) lords.add(lord);
        lords.get(0).beginArrival();
        host.run("tick 2");
        assertDrawn(host.run("render"), "stage after_particles SwordLordArrivalRenderer");
        // Sets the second lord to 0.4 times the value fresh() in CoreItemsTest uses for full
        // health. After 100 ticks its flight trail must be drawn.
        lords.get(1).m_21153_(lords.get(1).m_21233_() * 0.4F);
        host.run("tick 100");
        assertDrawn(host.run("render"), "stage after_particles SwordLordFlightRenderer");
    }

    @Test @Order(3)
    void theSwordPlainDrawsItsAtmosphereAndTheWorldSwordGlows() {
        // After 600 ticks at this far x, a single frame must hold both the plain's atmosphere and
        // the sword's glow. The player is then sent back near the origin for the jobs that follow.
        host.run("/tp 29999700 64 0");
        host.run("tick 600");
        assertDrawn(host.run("render"), "stage after_particles SwordPlainAtmosphere", "stage after_particles WorldSwordGlow");
        host.run("/tp 0.5 64 0.5");
        host.run("tick 1");
    }

    @Test @Order(4)
    void bossesAndRitualsDrawTheirVisuals() {
        // saints called by the talisman fly in and fight a lich and a hierophant, the unity of swords is granted, then the saints form the seven stars
        for (String line : List.of("/gamemode creative", "/give Dev brilato:saint_talisman", "slot 5", "use", "tick 2", "slide 0 0.18", "click 2",
                "/advancement grant Dev only brilato:sword_mastery_unity", "/summon brilato:ancient_lich 0.5 67 24", "/summon brilato:fire_hierophant 10.5 64 16"))
            host.run(line);
        // Renders every 5 ticks for 300 ticks and pools all the frames. The five visuals show at
        // different points in the fight, so no single frame has to hold them all.
        List<String> frames = new java.util.ArrayList<>();
        for (int i = 0; i < 60; i++) {
            host.run("tick 5");
            frames.addAll(host.run("render"));
        }
        assertDrawn(frames, "stage after_particles SaintArrivalVisuals", "stage after_particles SwordUnityVisuals", "stage after_particles LichVisuals",
            "stage after_particles HierophantTelegraphs", "stage after_particles SwordLordTechniqueRenderer");
        // A sneaking use of the talisman must draw the seven stars with the calligraphy texture.
        // Sneak is released afterwards so the next job's use is a plain one.
        host.run("sneak on");
        host.run("use");
        host.run("tick 2");
        assertTrue(drawn(host.run("render"), "stage after_particles SevenStarVisuals").contains("position_tex_color[brilato:textures/effect/sword_calligraphy.png]"));
        host.run("sneak off");
    }

    @Test @Order(5)
    void loggingOutClearsTheSpellVisuals() {
        host.run("/give Dev brilato:flame_blade");
        host.run("slot 6");
        host.run("use");
        host.run("tick 1");
        assertDrawn(host.run("render"), "stage after_particles BladeRenderer");
        // After quit, one render must show none of the listed renderers, including those from the
        // first job's casts and from the fight.
        host.run("quit");
        List<String> frame = host.run("render");
        // The leading space and trailing colon make each check match a whole renderer name, not
        // part of a longer name.
        for (String cleared : List.of("BladeRenderer", "ElectricRenderer", "SwordRenderer", "WindRenderer", "ArcaneVisuals", "SwordLordTechniqueRenderer"))
            assertFalse(frame.stream().anyMatch(l -> l.contains(" " + cleared + ":")), cleared + " still drawn after logout: " + frame);
    }
}

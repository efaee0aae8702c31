// Tests of the mod's screens (JOBS.md F4): the defense array, saint selection and ascension screens and their widgets.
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

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientScreensTest {
    @TempDir static Path gameDir;
    static Host host;

    @BeforeAll
    static void start() { host = Host.start(gameDir); }

    @Test @Order(1)
    void theDefenseArrayScreenChargesTogglesAndSetsTheRadius() {
        host.run("/give Dev brilato:defense_array");
        host.run("useon 0 63 5");
        host.run("/give Dev minecraft:diamond 64");
        assertEquals(List.of("[screen] Defense Array"), host.run("useon 0 64 5"));
        String diamonds = host.run("screen").stream().filter(l -> l.endsWith(": 64 minecraft:diamond")).findFirst().orElseThrow();
        host.run("click " + diamonds.substring("[screen] ".length(), diamonds.indexOf(':')));
        host.run("click 0");
        host.run("click 2");
        host.run("slide 3 0.1");
        host.run("tick 1");
        assertTrue(host.run("render").contains("[render] gui drew: 1344 / 1000000 | Inactive | Charge | Start | Reflect: On | Radius: 17"));
        host.run("click 1");
        assertEquals("[screen] closed", host.run("tick 1").get(0));
        host.run("tick 20");
        assertTrue(host.run("render").stream().anyMatch(l -> l.startsWith("[render] stage after_particles DefenseArrayRenderer.WorldEffects: {rendertype_lightning=")));
    }

    @Test @Order(2)
    void theSaintSelectionScreenSummonsOrCancels() {
        host.run("/give Dev brilato:saint_talisman");
        host.run("slot 0");
        host.run("look 180 0");
        host.run("use");
        host.run("tick 1");
        List<String> screen = host.run("screen");
        assertEquals(List.of("[screen] Summon Saints (SaintSelectionScreen)", "[screen] 0: CountSlider \"Saints: 0 / 0\" (inactive)",
            "[screen] 1: EditBox \"Exact count\" (inactive) value \"1\"", "[screen] 2: Button \"Summon\" (inactive)", "[screen] 3: Button \"Cancel\""), screen);
        assertEquals(List.of("[screen] closed"), host.run("click 3"));
        host.run("/set Dev 20000");
        host.run("/xp add Dev 100 levels");
        host.run("tick 1");
        host.run("use");
        host.run("tick 1");
        List<String> again = host.run("screen");
        assertTrue(again.contains("[screen] 2: Button \"Summon\""), again.toString());
        host.run("click 2");
        List<String> out = host.run("tick 20");
        assertTrue(out.contains("[chat] The saints have answered your call."), out.toString());
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[spawn] brilato:lord_of_swords")), out.toString());
    }

    @Test @Order(3)
    void theAscensionScreenOpensOnceUnlockedAndCastsTheChosenSpell() {
        host.run("key key.brilato.ascension");
        assertEquals("[actionbar] Ascend at the cathedral to unlock this magic", host.run("tick 1").get(0));
        host.player().getPersistentData().m_128379_("stmCathedralAscension", true);
        host.run("key key.brilato.ascension");
        host.run("tick 1");
        List<String> screen = host.run("screen");
        assertEquals("[screen] Ascension (AscensionScreen)", screen.get(0));
        assertEquals(14, screen.size());
        assertEquals(List.of("[screen] closed"), host.run("click 12"));
        assertTrue(host.run("tick 2").stream().anyMatch(l -> l.startsWith("[sound] minecraft:block.end_portal.spawn")));
    }
}

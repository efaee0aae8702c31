// Test of the mod's screens: the defense array's screen, its fuel slot, buttons, slider and what it draws. The saint selection
// and ascension screens are driven in their jobs' tests (SwordLordJobsTest, CathedralTest).
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientScreensTest {
    @TempDir static Path gameDir;
    static Host host;

    @BeforeAll
    static void start() { host = Host.start(gameDir); }

    @Test
    void theDefenseArrayScreenChargesTogglesAndSetsTheRadius() {
        host.run("/give Dev brilato:defense_array");
        // The array goes on top of the block at 0 63 5, so the useon at 0 64 5 opens its screen.
        host.run("useon 0 63 5");
        host.run("/give Dev minecraft:diamond 64");
        assertEquals(List.of("[screen] Defense Array"), host.run("useon 0 64 5"));
        String diamonds = host.run("screen").stream().filter(l -> l.endsWith(": 64 minecraft:diamond")).findFirst().orElseThrow();
        // The slot number is the text between "[screen] " and the first ':' on the line holding
        // the 64 diamonds.
        host.run("click " + diamonds.substring("[screen] ".length(), diamonds.indexOf(':')));
        host.run("click 0");
        host.run("click 2");
        host.run("slide 3 0.1");
        host.run("tick 1");
        assertTrue(host.run("render").contains("[render] gui drew: 1344 / 1000000 | Inactive | Charge | Start | Reflect: On | Radius: 17"));
        host.run("click 1");
        // Clicking 1 closes the screen, which is reported on the next tick.
        assertEquals("[screen] closed", host.run("tick 1").get(0));
    }
}

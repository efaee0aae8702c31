// Test of the stand-in host (not Minecraft/Forge): starts it through its API, as the console does, and plays a few lines.
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brilato.PlayerKarma;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HostTest {
    @TempDir static Path gameDir;
    static Host host;

    @BeforeAll
    static void start() { host = Host.start(gameDir); }

    @Test @Order(1)
    void theModLoadsWithItsCounts() {
        String loaded = host.startOutput.stream().filter(l -> l.startsWith("[load] brilato loaded:")).findFirst().orElseThrow();
        assertTrue(loaded.matches("\\[load] brilato loaded: [1-9]\\d* items, [1-9]\\d* blocks, [1-9]\\d* entity types, [1-9]\\d* network messages"), loaded);
        assertTrue(Files.exists(gameDir.resolve("config/super-tier-magic-common.toml")));
    }

    @Test @Order(2)
    void getAnswersWithThePlayersSpirit() {
        String spirit = String.format(Locale.ROOT, "%.2f", PlayerKarma.spirit(host.player()));
        String expected = Component.m_237110_("command.brilato.spirit", host.player().m_5446_(), spirit).getString();
        assertEquals(List.of("[chat] " + expected), host.run("/get"));
        assertEquals("Dev has " + spirit + " Spirit", expected);
    }

    @Test @Order(3)
    void tickRunsTheTicks() {
        long before = host.level().m_46467_();
        host.run("tick 20");
        assertEquals(before + 20, host.level().m_46467_());
    }

    @Test @Order(4)
    void errorsArePrintedNotThrown() {
        assertTrue(host.run("/nonsense").get(0).startsWith("[chat] Unknown or incomplete command"));
        List<String> out = host.run("useon 1 2");
        assertTrue(out.get(0).startsWith("[error] java.lang.ArrayIndexOutOfBoundsException"), out.toString());
        assertEquals(List.of("[chat] Dev has 0.00 Spirit"), host.run("/get"));
    }

    @Test @Order(5)
    void quitIsAccepted() {
        assertTrue(host.run("quit").stream().noneMatch(l -> l.startsWith("[error]")));
        assertTrue(host.quitRequested());
    }
}

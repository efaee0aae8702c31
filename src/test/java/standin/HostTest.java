// Test of the program's start on the stand-in host, as README's start command runs it: the mod loads with its counts and writes its config.
package standin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HostTest {
    @TempDir static Path gameDir;
    static Host host;

    @BeforeAll
    static void start() { host = Host.start(gameDir); }

    @Test
    void theModLoadsWithItsCounts() {
        String loaded = host.startOutput.stream().filter(l -> l.startsWith("[load] brilato loaded:")).findFirst().orElseThrow();
        // Each count must be a positive number with no leading zero.
        assertTrue(loaded.matches("\\[load] brilato loaded: [1-9]\\d* items, [1-9]\\d* blocks, [1-9]\\d* entity types, [1-9]\\d* network messages"), loaded);
        assertTrue(Files.exists(gameDir.resolve("config/super-tier-magic-common.toml")));
    }
}

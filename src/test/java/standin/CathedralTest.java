// Test of the west cathedral's jobs played from the console: building on arrival and by command, the ascension ritual, sanctity.
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brilato.CathedralLighting;
import dev.brilato.CathedralSanctuary;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CathedralTest {
    @TempDir static Path gameDir;
    static Host host;
    /** Everything the host printed, from its start. */
    static final List<String> printed = new ArrayList<>();

    @BeforeAll
    static void start() { host = Host.start(gameDir, printed::add); }

    /** The one block at x y z, as `blocks` prints it. */
    static String block(int x, int y, int z) {
        return host.run("blocks " + x + " " + y + " " + z + " " + x + " " + y + " " + z).get(0);
    }

    /** Runs `tick step` until done holds, at most `limit` ticks; returns everything printed. */
    static String tickUntil(Supplier<Boolean> done, int step, int limit) {
        StringBuilder out = new StringBuilder();
        // Each batch is appended as the list's toString, "[a, b]", which the contains checks still
        // match.
        for (int t = 0; t < limit && !done.get(); t += step) out.append(host.run("tick " + step)).append('\n');
        assertTrue(done.get(), "not done within " + limit + " ticks");
        return out.toString();
    }

    /**
     * Read from the level on each call; the heights below are all given relative to it, as dy.
     */
    static int base() { return CathedralSanctuary.base(host.level()); }

    @Test @Order(1)
    void arrivingAtTheAltarBuildsTheChancelWithItsCrossAndPulpit() {
        host.run("/gamemode creative");
        host.run("/tp -29999910.5 90 4.5");
        // The chunks the player arrives in are built first: the gold altar cross (along 246, dy 8-17), the chancel floor
        // (dy 7), the pulpit's double door (along 234-235, hinges at its outer edges) and the nave's pillar at the lamp bay of
        // pattern row 113 (along 226), 12 cells across
        String out = tickUntil(() -> block(-29999921, base() + 12, 0).endsWith("gold_block"), 5, 5000)
            + tickUntil(() -> block(-29999910, base() + 7, 4).endsWith("polished_diorite"), 5, 5000)
            + tickUntil(() -> block(-29999909, base() + 8, -2).contains("oak_door[facing=north,half=lower,hinge=right"), 5, 5000)
            + tickUntil(() -> block(-29999901, base() + 10, -25).endsWith("quartz_pillar[axis=y]"), 5, 5000)
            + tickUntil(() -> block(-29999913, base() + 3, 26).endsWith("polished_diorite"), 5, 5000)
            + host.run("tick 20");
        // These messages may come during any of the waits above, which is why their outputs are
        // joined.
        assertTrue(out.contains("[chat] You have arrived at the cathedral on the western border."), out);
        assertTrue(out.contains("[chat] You have entered the cathedral."), out);
        // This upper half at x -29999910 hinges on the left, while the lower half checked above at
        // x -29999909 hinges on the right: the two leaves of the double door.
        assertTrue(block(-29999910, base() + 9, -2).contains("oak_door[facing=north,half=upper,hinge=left"));
        // the light without its coremod hook: the CathedralLightState packet gave the client its base, from which the hook's
        // emission rules light the chancel, the pillar at the lamp bay and the nave floor (pattern row 3, 13 cells across)
        for (int[] lit : new int[][] {{-29999910, 7, 4, 15}, {-29999901, 10, -25, 15}, {-29999913, 3, 26, 14}}) {
            // Each row is x, dy, z and the expected emission, e.g. 15 at the chancel floor and 14
            // at the nave floor.
            BlockPos pos = new BlockPos(lit[0], base() + lit[1], lit[2]);
            // The value is asked of the client's level, so it comes from what the client derived,
            // not from the server.
            assertEquals(lit[3], CathedralLighting.emission(host.client().f_91073_.m_8055_(pos), host.client().f_91073_, pos), pos.toString());
        }
    }

    @Test @Order(2)
    void theSanctuaryIsProtectedAndHurtsHostiles() {
        // The break below is made as a survival player; the earlier test ran in creative.
        host.run("/gamemode survival");
        host.run("/tp -29999910.5 76 4.5");
        assertEquals(List.of("[actionbar] The sanctuary is protected."), host.run("break -29999912 75 4"));
        assertEquals("[blocks] 1 minecraft:polished_diorite", block(-29999912, 75, 4));
        // A plain summon inside is refused; only the NBT summon below gets in.
        assertTrue(host.run("/summon minecraft:zombie -29999912 76 6").get(0).startsWith("[chat] Unable to summon"));
        // One that came in without a fresh spawn (here: summoned with NBT) loses 10 health every second
        String id = host.run("/summon minecraft:zombie -29999912 76 6 {PersistenceRequired:1b}").get(1).replaceAll(".*#", "");
        host.run("tick 20");
        List<String> seen = host.run("entities 8");
        // 20 ticks is one second, so a single loss of 10 leaves 10.0 of 20.0.
        assertTrue(seen.stream().anyMatch(l -> l.startsWith("[entities] #" + id + " minecraft:zombie") && l.contains(" health 10.0/20.0")), seen.toString());
        // Mob griefing is denied inside: a snow golem leaves no snow on the floor
        host.run("/summon minecraft:snow_golem -29999900 76 8");
        host.run("tick 40");
        // x from -29999905 to -29999895 and z from 3 to 13 span 11 each: 121 blocks, all air.
        assertEquals(List.of("[blocks] 121 minecraft:air"), host.run("blocks -29999905 76 3 -29999895 76 13"));
    }

    @Test @Order(3)
    void theFiveOfferingsAtTheAltarCrossUnlockTheAscensionAndItsScreenCasts() {
        host.run("key key.brilato.ascension");
        assertTrue(host.run("tick 1").contains("[actionbar] Ascend at the cathedral to unlock this magic"));
        String[] offerings = {"air_talisman", "flame_blade", "thunderclap_blade", "guardian_charm", "priori_incantatem"};
        // The items go in order into slots 0 to 4, which the slot commands below rely on.
        for (int i = 0; i < 5; i++) host.run("/give Dev brilato:" + offerings[i]);
        for (int i = 0; i < 4; i++) {
            host.run("slot " + i);
            host.run("toss");
        }
        // Only four of the five have been tossed so far, so the count shows 4 / 5.
        assertTrue(host.run("tick 20").contains("[actionbar] Offerings: 4 / 5"));
        host.run("slot 4");
        host.run("toss");
        String out = String.join("\n", host.run("tick 20"));
        assertTrue(out.contains("[advancement] Ascension"), out);
        assertTrue(out.contains("[chat] You have ascended. Press the Ascension key to cast your magic."), out);
        host.run("key key.brilato.ascension");
        assertTrue(host.run("tick 1").contains("[screen] Ascension"));
        // The fourteenth printed line must be element 12, a button without a label.
        assertEquals("[screen] 12: Button \"\"", host.run("screen").get(13));
        assertEquals(List.of("[screen] closed"), host.run("click 0"));
        // Power 0: the flame talisman's fire wave, cast by the server through AscensionCast
        assertTrue(host.run("tick 2").stream().anyMatch(l -> l.startsWith("[sound] minecraft:entity.blaze.shoot players")));
    }

    @Test @Order(4)
    void theFirstResidentIsTheCardinalBishopAtThePulpit() {
        tickUntil(() -> host.run("entities 64").toString().contains("brilato:hierophant"), 50, 3000);
        // The search covers everything printed since start, since the first spawn may come before
        // this test. "none" keeps the failure message readable.
        String first = printed.stream().filter(l -> l.startsWith("[spawn] brilato:hierophant")).findFirst().orElse("none");
        assertTrue(first.matches("\\[spawn] brilato:hierophant #\\d+ at -29999906\\.5 76\\.0 0\\.5"), first);
        List<String> seen = host.run("entities 64");
        assertTrue(seen.stream().anyMatch(l -> l.contains("brilato:hierophant") && l.contains(" health 800.0/800.0")), seen.toString());
    }

    @Test @Order(5)
    void theGeneratorBuildsTheSameDesignElsewhereAndReportsItsProgress() {
        // At y 70 the design does not fit; the same x and z at y 60 do.
        assertEquals(List.of("[chat] The cathedral does not fit here"), host.run("/stm_cathedral build 1008 70 100"));
        assertEquals(List.of("[chat] Cathedral building started"), host.run("/stm_cathedral build 1008 60 100"));
        // Without coordinates, a second build is refused while one is running.
        assertEquals(List.of("[chat] A cathedral is already being built"), host.run("/stm_cathedral build"));
        // The north aisle wall (side 28) near the apse is in the second row of chunks: stone bricks at dy 36
        tickUntil(() -> block(1030, 96, 42).endsWith("stone_bricks"), 10, 2000);
        String status = host.run("/stm_cathedral status").get(0);
        // [1-9]\d? allows 1 to 99, so building has begun but not finished.
        assertTrue(status.matches("\\[chat] Cathedral: [1-9]\\d?% built"), status);
        assertEquals(List.of("[chat] Cathedral building cancelled"), host.run("/stm_cathedral cancel"));
        // The digits of the last status (e.g. "12% built" gives 12) must be what status reports
        // after cancelling.
        assertEquals("[chat] No cathedral is being built (last progress " + status.replaceAll("\\D", "") + "%)", host.run("/stm_cathedral status").get(0));
    }

    @Test @Order(6)
    void theFrontHasItsPortalRoadAndFoundation() {
        host.run("/gamemode creative");
        host.run("/tp -29999680 100 0");
        // The front (chunks queued after those still pending): the portal's steps, the road leading east, the foundation
        tickUntil(() -> host.run("blocks -29999670 60 0 -29999670 75 0").toString().contains("quartz"), 10, 5000);
        assertTrue(host.run("blocks -29999678 60 0 -29999678 75 0").toString().contains("minecraft:quartz_stairs[facing=west"));
        tickUntil(() -> block(-29999678, base() + 1, 40).endsWith("grass_block"), 5, 1000);
        // The nave next to it: its floor on the stone brick foundation
        tickUntil(() -> block(-29999690, base() + 3, 0).endsWith("polished_diorite"), 5, 1000);
        assertEquals("[blocks] 1 minecraft:polished_diorite", block(-29999690, base() + 2, 0));
        // The floor is at dy 2 and 3, and the stone brick foundation below it at dy -3.
        assertEquals("[blocks] 1 minecraft:stone_bricks", block(-29999690, base() - 3, 0));
    }
}

// Test of the other border structures played from the console: the ancient maze, the snow queen's castle and cottage, the sword plain.
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BordersTest {
    @TempDir static Path gameDir;
    static Host host;

    /** The player in creative mode: the border's monsters would kill a survival player between the tests. */
    @BeforeAll
    static void start() {
        host = Host.start(gameDir);
        host.run("/gamemode creative");
    }

    /**
     * The box holds a single block, so the first printed line names that block, as "[blocks] 1
     * <id>".
     */
    static String block(int x, int y, int z) {
        return host.run("blocks " + x + " " + y + " " + z + " " + x + " " + y + " " + z).get(0);
    }

    /** Runs `tick step` until done holds, at most `limit` ticks; returns everything printed. */
    static String tickUntil(Supplier<Boolean> done, int step, int limit) {
        StringBuilder out = new StringBuilder();
        // done is checked before each step, so a condition already met ticks nothing and returns
        // "". With step 5 and limit 1000 this runs at most 200 commands of 5 ticks. A limit that
        // is not a multiple of step can run up to step - 1 ticks past it.
        for (int t = 0; t < limit && !done.get(); t += step) out.append(String.join("\n", host.run("tick " + step))).append('\n');
        assertTrue(done.get(), "not done within " + limit + " ticks");
        return out.toString();
    }

    static String entities(double radius) { return String.join("\n", host.run("entities " + radius)); }

    @Test @Order(1)
    void theAncientMazeIsBuiltAtTheNorthBorderWithItsLichAndWanderers() {
        host.run("/tp 0 80 -29999760");
        // Both waits are joined so the chat, advancement and spawn lines printed during either one
        // can be searched.
        StringBuilder out = new StringBuilder(tickUntil(() -> block(0, 73, -29999760).equals("[blocks] 1 minecraft:deepslate[axis=y]"), 5, 1000));
        out.append(tickUntil(() -> entities(120).contains("brilato:ancient_lich"), 20, 3000));
        assertTrue(out.indexOf("[chat] You have entered the Ancient Maze.") >= 0, out::toString);
        assertTrue(out.indexOf("[advancement] The Ancient Maze") >= 0, out::toString);
        // The lich waits at the bottom of the central shaft once its chunks are built
        assertTrue(out.indexOf("[spawn] brilato:ancient_lich #") >= 0 && out.indexOf(" at 0.0 74.0 -29999850.0") >= 0, out::toString);
        assertTrue(out.indexOf("[spawn] brilato:ancient_zombie #") >= 0, out::toString);
        // One line with count 8 means all 8 blocks from x -4 to 3 on that row are air.
        assertEquals(List.of("[blocks] 8 minecraft:air"), host.run("blocks -4 74 -29999854 3 74 -29999854"));
    }

    @Test @Order(2)
    void theSnowQueensCastleIsGeneratedFromItsStructureWithItsQueenAndWard() {
        host.run("/tp 10 90 29999770");
        // World generation places brilato:queen_cottage at its fixed chunk: the castle's door and the queen's carpet bed
        String out = tickUntil(() -> block(0, 68, 29999800).endsWith("light_blue_carpet"), 5, 500);
        assertEquals("[blocks] 1 minecraft:spruce_door[facing=south,half=lower,hinge=left,open=false,powered=false]", block(0, 68, 29999796));
        assertEquals("[blocks] 1 minecraft:chest[facing=west]", block(3, 68, 29999803));
        assertTrue(out.contains("[spawn] brilato:snow_queen #"), out);
        assertTrue(entities(64).contains("brilato:snow_queen"));
        assertTrue(host.run("blocks -20 60 29999780 20 75 29999820").stream().anyMatch(l -> l.endsWith(" minecraft:snow[layers=1]")));
        // The castle's ward keeps monsters out
        assertTrue(host.run("/summon minecraft:zombie 10 70 29999780").get(0).startsWith("[chat] Unable to summon"));
    }

    @Test @Order(3)
    void aQueenThatSpawnedNaturallyBuildsHerCottage() {
        host.run("/tp 200 64 180");
        host.run("tick 5");
        // The first printed line must be the spawn report.
        assertTrue(host.run("/summon brilato:snow_queen 200 64 200 {NaturalSnow:1b,CottagePending:1b}").get(0).startsWith("[spawn] brilato:snow_queen"));
        // Her cottage's origin is 4 west, 1 down and 5 north of her: its door at (4, 2, 0), its chest at (7, 2, 9)
        tickUntil(() -> block(203, 65, 204).equals("[blocks] 1 minecraft:chest[facing=west]"), 10, 1000);
        // With her at (200, 64, 200) the origin is (196, 63, 195). The door (4, 2, 0) is then at
        // (200, 65, 195) and the chest (7, 2, 9) at (203, 65, 204). The stone bricks checked next
        // sit at the origin raised by 1.
        assertEquals("[blocks] 1 minecraft:spruce_door[facing=south,half=lower,hinge=left,open=false,powered=false]", block(200, 65, 195));
        assertEquals("[blocks] 1 minecraft:stone_bricks", block(196, 64, 195));
    }

    @Test @Order(4)
    void theSwordPlainHasItsSwordLakeAndChainsAndPressesOnEnemies() {
        host.run("/gamemode creative");
        host.run("/tp 29999856 200 10");
        // The chunk at the centre is built first: the world sword's column of sword_steel from the bottom of the world to the top
        String out = String.join("\n", host.run("tick 40"));
        tickUntil(() -> block(29999856, 100, 0).endsWith("brilato:sword_steel"), 10, 1000);
        assertTrue(out.contains("[chat] You have entered the Sword Plain."), out);
        assertTrue(out.contains("[chat] The giant sword's intent presses on you. Below level 100 it drains your health."), out);
        // From y -64 to 319 inclusive is 384 blocks, so one line with that count means the whole
        // column is sword_steel.
        assertTrue(host.run("blocks 29999856 -64 0 29999856 319 0").contains("[blocks] 384 brilato:sword_steel"));
        // Beside the blade, the lake's water up to y 31; above it the chains running from the rim's pillars to the sword
        assertEquals("[blocks] 1 minecraft:water", block(29999860, 20, 15));
        assertTrue(host.run("blocks 29999856 33 0 29999871 319 15").stream().anyMatch(l -> l.endsWith(" minecraft:chain[axis=y]")));
        // An enemy inside gets sword qi
        String id = host.run("/summon minecraft:zombie 29999870 200 10").get(1).replaceAll(".*#", "");
        host.run("tick 20");
        // Any health below 20.0/20.0 counts as a hit.
        assertTrue(entities(40).lines().anyMatch(l -> l.startsWith("[entities] #" + id + " ") && !l.contains("health 20.0/20.0")));
    }

    @Test @Order(5)
    void theCastlesChestKeepsItsQueenLootTableUntilAPlayerOpensIt() {
        host.run("/tp 10 90 29999770");
        tickUntil(() -> block(3, 68, 29999803).equals("[blocks] 1 minecraft:chest[facing=west]"), 5, 500);
        // QueenCottage stocked the chest with the table of its nearest workstation (none near it: the castle's own)
        var chest = (RandomizableContainerBlockEntity) host.level().m_7702_(new BlockPos(3, 68, 29999803));
        // Until it is opened the chest still holds its LootTable key; after the opening below the
        // key is gone.
        assertEquals("brilato:containers/queen_castle", chest.m_187482_().m_128461_("LootTable"));
        assertOpensWith("/tp 1 68 29999802", "useon 3 68 29999803", "snowball|bread|packed_ice|iron_ingot|gold_ingot|diamond");
        assertFalse(chest.m_187482_().m_128441_("LootTable"));
        // The attic's chest (y >= 19 over the west of the house) and the enchanting table's chest have their own tables
        assertOpensWith("/tp -5 86 29999809", "useon -6 85 29999810", "book|paper|ink_sac|feather");
        assertOpensWith("/tp 0 66 29999806", "useon 0 65 29999808", "lapis_lazuli|book|experience_bottle");
    }

    /** From where the player is teleported, the chest opens and holds at least two stacks of those items. */
    static void assertOpensWith(String tp, String useon, String items) {
        host.run(tp);
        assertEquals(List.of("[screen] Chest"), host.run(useon));
        List<String> slots = host.run("screen").stream().filter(l -> l.contains(": slot ")).toList();
        assertTrue(slots.size() >= 2, slots::toString);
        // The pattern accepts slot numbers 0 to 26 only, the 27 slots of a single chest, and each
        // listed slot must hold one of the given items.
        for (String slot : slots) assertTrue(slot.matches(".* slot (1?\\d|2[0-6]): \\d+ minecraft:(" + items + ")"), slot);
        // Closing the screen lets the next useon open a chest anew and print only "[screen]
        // Chest".
        host.run("close");
    }
}

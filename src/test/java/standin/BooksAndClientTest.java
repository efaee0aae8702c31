// Tests of the books, scrolls and client jobs on the stand-in host: tooltips, notebooks, the ancient scroll, key mappings.
// The time scroll and the ability HUD's countdown are TimeMagicTest's, the phase countdown VoidArtsTest's.
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * All tests share one Host started once in a temporary game directory, so each test must leave the
 * player as the next one expects.
 */
class BooksAndClientTest {
    @TempDir static Path gameDir;
    static Host host;

    @BeforeAll
    static void start() { host = Host.start(gameDir); }

    @BeforeEach
    void emptyHands() {
        // Clearing the inventory, picking slot 0 and ticking twice before each test means a /give
        // lands in slot 0, the slot that is held.
        host.player().m_150109_().m_6211_();
        host.run("slot 0");
        host.tick(2);
    }

    /**
     * True when any printed line contains text as a substring, not only when a line equals it.
     */
    static boolean printed(List<String> out, String text) { return out.stream().anyMatch(l -> l.contains(text)); }

    @Test
    void a14TooltipsShowLoreAndWithShiftTheStats() {
        host.run("/give Dev brilato:flame_talisman");
        // The plain tooltip hides the stats behind the Shift hint; the shifted one shows skills
        // and durability and drops the hint.
        List<String> plain = host.run("tooltip"), shift = host.run("tooltip shift");
        assertEquals("[tooltip] Flame Talisman", plain.get(0));
        assertTrue(printed(plain, "A paper charm that never burns.") && printed(plain, "Hold Shift for current skills and stats"), plain.toString());
        assertTrue(printed(shift, "Left: 16-block fire wave, 10 damage, burns for 5s") && printed(shift, "Remaining durability 8/8"), shift.toString());
        assertFalse(printed(shift, "Hold Shift"));
    }

    @Test
    void a15NotebooksComeFromChestLootAndTheCreativeTabAndLayOutTheirPages() {
        // Starting from the empty stack keeps the loop rolling the dungeon chest table until a
        // book turns up, for at most 300 rolls.
        ItemStack book = ItemStack.f_41583_;
        for (int roll = 0; roll < 300 && book.m_41619_(); roll++) {
            host.run("/loot give Dev loot minecraft:chests/simple_dungeon");
            // Scans the 36 main inventory slots for the item matched against Items.f_42615_; if
            // several match, the last one wins.
            for (int i = 0; i < 36; i++) if (host.player().m_150109_().m_8020_(i).m_150930_(Items.f_42615_)) book = host.player().m_150109_().m_8020_(i);
        }
        // The stmNotebook tag must hold an id beginning with stm_.
        assertTrue(book.m_41783_().m_128461_("stmNotebook").startsWith("stm_"), "a notebook from a dungeon chest");

        Map<ItemStack, ?> tools = host.creativeTabs().get(CreativeModeTabs.f_256869_);
        // Exactly four stacks in that creative tab carry the stmNotebook tag.
        assertEquals(4, tools.keySet().stream().filter(s -> s.m_41783_() != null && s.m_41783_().m_128441_("stmNotebook")).count());

        host.player().m_150109_().m_6211_();
        // The first stack of that item in the tab goes into the emptied slot 0, so the tooltip and
        // use below act on it.
        host.player().m_150109_().m_6836_(0, tools.keySet().stream().filter(s -> s.m_150930_(Items.f_42615_)).findFirst().orElseThrow().m_41777_());
        List<String> tooltip = host.run("tooltip");
        assertEquals(List.of("[tooltip] A Swordsman's Notebook", "[tooltip] by An Unknown Swordsman"), tooltip);
        // In English the notebook opens at page 1 of 8.
        assertTrue(printed(host.run("use"), "[screen] book \"A Swordsman's Notebook\", page 1 of 8: "));
        // Switching the player's language makes the next use lay the pages out again, 3 pages
        // instead of 8, and sets the stmChineseLayout flag on the held stack.
        host.player().standinSetLanguage("zh_cn");
        try {
            assertTrue(printed(host.run("use"), ", page 1 of 3: "), "laid out again for Chinese");
            assertTrue(host.player().m_21205_().m_41783_().m_128471_("stmChineseLayout"));
        } finally {
            // Restored in finally because the player is shared with the later tests.
            host.player().standinSetLanguage("en_us");
        }
    }

    @Test
    void a16TheAncientScrollIsReadNotUsedUp() {
        host.run("/give Dev brilato:ancient_scroll");
        // Using the scroll prints exactly one chat line and nothing else.
        assertEquals(List.of("[chat] The scroll warns: do not wake what sleeps beneath the maze."), host.run("use"));
        assertFalse(host.player().m_21205_().m_41619_(), "reading does not use it up");
    }

    @Test
    void a18KeyMappingsSendTheirPackets() {
        host.run("/give Dev brilato:air_talisman");
        host.run("key key.brilato.cloud_flight");
        host.tick(2);
        // The first press of the cloud flight key sets the flag read through m_150110_, and the
        // second press clears it.
        assertTrue(host.player().m_150110_().f_35936_, "R: cloud flight on");
        host.run("key key.brilato.cloud_flight");
        host.tick(2);
        assertFalse(host.player().m_150110_().f_35936_, "R again: off");

        host.run("key key.brilato.ascension");
        // Without the ascension, the request is answered only with an actionbar hint.
        assertTrue(printed(host.run("tick 2"), "[actionbar] Ascend at the cathedral to unlock this magic"), "O: the ascension request");

        host.run("key key.brilato.sword_mastery");
        assertFalse(printed(host.run("tick 2"), "Sword mastery"), "P does nothing before mastery is unlocked");
        // Until stmSwordMastery is set in the player's persistent data the key prints nothing
        // about mastery; setting it true makes the same key enable it.
        host.player().getPersistentData().m_128379_("stmSwordMastery", true);
        host.run("key key.brilato.sword_mastery");
        assertTrue(printed(host.run("tick 2"), "[chat] Sword mastery enabled"));
    }
}

// Tests of time magic on the stand-in host: the time altar's offering, reward and ward; the time
// scroll's stop, its client freeze, HUD countdown and the pause of the mod's logic.
package dev.brilato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brilato.client.TimeClient;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

/**
 * Test 2 depends on test 1: it uses slot 0, which must still hold the 10-second scroll earned at
 * the altar, while the scroll from /give is what slot 1 then tries.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TimeMagicTest {
    @TempDir static Path gameDir;
    static Host host;

    @BeforeAll
    static void start() {
        host = Host.start(gameDir);
        Play.run(host, "/gamerule doMobSpawning false", "/xp add @s 100 levels", "/give @s brilato:time_altar");
    }

    @Test @Order(1)
    void aDayOnTheAltarPaysATimeScrollAndItsWardPushesOthersOut() {
        // The altar goes on top of the block at 0 63 2, so it stands at 0 64 2, where it is later
        // broken; the player stands on it at y 65.
        List<String> out = Play.run(host, "useon 0 63 2", "/tp 0.5 65 2.5", "tick 3");
        assertTrue(Play.printed(out, "[chat] Your time offering has begun."), out.toString());
        int zombie = Play.summon(host, "minecraft:zombie", 2, -1, 0);
        host.run("tick 2");
        Entity pushed = Play.entity(host, zombie);
        // The zombie is summoned 2 blocks off on x and 1 lower; two ticks later it must be more
        // than 5.5 blocks from the spot above the altar.
        assertTrue(pushed.m_20182_().m_82554_(new Vec3(0.5, 65, 2.5)) > 5.5, "the ward let it stay: " + pushed);

        // 24000 ticks is one full in-game day, which brings both the nightfall message and the
        // day-1 message.
        out = Play.run(host, "tick 24000");
        assertTrue(out.containsAll(List.of("[chat] Night falls on your offering.", "[chat] Day 1 of your offering has passed.")), out.toString());
        // Stepping off the altar to z 6.5 ends the offering; one day pays 10 seconds.
        out = Play.run(host, "/tp 0.5 64 6.5", "tick 1");
        assertTrue(out.containsAll(List.of("[chat] You offered 1.00 days and received 10 seconds of time.", "[chat] Your time offering has ended.")),
            out.toString());
        ItemStack scroll = host.player().m_150109_().m_8020_(0);
        assertTrue(scroll.m_150930_(BrilaTo.TIME_SCROLL.get()) && TimeScrollItem.seconds(scroll) == 10, "no 10-second scroll: " + scroll);
        // Mined in survival, the altar drops itself by its block loot table
        out = host.run("break 0 64 2");
        // The first item spawned by the break is the drop, and it must be the altar's own item.
        ItemStack drop = ((ItemEntity) Play.entity(host, Play.spawned(out, "minecraft:item").get(0))).m_32055_();
        assertTrue(drop.m_150930_(BrilaTo.TIME_ALTAR_ITEM.get()), "the altar dropped " + drop);
    }

    @Test @Order(2)
    void theScrollStopsTimeFreezesTheClientPausesTheModAndTimeResumes() {
        List<String> out = Play.run(host, "/give @s brilato:time_scroll", "slot 0", "use", "tick 1");
        assertTrue(Play.printed(out, "[chat] Time stops for 10 seconds."), out.toString());
        assertTrue(TimeClient.skip(), "the TimeState packet did not freeze the client");
        // The HUD may read 9 or 10 seconds on the first render after the stop.
        assertTrue(host.run("render").stream().anyMatch(l -> l.matches("\\[render] gui drew: .*Time stop: (9|10) s.*")), "no time countdown on the HUD");
        assertEquals(List.of("[chat] Time is already stopped here."), Play.run(host, "slot 1", "use"));

        int lich = Play.summon(host, "brilato:ancient_lich", 10, 3, 0);
        Vec3 still = Play.entity(host, lich).m_20182_();
        // 150 ticks is 7.5 of the 10 seconds, so the HUD must read 3 s; meanwhile the lich must
        // spawn no zombies, and its position, compared by Vec3.equals, must not change.
        out = Play.run(host, "tick 150");
        assertTrue(Play.spawned(out, "brilato:ancient_zombie").isEmpty(), "the lich cast while time stood still");
        assertTrue(host.run("render").stream().anyMatch(l -> l.matches("\\[render] gui drew: .*Time stop: 3 s.*")), "the HUD does not count down");
        assertEquals(still, Play.entity(host, lich).m_20182_(), "the lich moved while time stood still");

        // 60 more ticks bring the total to 210 ticks, past the 200 ticks of a 10-second stop.
        out = new ArrayList<>(host.run("tick 60"));
        assertTrue(Play.printed(out, "[chat] Time resumes its course."), out.toString());
        assertFalse(TimeClient.skip(), "the client stayed frozen");
        assertFalse(host.run("render").stream().anyMatch(l -> l.contains("Time stop:")), "the countdown stayed");
        // Waits up to 200 ticks for the lich to spawn an ancient zombie, which shows that its
        // logic runs again.
        for (int t = 0; t < 200 && Play.spawned(out, "brilato:ancient_zombie").isEmpty(); t++) out.addAll(host.run("tick 1"));
        assertFalse(Play.spawned(out, "brilato:ancient_zombie").isEmpty(), "the lich stayed frozen after time resumed");
    }
}

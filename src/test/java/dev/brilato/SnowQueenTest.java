// Tests of the snow queen on the stand-in host: her greeting and warning, her fight against a mob that hurts her, her statue and its thaw, her prison ice thawing back.
package dev.brilato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SnowQueenTest {
    /**
     * JUnit fills this static directory once for the whole class, and the host started from it
     * keeps the world there across all three tests.
     */
    @TempDir static Path gameDir;
    static Host host;

    @BeforeAll
    static void start() {
        host = Host.start(gameDir);
        // With natural spawning off, only the summoned mobs are in the world, so the queen's
        // target can only be the zombie each test summons.
        host.run("/gamerule doMobSpawning false");
    }

    @Test @Order(1)
    void greetsWarnsAndFightsTheMobThatHurtsHer() {
        // The queen appears 1.5 blocks off the player along x, near enough for the "use" and
        // "attack" commands that address her by id.
        int queen = Play.summon(host, "brilato:snow_queen", 1.5, 0, 0);
        List<String> greeting = host.run("use " + queen);
        assertEquals(1, greeting.size(), greeting.toString());
        // The greeting must be one chat line with real text; a line starting with "message." means
        // a raw key was printed instead.
        assertTrue(greeting.get(0).matches("\\[chat] .+") && !greeting.get(0).startsWith("[chat] message."), greeting.toString());
        LivingEntity her = (LivingEntity) Play.entity(host, queen);
        assertEquals(List.of("[chat] The Snow Queen warns you: leave her in peace."), host.run("attack " + queen));
        // The player's blow may only produce the warning: if the value from m_21223_ is no longer
        // 30.0F, the check fails with "a player hurt her".
        assertEquals(30.0F, her.m_21223_(), "a player hurt her");

        // an ancient zombie's orbs aimed at the player burst on her too
        int zombie = Play.summon(host, "brilato:ancient_zombie", 12, 0, 0);
        List<String> out = new ArrayList<>();
        // Ticks one at a time, for at most 200 ticks, until m_5448_ returns something, so the next
        // check sees her target right after she picks one.
        for (int t = 0; t < 200 && ((Mob) her).m_5448_() == null; t++) out.addAll(host.run("tick 1"));
        assertEquals(Play.entity(host, zombie), ((Mob) her).m_5448_(), "she did not turn on the zombie");
        // Two further ticks pass before the m_20068_ check that she flies in combat.
        out.addAll(host.run("tick 2"));
        assertTrue(her.m_20068_(), "she does not fly in combat");
        out.addAll(Play.run(host, "/gamemode creative", "tick 200"));
        LivingEntity enemy = (LivingEntity) Play.entity(host, zombie);
        // The zombie may already be dead and removed, so a null entity passes both checks;
        // otherwise its m_21223_ value must be under 80 and, while alive, it must carry
        // MobEffects.f_19597_.
        assertTrue(enemy == null || enemy.m_21223_() < 80, "her spells did no harm");
        assertTrue(enemy == null || !enemy.m_6084_() || enemy.m_21023_(net.minecraft.world.effect.MobEffects.f_19597_), "her ice did not chill it");
    }

    @Test @Order(2)
    void diesIntoAStatueThatTheFlameBladeThaws() {
        // This fight happens 200 blocks out on x, away from the first one, and the scan box below
        // is centred there: x 184 to 216, y 60 to 72, z -16 to 16.
        Play.run(host, "/tp 200.5 64 0.5", "/gamemode survival");
        int queen = Play.summon(host, "brilato:snow_queen", 4, 0, 0);
        List<String> out = new ArrayList<>(host.run("use " + queen));
        // Up to 20 lightning bolts strike at her current position, 11 ticks apart, and the loop
        // stops once she is gone or no longer alive.
        for (int i = 0; i < 20 && Play.entity(host, queen) != null && Play.entity(host, queen).m_6084_(); i++) {
            var her = Play.entity(host, queen);
            out.addAll(Play.run(host, String.format(Locale.ROOT, "/summon minecraft:lightning_bolt %.2f %.2f %.2f", her.m_20185_(), her.m_20186_(), her.m_20189_()), "tick 11"));
        }
        assertTrue(Play.printed(out, "[chat] The Snow Queen has fallen, and the snow grows still."));
        BlockPos statue = null;
        for (BlockPos pos : BlockPos.m_121940_(new BlockPos(184, 60, -16), new BlockPos(216, 72, 16)))
            if (host.level().m_8055_(pos).m_60713_(SnowRegistry.STATUE.get())) statue = pos.m_7949_();
        // On failure, the message lists the output without particle lines, followed by an
        // "entities 30" listing.
        assertNotNull(statue, "no statue where she fell" + out.stream().filter(l -> !l.startsWith("[particles]")).toList() + host.run("entities 30"));

        // The blade from /give is selected in slot 0 and breaks the statue, and 60 ticks let the
        // thaw play out.
        out = Play.run(host, "/give @s brilato:flame_blade", "slot 0", "break " + statue.m_123341_() + " " + statue.m_123342_() + " " + statue.m_123343_(), "tick 60");
        assertTrue(Play.spawned(out, "brilato:snow_queen").size() == 1, out.toString());
        assertTrue(!host.level().m_8055_(statue).m_60713_(SnowRegistry.STATUE.get()), "the statue stayed");
        assertTrue(Play.printed(out, "[advancement] Warm Heart"));
        LivingEntity thawed = (LivingEntity) Play.entity(host, Play.spawned(out, "brilato:snow_queen").get(0));
        // The revived queen is the single snow_queen spawned by the thaw; she must be alive, and
        // her revivalConcealed must be false.
        assertTrue(thawed.m_6084_() && !((SnowQueen) thawed).revivalConcealed(), "she did not come back");
    }

    @Test @Order(3)
    void herPrisonIceTurnsBackLater() {
        String prison = null;
        // Each attempt runs 100 blocks further along x, starting at x 400, and a prison may not
        // appear in a given fight, so up to 20 fights are tried.
        for (int fight = 0; fight < 20 && prison == null; fight++) {
            Play.run(host, "/tp " + (400 + 100 * fight) + ".5 64 0.5", "/gamemode survival");
            int queen = Play.summon(host, "brilato:snow_queen", 1.5, 0, 0);
            Play.run(host, "use " + queen);
            Play.summon(host, "brilato:ancient_zombie", 12, 0, 0);
            for (int t = 0; t < 200 && ((Mob) Play.entity(host, queen)).m_5448_() == null; t++) host.run("tick 1");
            host.run("/gamemode creative");
            // Watches at most 80 × 10 = 800 ticks per fight for the first hostile glass-place
            // sound; that sound's line ends with " at x y z".
            for (int t = 0; t < 80 && prison == null; t++)
                prison = host.run("tick 10").stream().filter(l -> l.startsWith("[sound] minecraft:block.glass.place hostile")).findFirst().orElse(null);
        }
        assertNotNull(prison, "no prison in twenty fights");
        // The text after " at ", split on spaces, yields x, y and z as its first three tokens, and
        // m_274561_ turns those doubles into the block position.
        String[] at = prison.substring(prison.indexOf(" at ") + 4).split(" ");
        BlockPos center = BlockPos.m_274561_(Double.parseDouble(at[0]), Double.parseDouble(at[1]), Double.parseDouble(at[2]));
        assertTrue(ice(center) > 0, "the prison placed no ice");
        // 200 ticks after the cage was found, the box around its centre must hold no ice at all.
        host.run("tick 200");
        assertEquals(0, ice(center), "the prison ice did not turn back");
    }

    /** Ice blocks in the air around a point (the prison's cage, not the frozen ground). */
    private static int ice(BlockPos center) {
        int count = 0;
        // The box spans 9 × 5 × 9 positions: from 4 blocks to either side of the centre and from
        // the centre's height up to 4 blocks above it.
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-4, 0, -4), center.m_7918_(4, 4, 4))) {
            var block = host.level().m_8055_(pos).m_60734_();
            // Only positions at y 64 or higher count, which leaves out the ground layer; each
            // block is compared by identity with the two Blocks constants.
            if (pos.m_123342_() >= 64 && (block == net.minecraft.world.level.block.Blocks.f_50354_ || block == net.minecraft.world.level.block.Blocks.f_50568_)) count++;
        }
        return count;
    }
}

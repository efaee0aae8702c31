// Tests of the ice staff and the defense array on the stand-in host: the ice staff's SnowCast spells, storm ice that thaws back, the defense array's menu and shield, the exemption gem.
package dev.brilato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class IceAndDefenseArrayTest {
    @TempDir static Path gameDir;
    static Host host;

    @BeforeAll
    static void start() {
        host = Host.start(gameDir);
        Play.run(host, "/gamerule doMobSpawning false", "/xp add @s 100 levels", "/give @s brilato:ice_staff", "/give @s brilato:defense_array",
            "/give @s minecraft:emerald 2");
    }

    @Test @Order(1)
    void staffBoltShieldAndStormGoThroughSnowCastAndTheStormIceThawsBack() {
        Play.run(host, "/tp -99.5 64 0.5", "slot 0");
        int zombie = Play.summon(host, "minecraft:zombie", 8, 0, 0);
        // The look point is 8 blocks toward +x, where the zombie was summoned.
        List<String> out = Play.run(host, "lookat -91 65 0.5", "use", "tick 10");
        LivingEntity target = (LivingEntity) Play.entity(host, zombie);
        // A zombie that died from the bolt passes as well as one carrying f_19597_.
        assertTrue(!target.m_6084_() || target.m_21023_(MobEffects.f_19597_), "the bolt did not chill the zombie");
        // The cooldown is stored as a game-time value under stmIceStaffBOLT, which must lie after
        // the current game time.
        assertTrue(host.player().getPersistentData().m_128454_("stmIceStaffBOLT") > host.level().m_46467_(), "no bolt cooldown");

        out = Play.run(host, "sneak on", "use", "tick 1");
        // The shield is recognised by a sound played at the player's own position.
        assertTrue(Play.printed(out, "[sound] minecraft:block.amethyst_cluster.place neutral at -99.5 64.5 0.5"), "no shield: " + out);

        // Attacking while still sneaking, looking at -90 12, is what casts the storm.
        out = Play.run(host, "look -90 12", "attack", "tick 100", "sneak off");
        assertTrue(Play.printed(out, "[advancement] Frozen"), "no storm");
        assertTrue(ice(-110, 10) > 50, "the storm froze nothing");
        // After 600 more ticks, every storm ice block must be gone, and the block at -90 63 0 must
        // be f_50440_ again.
        host.run("tick 600");
        assertEquals(0, ice(-110, 10), "storm ice did not turn back");
        assertEquals(Blocks.f_50440_, host.level().m_8055_(new BlockPos(-90, 63, 0)).m_60734_(), "the grass did not come back");
    }

    @Test @Order(2)
    void arrayChargedByTheStaffRunsFromItsMenuAndShieldsItsInside() {
        // The array is placed in creative, then the staff is used on the core at 3 64 0 in
        // survival to charge it.
        Play.run(host, "/tp 0.5 64 0.5", "/gamemode creative", "slot 1", "useon 3 63 0", "/gamemode survival", "slot 0", "useon 3 64 0");
        DefenseArray.Core core = (DefenseArray.Core) host.level().m_7702_(new BlockPos(3, 64, 0));
        // The charge must be exactly 400_000.
        assertEquals(400_000, core.energy, "the staff did not charge the array");
        int intruder = Play.summon(host, "brilato:ancient_zombie", 5, 0, 0);

        // its menu (the screen is ClientScreensTest's): the smallest radius, then Start
        Play.run(host, "slot 4", "useon 3 64 0", "slide 3 0.0", "click 1", "tick 20");
        assertTrue(core.active && core.radius == 8, "Start did not start it");
        Entity pushed = Play.entity(host, intruder);
        // The intruder summoned 5 blocks out must end up more than 8 blocks from the centre,
        // outside the radius.
        assertTrue(pushed.m_20182_().m_82554_(core.center()) > 8, "the hostile stayed inside: " + pushed);

        // A summon inside the active field must print no [spawn] line.
        assertFalse(host.run("/summon minecraft:zombie ~1 ~ ~").stream().anyMatch(l -> l.startsWith("[spawn]")), "a hostile spawned inside");
        // after the 100-tick purge, a hostile outside fires on the player inside
        host.run("tick 100");
        // Fifteen blocks out puts this zombie outside the radius of 8.
        Play.summon(host, "brilato:ancient_zombie", 15, 0, 0);
        float health = host.player().m_21223_();
        List<String> out = new java.util.ArrayList<>();
        // Ticks run until three orbs have spawned, or at most 400.
        for (int t = 0; t < 400 && Play.spawned(out, "brilato:ancient_orb").size() < 3; t++) out.addAll(host.run("tick 1"));
        assertFalse(Play.spawned(out, "brilato:ancient_orb").isEmpty(), "the zombie outside never fired");
        // Ten more ticks let the last orbs reach the shell before the player's m_21223_ value is
        // compared.
        out.addAll(host.run("tick 10"));
        assertEquals(health, host.player().m_21223_(), "damage from outside got in");
        // The shell must have recorded impacts and spent energy below the charged 400_000.
        assertTrue(core.impacts.size() > 0 && core.energy < 400_000, "the shell took no impact");
    }

    @Test @Order(3)
    void anEmeraldBecomesTheExemptionGemThatExemptsAHostile() {
        // Sneak-using the emerald on the core is what turns it into the gem.
        List<String> out = Play.run(host, "sneak on", "slot 2", "useon 3 64 0");
        assertTrue(host.player().m_21205_().m_41784_().m_128471_("stmExemptionGem"), "no gem: " + out);
        assertEquals("Exemption Gem", host.player().m_21205_().m_41786_().getString());
        int zombie = Play.summon(host, "minecraft:zombie", -30, 0, 0);
        // The gem is used on the zombie from 3 blocks away, then sneaking is turned off.
        Play.run(host, "/tp -27.5 64 0.5", "use " + zombie, "sneak off");
        assertTrue(DefenseArray.exempt(Play.entity(host, zombie)), "the gem did not exempt it");
    }

    /** Packed and blue ice in the top layer within r of (x, 0). */
    private static int ice(int x, int r) {
        int count = 0;
        // The scan covers a (2r+1)² square at y 63, so r 10 gives 441 blocks. More than 50 of
        // those must have frozen during the storm.
        for (BlockPos pos : BlockPos.m_121940_(new BlockPos(x - r, 63, -r), new BlockPos(x + r, 63, r))) {
            var block = host.level().m_8055_(pos).m_60734_();
            // Only the two ice kinds, f_50354_ and f_50568_, are counted.
            if (block == Blocks.f_50354_ || block == Blocks.f_50568_) count++;
        }
        return count;
    }
}

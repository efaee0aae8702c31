// Tests of the ancient zombies on the stand-in host: their natural night spawns, orbs and melee, guard squad and its losses, scroll drops.
package dev.brilato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AncientZombieTest {
    @TempDir static Path gameDir;
    static Host host;

    @BeforeAll
    static void start() { host = Host.start(gameDir); }

    @Test @Order(1)
    void naturalNightSpawnsComeByThePlacementRule() {
        // Night time 14000 and 100 levels are set before the 600 ticks. This is the case the
        // assertion message names.
        List<String> out = Play.run(host, "/gamemode creative", "/xp add @s 100 levels", "/time set 14000", "tick 600");
        assertFalse(Play.spawned(out, "brilato:ancient_zombie").isEmpty(), "no ancient zombie spawned in 600 night ticks at level 100");
        // the rule behind them (canSpawn): by night only, from 5 % at level 0 to always at level 100, and drawn up near the maze
        int full = admitted(0, 30);
        // The 100 levels are removed before the maze count, so that count is taken at level 0.
        Play.run(host, "/xp add @s -100 levels", "/tp 0.5 64 -29999650.5");
        int maze = admitted(0, -29999660);
        Play.run(host, "/tp 0.5 64 0.5");
        // Same spot as the baseline but at level 0, so only the level differs.
        int least = admitted(0, 30);
        // Daytime 1000 lets the final admitted(0, 30) check expect zero. Spawning stays off for
        // the rest of the class.
        Play.run(host, "/time set 1000", "/gamerule doMobSpawning false");
        // Out of 200 draws, the baseline must exceed 50. For example, with full = 200, least must
        // be under 20 and maze over 50, and by day nothing is admitted.
        assertTrue(full > 50 && least < full / 10 && maze > full / 4 && admitted(0, 30) == 0, full + " " + least + " " + maze);
        // Each non-player entity gets m_146870_. The following tick lets the level process those
        // calls before the later tests.
        for (Entity e : host.level().m_8583_()) if (!(e instanceof net.minecraft.world.entity.player.Player)) e.m_146870_();
        host.run("tick 1");
    }

    @Test @Order(3)
    void orbsFromAfarMeleeUpClose() {
        // This spot is about 53 blocks from the altars the guard squad test placed at x 0, z 3.
        Play.run(host, "/tp 40.5 64 40.5", "/gamemode survival");
        int zombie = Play.summon(host, "brilato:ancient_zombie", 12, 0, 0);
        List<String> out = new ArrayList<>();
        float before = host.player().m_21223_();
        // Ticks run one at a time, up to 120, and stop at the first change in the player's
        // m_21223_ value. Out therefore covers only the ticks up to the first hit.
        for (int i = 0; i < 120 && host.player().m_21223_() == before; i++) out.addAll(host.run("tick 1"));
        // All gathers both phases' lines, so every guard spawned in this test can be slain at the
        // end.
        List<String> all = new ArrayList<>(out);
        float afterOrb = host.player().m_21223_();
        assertTrue(afterOrb < before, "the orbs did no damage");
        assertFalse(Play.spawned(out, "brilato:ancient_orb").isEmpty(), "hurt without an orb");
        Entity z = Play.entity(host, zombie);
        // The player is placed 1.2 blocks on the zombie's negative-x side, then 18 ticks run in
        // survival.
        out = Play.run(host, "/gamemode creative", String.format(java.util.Locale.ROOT, "/tp %.2f 64 %.2f", z.m_20185_() - 1.2, z.m_20189_()),
            "/gamemode survival", "tick 18");
        all.addAll(out);
        // Only the close-range lines are checked, so the orbs from the first phase do not count.
        assertTrue(Play.spawned(out, "brilato:ancient_orb").isEmpty(), "fired an orb at close range");
        assertTrue(host.player().m_21223_() < afterOrb, "no melee hit up close");
        Play.run(host, "/gamemode creative");
        Play.slay(host, zombie);
        for (int guard : Play.spawned(all, "minecraft:zombie")) Play.slay(host, guard);
    }

    @Test @Order(2)
    void guardSquadFormsClosesInAndReplacesItsLosses() {
        // Three altars are stacked by use-on from y 63 to 65 at x 0, z 3, and the player stands on
        // top at y 67.
        Play.run(host, "/give @s brilato:time_altar 3", "/give @s minecraft:netherite_sword",
            "useon 0 63 3", "useon 0 64 3", "useon 0 65 3", "/tp 0.5 67 3.5", "/gamemode survival", "slot 1");
        float health = host.player().m_21223_();
        List<Integer> guards = new ArrayList<>();
        // Up to six zombies are tried. Each gets 120 ticks to bring guards before it is slain and
        // replaced.
        for (int attempt = 0; attempt < 6 && guards.isEmpty(); attempt++) {
            int zombie = Play.summon(host, "brilato:ancient_zombie", 6, -3, 0);
            // Guards is replaced each tick, not accumulated, so it holds only the zombies of the
            // one tick they appear in. The size check then needs all four to arrive together.
            for (int i = 0; i < 120 && guards.isEmpty(); i++) guards = Play.spawned(host.run("tick 1"), "minecraft:zombie");
            if (guards.isEmpty()) {
                // this one was not granted reinforcements (a 25 % roll): remove it and try another
                host.run("/gamemode creative");
                Play.slay(host, zombie);
                Play.run(host, "/tp 0.5 67 3.5", "/gamemode survival");
            }
        }
        assertEquals(4, guards.size(), "no squad of four");
        for (int id : guards) {
            Zombie guard = (Zombie) Play.entity(host, id);
            assertTrue(guard.m_19880_().contains("brilato_ancient_guard"));
            assertFalse(guard.m_6844_(net.minecraft.world.entity.EquipmentSlot.HEAD).m_41619_(), "guard without armour");
            // Each guard must start more than 1.5 blocks from the player horizontally, and 30
            // ticks later be under 1.5.
            assertTrue(horizontal(guard) > 1.5, "guard did not start on the ring");
        }
        host.run("tick 30");
        for (int id : guards) assertTrue(horizontal(Play.entity(host, id)) < 1.5, "guard did not close in: " + Play.entity(host, id) + host.run("entities 12") + host.run("status"));
        // The player's m_21223_ value must equal the one read before the squad came, even with
        // guards beside it.
        assertEquals(health, host.player().m_21223_(), "the altar's ward let damage through");

        Play.run(host, "/gamemode creative");
        // Three of the four are slain, leaving one. Within 45 ticks at least three new zombies
        // must spawn.
        for (int i = 0; i < 3; i++) Play.slay(host, guards.get(i));
        List<String> out = Play.run(host, "/tp 0.5 67 3.5", "/gamemode survival", "tick 45");
        assertTrue(Play.spawned(out, "minecraft:zombie").size() >= 3, "lost guards were not replaced: " + out);
        Play.run(host, "/gamemode creative");
    }

    @Test @Order(4)
    void killedAncientZombiesDropScrolls() {
        Play.run(host, "tick 30", "/gamemode creative", "/give @s minecraft:netherite_sword", "/tp 0.5 64 20.5");
        for (int slot = 0; slot < 9; slot++)
            if (host.player().m_150109_().m_8020_(slot).m_150930_(net.minecraft.world.item.Items.f_42393_)) host.run("slot " + slot);
        int scrolls = 0;
        // Up to 80 kills run, stopping at the first kill that adds scrolls. Scrolls holds only
        // that kill's gain, so the bound of 1 to 3 applies to one drop.
        for (int kill = 0; kill < 80 && scrolls == 0; kill++) {
            int before = scrolls();
            Play.slay(host, Play.summon(host, "brilato:ancient_zombie", 2, 0, 0));
            scrolls = scrolls() - before;
        }
        assertTrue(scrolls >= 1 && scrolls <= 3, "scrolls dropped: " + scrolls);
    }

    @Test @Order(5)
    void guardsStandAroundTheirTargetNotInACaveBelow() {
        // the player stands in a trench running east-west, with a cave under the ground on either side
        for (int x = 180; x <= 206; x++)
            for (int z = -3; z <= 3; z++)
                for (int y = 50; y <= 65; y++)
                    if (y <= 51 || y >= 64 && z != 0) host.level().m_46597_(new BlockPos(x, y, z),
                        (y <= 51 ? Blocks.f_50016_ : Blocks.f_50069_).m_49966_());
        // With SUMMON_CHANCE at 1.0, no retry loop like the one in the squad test is needed.
        AncientConfig.SUMMON_CHANCE.set(1.0);
        Play.run(host, "/tp 200.5 64 0.5", "/gamemode survival");
        host.player().m_21153_(host.player().m_21233_());
        AncientZombie zombie = (AncientZombie) Play.entity(host, Play.summon(host, "brilato:ancient_zombie", 4, 0, 0));
        zombie.m_6710_(host.player());
        List<Integer> guards = new ArrayList<>();
        for (int i = 0; i < 120 && guards.isEmpty(); i++) guards = Play.spawned(host.run("tick 1"), "minecraft:zombie");
        assertFalse(guards.isEmpty(), "no guard in the trench");
        // Every guard must stand at exactly y 64, the trench floor, not in the hollow 12 blocks
        // lower.
        for (int id : guards) assertEquals(64.0, Play.entity(host, id).m_20186_(), "a guard was summoned away from the trench");
        Play.run(host, "/gamemode creative");
    }

    /** Ancient scrolls in the player's inventory. */
    private static int scrolls() {
        int count = 0;
        // Stack counts are summed over every inventory slot, not just the hotbar.
        for (int i = 0; i < host.player().m_150109_().m_6643_(); i++)
            if (host.player().m_150109_().m_8020_(i).m_150930_(BrilaTo.ANCIENT_SCROLL.get())) count += host.player().m_150109_().m_8020_(i).m_41613_();
        return count;
    }

    /** How many of 200 natural spawns at the block AncientZombieRegistry's placement rule admits. */
    private static int admitted(int x, int z) {
        int count = 0;
        // Seeds 0 to 199 give the same random sources on every call. Counts then differ only by
        // level, time and x/z, with y always fixed at 64.
        for (int seed = 0; seed < 200; seed++)
            if (AncientZombieRegistry.canSpawn(AncientZombieRegistry.ANCIENT_ZOMBIE.get(), host.level(), MobSpawnType.NATURAL, new BlockPos(x, 64, z), RandomSource.m_216335_(seed))) count++;
        return count;
    }

    private static double horizontal(Entity e) {
        // Only x and z are used, so the altar stack's height does not count toward the distance.
        double dx = e.m_20185_() - host.player().m_20185_(), dz = e.m_20189_() - host.player().m_20189_();
        return Math.sqrt(dx * dx + dz * dz);
    }
}

// Tests of the lightning spells cast from the console: shard bolt, talisman bolt and wave, thunderclap blade, rod shards.
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brilato.ArcaneConfig;
import dev.brilato.BrilaTo;
import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class LightningSpellsTest extends SpellTest {
    @Test
    void shardBoltShocksAndUsesUpAShard() {
        // Starts with 3 shards. One bolt uses one shard, so 2 remain.
        spot(1, "brilato:lightning_shard 3");
        int zombie = summon("minecraft:zombie", 0, 10);
        assertTrue(printed(run("lookat " + at(0, 65, 10), "use", "tick 1", "render"), "[render] stage after_particles"), "the client draws the bolt");
        run("tick 4");
        // From 20 health, the bolt's 10 plus the lingering shock must leave 12 or less.
        assertTrue(health(zombie) <= 12, "10 and a lingering shock");
        assertEquals(2, hand().m_41613_());
    }

    @Test
    void talismanWaveOnLeftBoltOnRight() {
        spot(2, "brilato:lightning_talisman");
        // Zombies with no AI stand 10 blocks ahead and 10 behind. The left-click wave must hit
        // only the one ahead.
        int ahead = summon("minecraft:zombie", 0, 10, " {NoAI:1b}"), behind = summon("minecraft:zombie", 0, -10, " {NoAI:1b}");
        run("attack", "tick 10");
        assertTrue(health(ahead) < 10 && health(behind) == 20, "the wave sweeps the half circle ahead");
        run("lookat " + at(0, 65, -10), "use", "tick 5");
        assertTrue(health(behind) < 10, "the bolt");
        // Together, the wave and the bolt leave a damage of 2 on the talisman.
        assertEquals(2, hand().m_41773_());
    }

    @Test
    void thunderclapBladeShocksInMeleeAndItsBoltTunnels() {
        spot(3, "brilato:thunderclap_blade");
        int zombie = summon("minecraft:zombie", 0, 2);
        run("attack " + zombie, "tick 2");
        // Health is read 2 ticks after the blow. Over the next 40 ticks the shock must take more
        // than 5 more.
        float struck = health(zombie);
        run("tick 40");
        assertTrue(health(zombie) < struck - 5, "the lingering shock after the blow");
        // The box below the aim point must hold none of f_50016_ before the bolt and more than 10
        // after it.
        assertEquals(0, count(Blocks.f_50016_, -3, 50, 8, 3, 63, 14));
        run("lookat " + at(0, 63.5, 10), "use", "tick 10");
        assertTrue(count(Blocks.f_50016_, -3, 50, 8, 3, 63, 14) > 10, "the bolt bores into the ground");
    }

    @Test
    void thunderclapStormAndAbyss() {
        spot(4, "brilato:thunderclap_blade");
        // Four zombies with no AI stand at x ±20, at z 10 and 30, around the storm aimed at z 20.
        int[] zombies = IntStream.of(-20, 20).flatMap(dx -> IntStream.of(summon("minecraft:zombie", dx, 10, " {NoAI:1b}"), summon("minecraft:zombie", dx, 30, " {NoAI:1b}"))).toArray();
        // The second sneaking use, 2 ticks after the first, must be refused with the 30 s
        // cooldown.
        List<String> out = run("sneak on", "lookat " + at(0, 63.5, 20), "use", "tick 2", "use", "tick 2");
        assertTrue(out.contains("[actionbar] Thunder storm ready in 30 s"), out.toString());
        assertTrue(printed(run("tick 500"), "[advancement] Thunder Storm"));
        assertTrue(IntStream.of(zombies).anyMatch(z -> health(z) < 20), "struck");
        assertTrue(count(Blocks.f_50016_, -40, 59, -20, 40, 63, 60) > 20, "craters");
        // Yaw −90 faces +x. The chasm must open more than 300 of f_50016_ in the strip from x 5 to
        // 40.
        run("look -90 0", "attack", "tick 120");
        assertTrue(count(Blocks.f_50016_, 5, 40, -2, 40, 63, 2) > 300, "the chasm");
    }

    @Test
    void lightningStrikingARodInAThunderstormDropsShards() {
        spot(5, "minecraft:lightning_rod");
        // Places the rod on the block top at bx + 5, so it stands at y 64. The player then moves
        // 20 blocks the other way.
        run("useon " + (bx + 5) + " 63 0 up", "/tp " + at(-20, 64, 0));
        assertTrue(host.level().m_8055_(new BlockPos(bx + 5, 64, 0)).m_60713_(Blocks.f_152587_));
        // A chance of 1.0 makes any strike on the rod drop shards.
        ArcaneConfig.SHARD_CHANCE.set(1.0);
        run("/weather thunder 20000");
        AABB near = new AABB(new BlockPos(bx + 5, 64, 0)).m_82400_(3);
        // Polls in steps of 50 ticks, up to 5000 ticks, until an item lies within 3 blocks of the
        // rod. The weather is then cleared.
        for (int i = 0; i < 100 && host.level().m_45976_(ItemEntity.class, near).isEmpty(); i++) run("tick 50");
        run("/weather clear");
        List<ItemEntity> dropped = host.level().m_45976_(ItemEntity.class, near);
        assertTrue(!dropped.isEmpty() && dropped.get(0).m_32055_().m_150930_(BrilaTo.LIGHTNING_SHARD.get()), "shards by the rod");
    }
}

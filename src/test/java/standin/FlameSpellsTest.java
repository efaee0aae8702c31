// Tests of the flame blade's spells cast from the console: burning melee, blade wave, fire-rain ritual, barrage.
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

/**
 * Each job picks its own spot number through spot(), and its zombie ids come from summon().
 */
class FlameSpellsTest extends SpellTest {
    @Test
    void meleeSetsOnFire() {
        spot(1, "brilato:flame_blade");
        int zombie = summon("minecraft:zombie", 0, 2);
        List<String> out = run("attack " + zombie, "tick 1", "entities 4");
        // After one blow and one tick, the zombie must be burning and below 20 health. The
        // entities listing must also report it as burning.
        assertTrue(mob(zombie).m_6060_() && health(zombie) < 20, out.toString());
        assertTrue(printed(out, "minecraft:zombie at") && printed(out, " burning"), out.toString());
    }

    @Test
    void bladeWaveBurnsWhatIsAhead() {
        spot(2, "brilato:flame_blade");
        int zombie = summon("minecraft:zombie", 0, 10), behind = summon("minecraft:zombie", 0, -10);
        assertTrue(printed(run("use", "tick 2", "render"), "[render] stage after_particles"), "the client draws the wave");
        run("tick 20");
        // The wave's 24 fire damage kills a 20-health zombie ahead, leaves the one behind
        // untouched, and costs 20 durability.
        assertEquals(0, health(zombie), "24 fire damage");
        assertEquals(20, health(behind));
        assertEquals(20, hand().m_41773_(), "durability");
    }

    @Test
    void fireRainRitualRainsAfterItsChargeAndHasA600TickCooldown() {
        spot(3, "brilato:flame_blade");
        // Six zombies with no AI stand at x −10, 0 and 10, at z 14 and 24, around the aim point at
        // z 18.
        int[] zombies = IntStream.of(-10, 0, 10).flatMap(dx -> IntStream.of(summon("minecraft:zombie", dx, 14, " {NoAI:1b}"), summon("minecraft:zombie", dx, 24, " {NoAI:1b}"))).toArray();
        // After 190 ticks the ritual is still charging: the advancement is already given, but
        // nothing has exploded and all six are at full health.
        List<String> out = run("sneak on", "lookat " + at(0, 63.5, 18), "use", "tick 190");
        assertTrue(printed(out, "[advancement] Rain of Fire") && !printed(out, "entity.generic.explode"), "charging");
        assertTrue(IntStream.of(zombies).allMatch(z -> health(z) == 20));
        out = run("tick 120", "use", "tick 2");
        assertTrue(printed(out, "entity.generic.explode"), "the orbs land");
        assertTrue(IntStream.of(zombies).anyMatch(z -> health(z) < 20), "and burn what they hit");
        assertTrue(count(BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("fire")), -70, 64, -50, 70, 64, 90) > 0, "and the ground");
        // About 310 of the 600 cooldown ticks have passed since the cast, so the second use
        // reports 15 s.
        assertTrue(out.contains("[actionbar] Fire ritual ready in 15 s"), out.toString());
        // The ritual costs 200 durability.
        assertEquals(200, hand().m_41773_(), "durability");
    }

    @Test
    void sneakLeftClickFiresTheHomingBarrage() {
        spot(4, "brilato:flame_blade");
        // The skeleton is 12 blocks along x. The sneaking left click's barrage must kill it within
        // 60 ticks for 15 durability.
        int skeleton = summon("minecraft:skeleton", 12, 0);
        run("sneak on", "lookat " + at(12, 65, 0), "attack", "tick 60");
        assertEquals(0, health(skeleton));
        assertEquals(15, hand().m_41773_(), "durability");
    }
}

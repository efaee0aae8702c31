// Test of the seven stars from the console: sneak + right click with the saint talisman while seven lords of
// swords summoned by it are present.
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brilato.SevenStars;
import dev.brilato.SwordLord;
import java.util.List;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class SevenStarsTest extends SpellTest {
    @Test
    void theSaintTalismanCallsTheSevenStarsWithSevenLordsPresent() {
        spot(1, "brilato:saint_talisman");
        // The 300 ticks, 15 s at 20 ticks a second, give the talisman's summons time to finish
        // before the lords are counted.
        run("/gamemode creative", "use", "tick 2", "slide 0 0.18", "click 2", "tick 300");
        // This list is kept and checked again after the array is called, so the same seven entity
        // objects must still be the ones held up.
        List<SwordLord> lords = SevenStars.allies(host.player());
        assertEquals(7, lords.size());
        List<String> out = run("sneak on", "use", "tick 100");
        assertTrue(out.contains("[chat] The saints form the Northern Dipper Array!"), out.toString());
        // The player stands at y 64, so each lord must be more than six blocks above the player's
        // feet.
        assertTrue(lords.stream().allMatch(lord -> lord.m_20186_() > 70), "held up in the array");
        // The box spans x and z from -60 to 60 around the spot and y from 40 to 63, 121 by 24 by
        // 121 blocks; none of it may be of that block before the strikes land, and more than 100
        // blocks after.
        assertEquals(0, count(Blocks.f_50016_, -60, 40, -60, 60, 63, 60));
        run("tick 400");
        assertTrue(count(Blocks.f_50016_, -60, 40, -60, 60, 63, 60) > 100, "the strikes' craters");
        // Sneak is still on; 502 ticks, about 25 s, have passed since the array was called when
        // the remaining wait is read as 95 s.
        assertTrue(run("use", "tick 2").contains("[chat] The Northern Dipper Array is ready in 95 s"));
    }
}

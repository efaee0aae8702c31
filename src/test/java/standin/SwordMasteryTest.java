// Test of sword mastery from the console: sword_steel placed by the world sword unlocks it, P toggles it,
// and while it is on any held item casts the sword spells.
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brilato.BrilaTo;
import dev.brilato.SwordPlain;
import dev.brilato.client.SwordMasteryClient;
import java.util.List;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

class SwordMasteryTest extends SpellTest {
    @Test
    void swordSteelByTheWorldSwordUnlocksMasteryThenPTogglesIt() {
        spot(0, "brilato:sword_steel", "brilato:air_talisman");
        // The world sword is looked for around the plain's centre x, not around the spot, so the
        // player is moved there.
        int center = SwordPlain.centerX(host.level());
        // Creative mode and cloud flight keep the player up at y 70 beside the sword instead of
        // falling.
        run("/gamemode creative", "slot 1", "key key.brilato.cloud_flight", "tick 2", "/tp " + (center - 12) + ".5 70 0.5");
        BlockPos sword = new BlockPos(center - 11, 70, 0);
        // Steps east up to 24 blocks from centre - 11; if no sword spot is found, the position
        // ends past it and the wait below fails.
        for (int x = 0; x < 24 && !SwordPlain.isWorldSword(host.level(), sword); x++) sword = sword.m_7918_(1, 0, 0);
        // the plain builds its sword around the player, a few columns a tick
        for (int t = 0; t < 60 && !host.level().m_8055_(sword).m_60713_(BrilaTo.SWORD_STEEL.get()); t++) run("tick 20");
        assertTrue(host.level().m_8055_(sword).m_60713_(BrilaTo.SWORD_STEEL.get()), "the plain has not built its sword at " + sword);
        // The sword steel in slot 0 is used while sneaking on the west face of the found block.
        List<String> out = run("slot 0", "sneak on", "useon " + sword.m_123341_() + " 70 0 west", "sneak off", "key key.brilato.sword_mastery", "tick 2");
        assertTrue(out.contains("[chat] You have mastered the unity of swords. Press the Sword Mastery key to use it."), out.toString());
        assertTrue(out.contains("[chat] Sword mastery enabled") && SwordMasteryClient.active());

        // spot clears the inventory, yet the asserts below show mastery stays enabled across it.
        spot(1, "brilato:air_talisman");
        int zombie = summon("minecraft:zombie", 0, 12);
        run("use", "tick 20");
        assertEquals(0, health(zombie), "the talisman in hand sends the sword wave");
        // While mastery is on, the wave leaves the talisman undamaged; with it off, the talisman's
        // own blade costs 1.
        assertEquals(0, hand().m_41773_());
        assertTrue(run("key key.brilato.sword_mastery", "tick 2").contains("[chat] Sword mastery disabled"));
        run("use", "tick 2");
        assertEquals(1, hand().m_41773_(), "its own wind blade again");
    }
}
